package com.alrotix.desktopagent.model;

import com.alrotix.agent.ui.context.ApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Provides information which used in Supervisor Outbond Table.
 * 
 */
public class SupervisorOutboundModel {

	/** List of Outbound Members */
	List<SupervisorOutboundMember> outboundMemberList;

	/**
	 * Base Constructor.
	 */
	public SupervisorOutboundModel() {
		resetOutboundMembers();
	}

	/**
	 * Creates new list of outbound member.
	 */
	public void resetOutboundMembers() {
		outboundMemberList = new ArrayList<SupervisorOutboundMember>();
	}

	/**
	 * Creates new outbound member and adds it to list.
	 * 
	 * @param agentid
	 *            agent id.
	 * @param agentname
	 *            agent name.
	 * @param avgtalktime
	 *            average talk time.
	 * @param totalexttime
	 *            total external time.
	 * @param totalextcalls
	 *            total external calls.
	 */
	public void addOutboundMember(String agentid, String agentname, String avgtalktime, String totalexttime,
			String totalextcalls) {
		outboundMemberList.add(new SupervisorOutboundMember(agentid, agentname, avgtalktime, totalexttime, totalextcalls));
	}

	/**
	 * Returns outbound member list.
	 * 
	 * @return outbound member list.
	 */
	public List<SupervisorOutboundMember> getOutboundMemberList() {
		return outboundMemberList;
	}

	/**
	 * Returns sorted outbound member list.
	 * 
	 * @return outbound member list.
	 */
	public List<SupervisorOutboundMember> getOutboundMemberList(String orderBy) {
		if (orderBy.equals(ApplicationContext.getResource().getString("nameAscending"))) {
			outboundMemberList.sort(new Comparator<SupervisorOutboundMember>() {
				@Override
				public int compare(SupervisorOutboundMember o1, SupervisorOutboundMember o2) {
					return o1.getAgentname().compareTo(o2.getAgentname());
				}
			});

		} else if (orderBy.equals(ApplicationContext.getResource().getString("nameDescending"))) {
			outboundMemberList.sort(new Comparator<SupervisorOutboundMember>() {
				@Override
				public int compare(SupervisorOutboundMember o1, SupervisorOutboundMember o2) {
					return o1.getAgentname().compareTo(o2.getAgentname());
				}
			});
			Collections.reverse(outboundMemberList);
		}
		return outboundMemberList;
	}

	/**
	 * Sets outbound member list.
	 * 
	 * @param outboundMemberList
	 *            outbound member list.
	 */
	public void setOutboundMemberList(List<SupervisorOutboundMember> outboundMemberList) {
		this.outboundMemberList = outboundMemberList;
	}

	/**
	 * Members who will be added to outbound member list.
	 * 
	 */
	public class SupervisorOutboundMember {

		/** Agent ID */
		private String agentid;
		/** Agent Name */
		private String agentname;
		/** Average Talk Time */
		private String avgtalktime;
		/** Total External Time */
		private String totalexttime;
		/** Total External Calls */
		private String totalextcalls;

		/**
		 * Base Constructor.
		 */
		public SupervisorOutboundMember() {
			resetValues();
		}

		/**
		 * Constructor.
		 * 
		 * @param agentid
		 *            agent id.
		 * @param agentname
		 *            agent name.
		 * @param avgtalktime
		 *            average talk time.
		 * @param totalexttime
		 *            total external time.
		 * @param totalextcalls
		 *            total external calls.
		 */
		public SupervisorOutboundMember(String agentid, String agentname, String avgtalktime, String totalexttime,
				String totalextcalls) {
			this.agentid = agentid;
			this.agentname = agentname;
			this.avgtalktime = avgtalktime;
			this.totalexttime = totalexttime;
			this.totalextcalls = totalextcalls;
		}

		/**
		 * Resets all values
		 */
		public void resetValues() {
			this.agentid = "";
			this.agentname = "";
			this.avgtalktime = "";
			this.totalexttime = "";
			this.totalextcalls = "";
		}

		/**
		 * Returns agent id.
		 * 
		 * @return agent id.
		 */
		public String getAgentid() {
			return agentid;
		}

		/**
		 * Sets agent id.
		 * 
		 * @param agentid
		 *            agent id.
		 */
		public void setAgentid(String agentid) {
			this.agentid = agentid;
		}

		/**
		 * Returns agent name.
		 * 
		 * @return agent name.
		 */
		public String getAgentname() {
			return agentname;
		}

		/**
		 * Sets agent name.
		 * 
		 * @param agentname
		 *            agent name.
		 */
		public void setAgentname(String agentname) {
			this.agentname = agentname;
		}

		/**
		 * Returns average talk time.
		 * 
		 * @return average talk time.
		 */
		public String getAvgtalktime() {
			return avgtalktime;
		}

		/**
		 * Sets average talk time.
		 * 
		 * @param avgtalktime
		 *            average talk time.
		 */
		public void setAvgtalktime(String avgtalktime) {
			this.avgtalktime = avgtalktime;
		}

		/**
		 * Returns total external time.
		 * 
		 * @return total external time.
		 */
		public String getTotalexttime() {
			return totalexttime;
		}

		/**
		 * Sets total external time.
		 * 
		 * @param totalexttime
		 *            total external time.
		 */
		public void setTotalexttime(String totalexttime) {
			this.totalexttime = totalexttime;
		}

		/**
		 * Returns total external calls.
		 * 
		 * @return total external calls.
		 */
		public String getTotalextcalls() {
			return totalextcalls;
		}

		/**
		 * Sets total external calls
		 * 
		 * @param totalextcalls
		 *            total external calls.
		 */
		public void setTotalextcalls(String totalextcalls) {
			this.totalextcalls = totalextcalls;
		}
	}
}
