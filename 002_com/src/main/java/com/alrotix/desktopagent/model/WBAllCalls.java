/*
 * Builds a list of per-queue call records from a JSON object whose "calls" array holds one object
 * per entry, copying csq_name and two integer counters from each. The no-argument constructor
 * starts with an empty list instead.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class WBAllCalls {

    private List<WBCalls> calls;

    public WBAllCalls()
    {
    	calls = new ArrayList<WBCalls>();
    }
    
    public WBAllCalls(JsonObject object)
	{
		// The object must contain a "calls" array, and every element must carry all three keys,
		// otherwise the javax.json getters fail.
		JsonArray array = object.getJsonArray("calls");
		 
		calls = new ArrayList<WBCalls>();
		 
	 	for(int i=0; i < array.size(); i++)
	 	{
	 		JsonObject obj = array.getJsonObject(i);
		 
	 		WBCalls call = new WBCalls();
	 		call.setCsq_name(obj.getString("csq_name"));
	 		// intValue truncates a non-integral JSON number; for example, 87.6 becomes 87.
	 		call.setP_service_level_met(obj.getJsonNumber("p_service_level_met").intValue());
	 		call.setTotal_service_level_met(obj.getJsonNumber("total_service_level_met").intValue());
		 
	 		getCalls().add(call);
	 	}		
	}	
    
    public List<WBCalls> getCalls() {
		return calls;
	}

	public void setCalls(List<WBCalls> calls) {
		this.calls = calls;
	}

	/**
	 * This is an inner, non-static class, so each WBCalls needs an enclosing WBAllCalls instance,
	 * as the parsing constructor provides.
	 */
	public class WBCalls {
	    private String csq_name = "";
	    private int total_service_level_met = 0;
	    private int p_service_level_met = 0;

	    public WBCalls()
	    {	    	
	    	total_service_level_met = 0;
	    }
	    
	    public String getCsq_name() {
			return csq_name;
		}
		public void setCsq_name(String csq_name) {
			this.csq_name = csq_name;
		}
		public int getTotal_service_level_met() {
			return total_service_level_met;
		}
		public void setTotal_service_level_met(int total_service_level_met) {
			this.total_service_level_met = total_service_level_met;
		}
		public int getP_service_level_met() {
			return p_service_level_met;
		}
		public void setP_service_level_met(int p_service_level_met) {
			this.p_service_level_met = p_service_level_met;
		}
	}
}
