package com.alrotix.desktopagent.model;

import com.alrotix.agent.ui.context.ApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class SupervisorTeamAgentsModel {

	/** Team Members List */
	private List<SupervisorTeamAgentMember> teamMembers;

	/**
	 * Base Contructor.
	 */
	public SupervisorTeamAgentsModel() {
		resetTeamMembers();
	}

	/**
	 * Resets team members list.
	 */
	public void resetTeamMembers() {
		teamMembers = new ArrayList<SupervisorTeamAgentsModel.SupervisorTeamAgentMember>();
	}

	/**
	 * Adds team member to table.
	 * 
	 * @param name
	 * @param answered
	 * @param abondoned
	 * @param avgHandleTime
	 * @param avgSpeedOfAnswer
	 * @param status
	 * @param reasonText
	 * @param skillGroup
	 * @param loginID
	 * @param extension
	 * @param stateDuration
	 */
	public void addTeamMember(String name, int answered, int abondoned, String avgHandleTime, String avgSpeedOfAnswer,
			String status, String reasonText, String skillGroup, String loginID, String extension,
			String stateDuration) {
		teamMembers.add(new SupervisorTeamAgentMember(name, answered, abondoned, avgHandleTime, avgSpeedOfAnswer, status,
				reasonText, skillGroup, loginID, extension, stateDuration));
	}

	/**
	 * Returns team members list.
	 * 
	 * @return List<SupervisorTeamAgentMember>
	 */
	public List<SupervisorTeamAgentMember> getTeamMembers() {
		return teamMembers;
	}

	/**
	 * Returns sorted team members list.
	 * 
	 * @param orderBy
	 * @return List<SupervisorTeamAgentMember>
	 */
	public List<SupervisorTeamAgentMember> getTeamMembers(String orderBy) {
		if (orderBy.equals(ApplicationContext.getResource().getString("agentAscending"))) {
			teamMembers.sort(new Comparator<SupervisorTeamAgentMember>() {
				@Override
				public int compare(SupervisorTeamAgentMember o1, SupervisorTeamAgentMember o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});

		} else if (orderBy.equals(ApplicationContext.getResource().getString("agentDescending"))) {
			teamMembers.sort(new Comparator<SupervisorTeamAgentMember>() {
				@Override
				public int compare(SupervisorTeamAgentMember o1, SupervisorTeamAgentMember o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
			Collections.reverse(teamMembers);
		} else if (orderBy.equals(ApplicationContext.getResource().getString("stateAscending"))) {
			teamMembers.sort(new Comparator<SupervisorTeamAgentMember>() {
				@Override
				public int compare(SupervisorTeamAgentMember o1, SupervisorTeamAgentMember o2) {
					return stateSorter(o1.getStatus(), o2.getStatus());
				}
			});
		} else if (orderBy.equals(ApplicationContext.getResource().getString("stateDescending"))) {
			teamMembers.sort(new Comparator<SupervisorTeamAgentMember>() {
				@Override
				public int compare(SupervisorTeamAgentMember o1, SupervisorTeamAgentMember o2) {
					return stateSorter(o1.getStatus(), o2.getStatus());
				}
			});
			Collections.reverse(teamMembers);
		}

		return teamMembers;
	}

	/**
	 * Sets team member list.
	 * 
	 * @param teamMembers
	 *            List<SupervisorTeamAgentMember>
	 */
	public void setTeamMembers(List<SupervisorTeamAgentMember> teamMembers) {
		this.teamMembers = teamMembers;
	}

	/**
	 * Compares two state texts for sorting: not ready first, then working,
	 * talking, reserved and the rest.
	 * 
	 * @param first
	 * @param second
	 * @return negative if first comes before second, otherwise 0 or 1
	 */
	public int stateSorter(String first, String second) {
		if (Objects.equals(first, second))
			return 0;
		if (first.equals(ApplicationContext.getResource().getString("notReady"))) {
			return -1;
		} else if (first.equals(ApplicationContext.getResource().getString("working"))) {
			if (second.equals(ApplicationContext.getResource().getString("notReady"))) {
				return 1;
			} else
				return -1;
		} else if (first.equals(ApplicationContext.getResource().getString("talking"))) {
			if (second.equals(ApplicationContext.getResource().getString("notReady"))
					|| second.equals(ApplicationContext.getResource().getString("working"))) {
				return 1;
			} else
				return -1;
		} else if (first.equals(ApplicationContext.getResource().getString("reserved"))) {
			if (second.equals(ApplicationContext.getResource().getString("notReady"))
					|| second.equals(ApplicationContext.getResource().getString("working"))
					|| second.equals(ApplicationContext.getResource().getString("talking"))) {
				return 1;
			} else
				return -1;
		} else if (first.equals(ApplicationContext.getResource().getString("ready"))) {
			return 1;
		} else {
			return 1;
		}
	}

	/**
	 * Team agent members class.
	 *
	 */
	public class SupervisorTeamAgentMember {

		/** Name */
		private String name;
		/** Answered Calls */
		private int answered;
		/** Abondoned Calls */
		private int abondoned;
		/** Average Handle Time */
		private String avgHandleTime;
		/** Average Speed of Answer */
		private String avgSpeedOfAnswer;
		/** Status */
		private String status;
		/** Reason Text */
		private String reasonText;
		/** Skill Group */
		private String skillGroup;
		/** Login ID */
		private String logindID;
		/** Extension */
		private String extension;
		/** State Duration */
		private String stateDuration;

		/**
		 * Constructor.
		 */
		public SupervisorTeamAgentMember() {
			resetValues();
		}

		/**
		 * Constructor.
		 * 
		 * @param name
		 * @param answered
		 * @param abondoned
		 * @param avgHandleTime
		 * @param avgSpeedOfAnswer
		 * @param status
		 * @param reasonText
		 * @param skillGroup
		 * @param loginID
		 * @param extension
		 * @param stateDuration
		 */
		public SupervisorTeamAgentMember(String name, int answered, int abondoned, String avgHandleTime,
				String avgSpeedOfAnswer, String status, String reasonText, String skillGroup, String loginID,
				String extension, String stateDuration) {
			resetValues();
			this.name = name;
			this.answered = answered;
			this.abondoned = abondoned;
			this.avgHandleTime = avgHandleTime;
			this.avgSpeedOfAnswer = avgSpeedOfAnswer;
			this.status = status;
			this.reasonText = reasonText;
			this.skillGroup = skillGroup;
			this.logindID = loginID;
			this.extension = extension;
			this.stateDuration = stateDuration;
		}

		/**
		 * Sets all values empty.
		 */
		public void resetValues() {
			this.name = "";
			this.abondoned = 0;
			this.answered = 0;
			this.avgHandleTime = "00:00";
			this.avgSpeedOfAnswer = "00:00";
			this.status = "";
			this.reasonText = "";
			this.skillGroup = "";
			this.logindID = "";
			this.extension = "";
			this.stateDuration = "";
		}

		/**
		 * Returns name.
		 * 
		 * @return name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets name.
		 * 
		 * @param name
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Returns answered calls.
		 * 
		 * @return answered
		 */
		public int getAnswered() {
			return answered;
		}

		/**
		 * Sets answered.
		 * 
		 * @param answered
		 */
		public void setAnswered(int answered) {
			this.answered = answered;
		}

		/**
		 * Returns abondoned.
		 * 
		 * @return abondoned
		 */
		public int getAbondoned() {
			return abondoned;
		}

		/**
		 * Sets abondoned.
		 * 
		 * @param abondoned
		 */
		public void setAbondoned(int abondoned) {
			this.abondoned = abondoned;
		}

		/**
		 * Returns average handle time.
		 * 
		 * @return avgHandleTime
		 */
		public String getAvgHandleTime() {
			return avgHandleTime;
		}

		/**
		 * Sets average handle time.
		 * 
		 * @param avgHandleTime
		 */
		public void setAvgHandleTime(String avgHandleTime) {
			this.avgHandleTime = avgHandleTime;
		}

		/**
		 * Returns average speed of answer.
		 * 
		 * @return avgSpeedOfAnswer
		 */
		public String getAvgSpeedOfAnswer() {
			return avgSpeedOfAnswer;
		}

		/**
		 * Sets avg speed of answer.
		 * 
		 * @param avgSpeedOfAnswer
		 */
		public void setAvgSpeedOfAnswer(String avgSpeedOfAnswer) {
			this.avgSpeedOfAnswer = avgSpeedOfAnswer;
		}

		/**
		 * Returns status.
		 * 
		 * @return status
		 */
		public String getStatus() {
			return status;
		}

		/**
		 * Sets status.
		 * 
		 * @param status
		 */
		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * Returns reason text.
		 * 
		 * @return reason text.
		 */
		public String getReasonText() {
			return reasonText;
		}

		/**
		 * Sets reason text
		 * 
		 * @param reasonText
		 */
		public void setReasonText(String reasonText) {
			this.reasonText = reasonText;
		}

		/**
		 * Returns skill group.
		 * 
		 * @return skillGroup
		 */
		public String getSkillGroup() {
			return skillGroup;
		}

		/**
		 * Sets skill group.
		 * 
		 * @param skillGroup
		 */
		public void setSkillGroup(String skillGroup) {
			this.skillGroup = skillGroup;
		}

		/**
		 * Returns login ID.
		 * 
		 * @return logindID
		 */
		public String getLogindID() {
			return logindID;
		}

		/**
		 * Sets login ID.
		 * 
		 * @param loginID
		 */
		public void setLogindID(String loginID) {
			this.logindID = loginID;
		}

		/**
		 * Returns extension.
		 * 
		 * @return extension
		 */
		public String getExtension() {
			return extension;
		}

		/**
		 * sets extension.
		 * 
		 * @param extension
		 */
		public void setExtension(String extension) {
			this.extension = extension;
		}

		/**
		 * Return state duration.
		 * 
		 * @return stateDuration
		 */
		public String getStateDuration() {
			return stateDuration;
		}

		/**
		 * Sets state duration.
		 * 
		 * @param stateDuration
		 */
		public void setStateDuration(String stateDuration) {
			this.stateDuration = stateDuration;
		}

	}

}
