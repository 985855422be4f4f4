/*
 * Turns JSON team data into a list of WBTeamMember records through one of two constructors. One
 * takes a bare array of objects carrying agentid, agentloginid, agentname and extension. The other
 * reads an "agents" array from an object whose entries carry fullName, reasonCode, cadState and
 * extension. Each constructor fills only its own subset of fields and leaves the rest at their
 * defaults.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class WBTeamMembers {

	/**
	 * The field is public and is also exposed through getMembers and setMembers, so callers can
	 * replace or share the list directly.
	 */
	public List<WBTeamMember> members;

	public WBTeamMembers(JsonArray array)
	{
		members = new ArrayList<WBTeamMember>();
		
		for(int i=0; i < array.size(); i++)
		{
			JsonObject obj = array.getJsonObject(i);
			
			WBTeamMember member = new WBTeamMember();

			member.setAgentid(obj.getJsonNumber("agentid").intValue());
			member.setAgentloginid(obj.getString("agentloginid"));
			member.setAgentname(obj.getString("agentname"));
			member.setExtension(obj.getString("extension"));
			
			getMembers().add(member);
		}
	}
	
	public WBTeamMembers(JsonObject object)
	{
		// An "agents" array is required, and every element needs all four keys as strings, because
		// getString throws when a key is missing or is not a string.
		JsonArray array = object.getJsonArray("agents");
		
		members = new ArrayList<WBTeamMember>();
		
		for(int i=0; i < array.size(); i++)
		{
			JsonObject obj = array.getJsonObject(i);
			
			WBTeamMember member = new WBTeamMember();

			member.setFullName(obj.getString("fullName"));
			member.setReasonCode(obj.getString("reasonCode"));
			member.setCadState(obj.getString("cadState"));
			member.setExtension(obj.getString("extension"));
			
			getMembers().add(member);
		}
	}
	
	public WBTeamMembers()
	{
		members = new ArrayList<WBTeamMember>();
	}
	
	public List<WBTeamMember> getMembers() {
		return members;
	}

	public void setMembers(List<WBTeamMember> members) {
		this.members = members;
	}


	public class WBTeamMember {

		/**
		 * The defaults mark unset fields: agentid is -1 and the strings are empty, so a member
		 * built from the "agents" form reports agentid -1.
		 */
		private int agentid = -1;
		private String agentloginid = "";	
		private String agentname = "";
		private String fullName = "";
		private String cadState = "";
	    private String extension = "";
	    public String reasonCode = "";
		
		/**
		 * Re-assigns the same defaults as the field initialisers; extension and reasonCode get
		 * their values only from their initialisers.
		 */
		public WBTeamMember()
		{
			agentid = -1;
			agentloginid = "";	
			agentname = "";
			fullName = "";
			cadState = "";
		}

		public int getAgentid() {
			return agentid;
		}

		public void setAgentid(int agentid) {
			this.agentid = agentid;
		}

		public String getAgentloginid() {
			return agentloginid;
		}

		public void setAgentloginid(String agentloginid) {
			this.agentloginid = agentloginid;
		}

		public String getAgentname() {
			return agentname;
		}

		public void setAgentname(String agentname) {
			this.agentname = agentname;
		}

		public String getExtension() {
			return extension;
		}

		public void setExtension(String extension) {
			this.extension = extension;
		}

		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}

		public String getCadState() {
			return cadState;
		}

		public void setCadState(String cadState) {
			this.cadState = cadState;
		}

		public String getReasonCode() {
			return reasonCode;
		}

		public void setReasonCode(String reasonCode) {
			this.reasonCode = reasonCode;
		}
	}
	
}
