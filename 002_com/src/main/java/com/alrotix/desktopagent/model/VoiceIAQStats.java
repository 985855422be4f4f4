/*
 * Holds one snapshot of queue statistics as a plain mutable bean: two identifiers and a name,
 * counts of resources by state and of contacts by outcome, talk and wait durations, and low/high
 * threshold pairs. There is no constructor or logic, so every numeric field starts at zero and
 * esdName at null until a setter runs. Each getter returns exactly what its setter last stored,
 * with no validation, conversion or cross-field check.
 */
package com.alrotix.desktopagent.model;

public class VoiceIAQStats {
	
    /**
     * The two integer identifiers are independent; nothing here derives one from the other, so
     * callers set each one separately.
     */
    private int id;
    private int esdId;
    /**
     * This is the only reference field, so it reads as null until setEsdName is called, while the
     * numeric fields read as zero.
     */
    private String esdName;
    private int nResourcesLoggedIn;
    /**
     * The class does not check nHandledContacts, nAbandonedContacts or nDequeuedContacts against
     * nTotalContacts, so any combination is accepted and stored as given.
     */
    private int nTotalContacts;
    private int nHandledContacts;
    private int nAbandonedContacts;
    private int nDequeuedContacts;
    /**
     * Durations are plain ints whose unit is fixed by whoever fills the object. No conversion
     * happens here, and the average and longest values are stored side by side without either
     * being derived from the other.
     */
    private int avgTalkDuration;
    private int longestTalkDuration;
    private int avgWaitDuration;
    private int longestWaitDuration;
    private int longestCurrentlyWaitingDuration;
    /**
     * nAvailResources through nSelectedResources are stored independently; no code here makes them
     * add up to nResourcesLoggedIn or to any other total.
     */
    private int nAvailResources;
    private int nInSessionResources;
    private int nUnavailResources;
    private int nWorkResources;
    private int nSelectedResources;
    private int nWaitingContacts;
    /**
     * Thresholds come in low/high pairs. The time and percentage thresholds are float, while the
     * abandoned and dequeued call thresholds are int, so only the former can hold fractional
     * limits. No code keeps a low value at or below its high partner.
     */
    private float nAverageHandlingTimeLowThreshold;
    private float nAverageHandlingTimeHighThreshold;
    private float nAverageWaitingTimeLowThreshold;
    private float nAverageWaitingTimeHighThreshold;
    private int nAbandonedCallsLowThreshold;
    private int nAbandonedCallsHighThreshold;
    private int nDequeuedCallsLowThreshold;
    private int nDequeuedCallsHighThreshold;
    private float nSLAPercentageLowThreshold;
    private float nSLAPercentageHighThreshold;

    
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getEsdId() {
		return esdId;
	}
	public void setEsdId(int esdId) {
		this.esdId = esdId;
	}
	public String getEsdName() {
		return esdName;
	}
	public void setEsdName(String esdName) {
		this.esdName = esdName;
	}
	/**
	 * Accessors keep the field's lowercase first letter after get or set (getnResourcesLoggedIn,
	 * setavgTalkDuration), so callers must use these exact spellings rather than the usual
	 * capitalised form.
	 */
	public int getnResourcesLoggedIn() {
		return nResourcesLoggedIn;
	}
	public void setnResourcesLoggedIn(int nResourcesLoggedIn) {
		this.nResourcesLoggedIn = nResourcesLoggedIn;
	}
	public int getnTotalContacts() {
		return nTotalContacts;
	}
	public void setnTotalContacts(int nTotalContacts) {
		this.nTotalContacts = nTotalContacts;
	}
	public int getnHandledContacts() {
		return nHandledContacts;
	}
	public void setnHandledContacts(int nHandledContacts) {
		this.nHandledContacts = nHandledContacts;
	}
	public int getnAbandonedContacts() {
		return nAbandonedContacts;
	}
	public void setnAbandonedContacts(int nAbandonedContacts) {
		this.nAbandonedContacts = nAbandonedContacts;
	}
	public int getnDequeuedContacts() {
		return nDequeuedContacts;
	}
	public void setnDequeuedContacts(int nDequeuedContacts) {
		this.nDequeuedContacts = nDequeuedContacts;
	}
	public int getavgTalkDuration() {
		return avgTalkDuration;
	}
	public void setavgTalkDuration(int avgTalkDuration) {
		this.avgTalkDuration = avgTalkDuration;
	}
	public int getlongestTalkDuration() {
		return longestTalkDuration;
	}
	public void setlongestTalkDuration(int longestTalkDuration) {
		this.longestTalkDuration = longestTalkDuration;
	}
	public int getavgWaitDuration() {
		return avgWaitDuration;
	}
	public void setavgWaitDuration(int avgWaitDuration) {
		this.avgWaitDuration = avgWaitDuration;
	}
	public int getlongestWaitDuration() {
		return longestWaitDuration;
	}
	public void setlongestWaitDuration(int longestWaitDuration) {
		this.longestWaitDuration = longestWaitDuration;
	}
	public int getlongestCurrentlyWaitingDuration() {
		return longestCurrentlyWaitingDuration;
	}
	public void setlongestCurrentlyWaitingDuration(
			int longestCurrentlyWaitingDuration) {
		this.longestCurrentlyWaitingDuration = longestCurrentlyWaitingDuration;
	}
	public int getnAvailResources() {
		return nAvailResources;
	}
	public void setnAvailResources(int nAvailResources) {
		this.nAvailResources = nAvailResources;
	}
	public int getnInSessionResources() {
		return nInSessionResources;
	}
	public void setnInSessionResources(int nInSessionResources) {
		this.nInSessionResources = nInSessionResources;
	}
	public int getnUnavailResources() {
		return nUnavailResources;
	}
	public void setnUnavailResources(int nUnavailResources) {
		this.nUnavailResources = nUnavailResources;
	}
	public int getnWorkResources() {
		return nWorkResources;
	}
	public void setnWorkResources(int nWorkResources) {
		this.nWorkResources = nWorkResources;
	}
	public int getnSelectedResources() {
		return nSelectedResources;
	}
	public void setnSelectedResources(int nSelectedResources) {
		this.nSelectedResources = nSelectedResources;
	}
	public int getnWaitingContacts() {
		return nWaitingContacts;
	}
	public void setnWaitingContacts(int nWaitingContacts) {
		this.nWaitingContacts = nWaitingContacts;
	}
	/**
	 * Returns the stored float unchanged; a threshold that was never set reads as 0.0f.
	 */
	public float getnAverageHandlingTimeLowThreshold() {
		return nAverageHandlingTimeLowThreshold;
	}
	public void setnAverageHandlingTimeLowThreshold(
			float nAverageHandlingTimeLowThreshold) {
		this.nAverageHandlingTimeLowThreshold = nAverageHandlingTimeLowThreshold;
	}
	public float getnAverageHandlingTimeHighThreshold() {
		return nAverageHandlingTimeHighThreshold;
	}
	public void setnAverageHandlingTimeHighThreshold(
			float nAverageHandlingTimeHighThreshold) {
		this.nAverageHandlingTimeHighThreshold = nAverageHandlingTimeHighThreshold;
	}
	public float getnAverageWaitingTimeLowThreshold() {
		return nAverageWaitingTimeLowThreshold;
	}
	public void setnAverageWaitingTimeLowThreshold(
			float nAverageWaitingTimeLowThreshold) {
		this.nAverageWaitingTimeLowThreshold = nAverageWaitingTimeLowThreshold;
	}
	public float getnAverageWaitingTimeHighThreshold() {
		return nAverageWaitingTimeHighThreshold;
	}
	public void setnAverageWaitingTimeHighThreshold(
			float nAverageWaitingTimeHighThreshold) {
		this.nAverageWaitingTimeHighThreshold = nAverageWaitingTimeHighThreshold;
	}
	/**
	 * This count is only stored; no comparison against nAbandonedContacts or any other field
	 * happens in this class.
	 */
	public int getnAbandonedCallsLowThreshold() {
		return nAbandonedCallsLowThreshold;
	}
	public void setnAbandonedCallsLowThreshold(int nAbandonedCallsLowThreshold) {
		this.nAbandonedCallsLowThreshold = nAbandonedCallsLowThreshold;
	}
	public int getnAbandonedCallsHighThreshold() {
		return nAbandonedCallsHighThreshold;
	}
	public void setnAbandonedCallsHighThreshold(int nAbandonedCallsHighThreshold) {
		this.nAbandonedCallsHighThreshold = nAbandonedCallsHighThreshold;
	}
	public int getnDequeuedCallsLowThreshold() {
		return nDequeuedCallsLowThreshold;
	}
	public void setnDequeuedCallsLowThreshold(int nDequeuedCallsLowThreshold) {
		this.nDequeuedCallsLowThreshold = nDequeuedCallsLowThreshold;
	}
	public int getnDequeuedCallsHighThreshold() {
		return nDequeuedCallsHighThreshold;
	}
	public void setnDequeuedCallsHighThreshold(int nDequeuedCallsHighThreshold) {
		this.nDequeuedCallsHighThreshold = nDequeuedCallsHighThreshold;
	}
	/**
	 * Nothing here limits the percentage thresholds to any range; negative or very large values
	 * are kept as given.
	 */
	public float getnSLAPercentageLowThreshold() {
		return nSLAPercentageLowThreshold;
	}
	public void setnSLAPercentageLowThreshold(float nSLAPercentageLowThreshold) {
		this.nSLAPercentageLowThreshold = nSLAPercentageLowThreshold;
	}
	public float getnSLAPercentageHighThreshold() {
		return nSLAPercentageHighThreshold;
	}
	public void setnSLAPercentageHighThreshold(float nSLAPercentageHighThreshold) {
		this.nSLAPercentageHighThreshold = nSLAPercentageHighThreshold;
	}
}
