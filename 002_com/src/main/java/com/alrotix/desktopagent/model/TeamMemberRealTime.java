/*
 * Holds one team member's real-time state and statistics as plain values that other code fills
 * through setters and reads through getters. The fields fall into groups: identity and current
 * state (id, name, numeric and text state, time in state, reason code), inbound contact counts
 * with their duration and time figures, a matching block of outbound figures, and window-based
 * averages. No method computes anything. Every setter stores its argument unchanged and every
 * getter returns the stored value, so the caller must derive averages, maxima and totals and keep
 * them consistent. Four inbound fields are also public, so they can be written without going
 * through their setters.
 */
package com.alrotix.desktopagent.model;

public class TeamMemberRealTime {

	/**
	 * Id and name start as empty strings, so a new instance returns "" rather than null from their
	 * getters; the setters store whatever they are given, null included.
	 */
	private String resourceId = "";
	private String resourceName = "";
	/**
	 * Starts at -1 rather than 0, so a fresh instance reports -1 until setResourceState stores
	 * another value.
	 */
	private int resourceState = -1;
	/**
	 * Kept as long, like logonDuration, whereas every other duration and time field is an int and
	 * so cannot exceed 2,147,483,647.
	 */
	private long durationInStateMillis = 0;
	
	//TeamMonitoringInfo fields
	public int nHandledContacts;		//number of handled contacts  
	public int nPresentedContacts;		//number of offered, redirected, assigned, presented and resource connected contacts.
	public int avgTalkDuration = 0;		//average duration of all completed talking time.
	public int longestTalkDuration = 0;	//longest duration of a completed talking time.
	/**
	 * From here on every field is private and reachable only through its accessors.
	 */
	private int avgHoldDuration = 0;		//average duration of on-hold time for all contacts (completed or not)
	private int longestHoldDuration = 0;
	private int avgHandleDuration = 0;	//average time from Contact Requested state to Contact Ready
	private int avgWorkDuration = 0;
	/**
	 * Totals, averages and maxima sit side by side with nothing linking them. For example, storing
	 * totalTalkTime 300 with nHandledContacts 3 leaves avgTalkDuration at whatever was last set,
	 * not 100, so the caller must set each figure itself.
	 */
	private int totalTalkTime = 0;		//accumulated talk time for all completed contacts
	private int totalHoldTime = 0;
	private int maxReadyTime = 0;		//max ready time without any connected contacts
	private int avgReadyTime = 0;
	private int totalReadyTime = 0;
	private int maxNotReadyTime = 0;
	private int avgNotReadyTime = 0;
	private int totalNotReadyTime = 0;
	private int maxWorkTime = 0;
	private int totalWorkTime = 0;
	private long logonDuration = 0; //get for the current session
	private int totalReservedTime = 0;
	/**
	 * Has no initializer, so Java gives it 0, the same starting value as the fields around it.
	 */
	private int otherTime;
	private int avgSpeedOfAnswer = 0;	//average delta between time interruption offered to time interruption started
	
	/**
	 * Starts at -1 like resourceState, so a fresh instance reports -1 here rather than 0.
	 */
	private int rsrcCurrentStateReasonCode = -1;
	
	/**
	 * Outbound counterparts of the inbound figures above; all of them start at 0 except
	 * nOutboundHandledContacts.
	 */
	private int nOutboundOfferedContacts = 0;
	private int nOutboundActiveOfferedContacts = 0;
	private int nOutboundTimedOutContacts = 0;
	private int nOutboundVoiceContacts = 0;
	private int nOutboundAcceptedContacts = 0;
	private int nOutboundActiveVoiceContacts = 0;
	private int nOutboundActiveAcceptedContacts = 0;
	private int nOutboundRejectedContacts = 0;
	private int nOutboundClosedContacts = 0;
	private int avgOutboundTalkDuration = 0;
	private int activeOutboundTalkDuration = 0;
	private int avgOutboundHoldDuration = 0;
	private int activeOutboundHoldDuration = 0;
	private int longestOutboundTalkDuration = 0;
	private int longestOutboundHoldDuration = 0;
	private int totalOutboundTalkTime = 0;
	private int totalOutboundHoldTime = 0;
	private int avgOutboundWorkTime = 0;
	private int maxOutboundWorkTime = 0;
	private int totalOutboundWorkTime = 0;
	private int avgOutboundTalkWindow1 = 0;
	private int avgOutboundHoldWindow1 = 0;
	private int avgOutboundTalkWindow2 = 0;
	private int avgOutboundHoldWindow2 = 0;
	/**
	 * The only outbound count that starts at -1, so code that sums or displays outbound counts
	 * sees -1 on an instance whose setter was never called.
	 */
	private int nOutboundHandledContacts = -1;
	
	/**
	 * The window averages are separate values from avgTalkDuration and avgHoldDuration and from
	 * each other; setting one never changes another.
	 */
	private int avgTalkingWindow1 = 0;
	private int avgHoldWindow1 = 0;
	private int avgTalkingWindow2 = 0;
	private int avgHoldWindow2 = 0;
	
	/**
	 * Text form of the state, starting as an empty string and stored apart from the numeric
	 * resourceState.
	 */
	private String strResourceState = "";
	
	/**
	 * Does nothing beyond the field initializers. A new instance has empty strings, -1 in
	 * resourceState, rsrcCurrentStateReasonCode and nOutboundHandledContacts, and 0 in every other
	 * number.
	 */
	public TeamMemberRealTime() {

	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public int getResourceState() {
		return resourceState;
	}

	/**
	 * Stores only the number; strResourceState keeps its previous text until setStrResourceState
	 * is called, so code that changes state must set both if both are read.
	 */
	public void setResourceState(int resourceState) {
		this.resourceState = resourceState;
	}

	/**
	 * Returns the stored value as is; nothing here advances it with time, so it reflects the last
	 * setDurationInStateMillis call.
	 */
	public long getDurationInStateMillis() {
		return durationInStateMillis;
	}

	public void setDurationInStateMillis(long durationInStateMillis) {
		this.durationInStateMillis = durationInStateMillis;
	}

	public int getnHandledContacts() {
		return nHandledContacts;
	}

	/**
	 * Has the same effect as assigning the public field directly, because both paths write the
	 * same nHandledContacts field.
	 */
	public void setnHandledContacts(int nHandledContacts) {
		this.nHandledContacts = nHandledContacts;
	}

	public int getnPresentedContacts() {
		return nPresentedContacts;
	}

	public void setnPresentedContacts(int nPresentedContacts) {
		this.nPresentedContacts = nPresentedContacts;
	}

	public int getAvgTalkDuration() {
		return avgTalkDuration;
	}

	public void setAvgTalkDuration(int avgTalkDuration) {
		this.avgTalkDuration = avgTalkDuration;
	}

	public int getLongestTalkDuration() {
		return longestTalkDuration;
	}

	public void setLongestTalkDuration(int longestTalkDuration) {
		this.longestTalkDuration = longestTalkDuration;
	}

	public int getAvgHoldDuration() {
		return avgHoldDuration;
	}

	/**
	 * Whatever the parameter is called, the value goes into avgHoldDuration; avgTalkDuration is
	 * left unchanged.
	 */
	public void setAvgHoldDuration(int avgTalkDuration) {
		this.avgHoldDuration = avgTalkDuration;
	}

	public int getLongestHoldDuration() {
		return longestHoldDuration;
	}

	public void setLongestHoldDuration(int longestHoldDuration) {
		this.longestHoldDuration = longestHoldDuration;
	}

	public int getAvgHandleDuration() {
		return avgHandleDuration;
	}

	public void setAvgHandleDuration(int avgHandleDuration) {
		this.avgHandleDuration = avgHandleDuration;
	}

	public int getAvgWorkDuration() {
		return avgWorkDuration;
	}

	public void setAvgWorkDuration(int avgWorkDuration) {
		this.avgWorkDuration = avgWorkDuration;
	}

	public int getTotalTalkTime() {
		return totalTalkTime;
	}

	public void setTotalTalkTime(int totalTalkTime) {
		this.totalTalkTime = totalTalkTime;
	}

	public int getTotalHoldTime() {
		return totalHoldTime;
	}

	public void setTotalHoldTime(int totalHoldTime) {
		this.totalHoldTime = totalHoldTime;
	}

	public int getMaxReadyTime() {
		return maxReadyTime;
	}

	public void setMaxReadyTime(int maxReadyTime) {
		this.maxReadyTime = maxReadyTime;
	}

	public int getAvgReadyTime() {
		return avgReadyTime;
	}

	public void setAvgReadyTime(int avgReadyTime) {
		this.avgReadyTime = avgReadyTime;
	}

	public int getTotalReadyTime() {
		return totalReadyTime;
	}

	public void setTotalReadyTime(int totalReadyTime) {
		this.totalReadyTime = totalReadyTime;
	}

	public int getMaxNotReadyTime() {
		return maxNotReadyTime;
	}

	public void setMaxNotReadyTime(int maxNotReadyTime) {
		this.maxNotReadyTime = maxNotReadyTime;
	}

	public int getAvgNotReadyTime() {
		return avgNotReadyTime;
	}

	public void setAvgNotReadyTime(int avgNotReadyTime) {
		this.avgNotReadyTime = avgNotReadyTime;
	}

	public int getTotalNotReadyTime() {
		return totalNotReadyTime;
	}

	public void setTotalNotReadyTime(int totalNotReadyTime) {
		this.totalNotReadyTime = totalNotReadyTime;
	}

	public int getMaxWorkTime() {
		return maxWorkTime;
	}

	public void setMaxWorkTime(int maxWorkTime) {
		this.maxWorkTime = maxWorkTime;
	}

	public int getTotalWorkTime() {
		return totalWorkTime;
	}

	public void setTotalWorkTime(int totalWorkTime) {
		this.totalWorkTime = totalWorkTime;
	}

	public long getLogonDuration() {
		return logonDuration;
	}

	/**
	 * Takes a long, so values beyond the int range are kept whole and returned unchanged by
	 * getLogonDuration.
	 */
	public void setLogonDuration(long logonDuration) {
		this.logonDuration = logonDuration;
	}

	public int getTotalReservedTime() {
		return totalReservedTime;
	}

	public void setTotalReservedTime(int totalReservedTime) {
		this.totalReservedTime = totalReservedTime;
	}

	public int getOtherTime() {
		return otherTime;
	}

	public void setOtherTime(int otherTime) {
		this.otherTime = otherTime;
	}

	public int getAvgSpeedOfAnswer() {
		return avgSpeedOfAnswer;
	}

	public void setAvgSpeedOfAnswer(int avgSpeedOfAnswer) {
		this.avgSpeedOfAnswer = avgSpeedOfAnswer;
	}

	public int getRsrcCurrentStateReasonCode() {
		return rsrcCurrentStateReasonCode;
	}

	public void setRsrcCurrentStateReasonCode(int rsrcCurrentStateReasonCode) {
		this.rsrcCurrentStateReasonCode = rsrcCurrentStateReasonCode;
	}

	public int getnOutboundOfferedContacts() {
		return nOutboundOfferedContacts;
	}

	public void setnOutboundOfferedContacts(int nOutboundOfferedContacts) {
		this.nOutboundOfferedContacts = nOutboundOfferedContacts;
	}

	public int getnOutboundActiveOfferedContacts() {
		return nOutboundActiveOfferedContacts;
	}

	public void setnOutboundActiveOfferedContacts(int nOutboundActiveOfferedContacts) {
		this.nOutboundActiveOfferedContacts = nOutboundActiveOfferedContacts;
	}

	public int getnOutboundTimedOutContacts() {
		return nOutboundTimedOutContacts;
	}

	public void setnOutboundTimedOutContacts(int nOutboundTimedOutContacts) {
		this.nOutboundTimedOutContacts = nOutboundTimedOutContacts;
	}

	public int getnOutboundVoiceContacts() {
		return nOutboundVoiceContacts;
	}

	public void setnOutboundVoiceContacts(int nOutboundVoiceContacts) {
		this.nOutboundVoiceContacts = nOutboundVoiceContacts;
	}

	public int getnOutboundAcceptedContacts() {
		return nOutboundAcceptedContacts;
	}

	public void setnOutboundAcceptedContacts(int nOutboundAcceptedContacts) {
		this.nOutboundAcceptedContacts = nOutboundAcceptedContacts;
	}

	public int getnOutboundActiveVoiceContacts() {
		return nOutboundActiveVoiceContacts;
	}

	public void setnOutboundActiveVoiceContacts(int nOutboundActiveVoiceContacts) {
		this.nOutboundActiveVoiceContacts = nOutboundActiveVoiceContacts;
	}

	public int getnOutboundActiveAcceptedContacts() {
		return nOutboundActiveAcceptedContacts;
	}

	public void setnOutboundActiveAcceptedContacts(int nOutboundActiveAcceptedContacts) {
		this.nOutboundActiveAcceptedContacts = nOutboundActiveAcceptedContacts;
	}

	public int getnOutboundRejectedContacts() {
		return nOutboundRejectedContacts;
	}

	public void setnOutboundRejectedContacts(int nOutboundRejectedContacts) {
		this.nOutboundRejectedContacts = nOutboundRejectedContacts;
	}

	public int getnOutboundClosedContacts() {
		return nOutboundClosedContacts;
	}

	public void setnOutboundClosedContacts(int nOutboundClosedContacts) {
		this.nOutboundClosedContacts = nOutboundClosedContacts;
	}

	public int getAvgOutboundTalkDuration() {
		return avgOutboundTalkDuration;
	}

	public void setAvgOutboundTalkDuration(int avgOutboundTalkDuration) {
		this.avgOutboundTalkDuration = avgOutboundTalkDuration;
	}

	public int getActiveOutboundTalkDuration() {
		return activeOutboundTalkDuration;
	}

	public void setActiveOutboundTalkDuration(int activeOutboundTalkDuration) {
		this.activeOutboundTalkDuration = activeOutboundTalkDuration;
	}

	public int getAvgOutboundHoldDuration() {
		return avgOutboundHoldDuration;
	}

	public void setAvgOutboundHoldDuration(int avgOutboundHoldDuration) {
		this.avgOutboundHoldDuration = avgOutboundHoldDuration;
	}

	public int getActiveOutboundHoldDuration() {
		return activeOutboundHoldDuration;
	}

	public void setActiveOutboundHoldDuration(int activeOutboundHoldDuration) {
		this.activeOutboundHoldDuration = activeOutboundHoldDuration;
	}

	public int getLongestOutboundTalkDuration() {
		return longestOutboundTalkDuration;
	}

	public void setLongestOutboundTalkDuration(int longestOutboundTalkDuration) {
		this.longestOutboundTalkDuration = longestOutboundTalkDuration;
	}

	public int getLongestOutboundHoldDuration() {
		return longestOutboundHoldDuration;
	}

	public void setLongestOutboundHoldDuration(int longestOutboundHoldDuration) {
		this.longestOutboundHoldDuration = longestOutboundHoldDuration;
	}

	public int getTotalOutboundTalkTime() {
		return totalOutboundTalkTime;
	}

	public void setTotalOutboundTalkTime(int totalOutboundTalkTime) {
		this.totalOutboundTalkTime = totalOutboundTalkTime;
	}

	public int getTotalOutboundHoldTime() {
		return totalOutboundHoldTime;
	}

	public void setTotalOutboundHoldTime(int totalOutboundHoldTime) {
		this.totalOutboundHoldTime = totalOutboundHoldTime;
	}

	public int getAvgOutboundWorkTime() {
		return avgOutboundWorkTime;
	}

	public void setAvgOutboundWorkTime(int avgOutboundWorkTime) {
		this.avgOutboundWorkTime = avgOutboundWorkTime;
	}

	public int getMaxOutboundWorkTime() {
		return maxOutboundWorkTime;
	}

	public void setMaxOutboundWorkTime(int maxOutboundWorkTime) {
		this.maxOutboundWorkTime = maxOutboundWorkTime;
	}

	public int getTotalOutboundWorkTime() {
		return totalOutboundWorkTime;
	}

	public void setTotalOutboundWorkTime(int totalOutboundWorkTime) {
		this.totalOutboundWorkTime = totalOutboundWorkTime;
	}

	public int getAvgOutboundTalkWindow1() {
		return avgOutboundTalkWindow1;
	}

	public void setAvgOutboundTalkWindow1(int avgOutboundTalkWindow1) {
		this.avgOutboundTalkWindow1 = avgOutboundTalkWindow1;
	}

	public int getAvgOutboundHoldWindow1() {
		return avgOutboundHoldWindow1;
	}

	public void setAvgOutboundHoldWindow1(int avgOutboundHoldWindow1) {
		this.avgOutboundHoldWindow1 = avgOutboundHoldWindow1;
	}

	public int getAvgOutboundTalkWindow2() {
		return avgOutboundTalkWindow2;
	}

	public void setAvgOutboundTalkWindow2(int avgOutboundTalkWindow2) {
		this.avgOutboundTalkWindow2 = avgOutboundTalkWindow2;
	}

	public int getAvgOutboundHoldWindow2() {
		return avgOutboundHoldWindow2;
	}

	public void setAvgOutboundHoldWindow2(int avgOutboundHoldWindow2) {
		this.avgOutboundHoldWindow2 = avgOutboundHoldWindow2;
	}

	/**
	 * Returns -1 on an instance where setnOutboundHandledContacts has not been called.
	 */
	public int getnOutboundHandledContacts() {
		return nOutboundHandledContacts;
	}

	/**
	 * Accepts any int, including negatives, because no setter in this class checks range or sign.
	 */
	public void setnOutboundHandledContacts(int nOutboundHandledContacts) {
		this.nOutboundHandledContacts = nOutboundHandledContacts;
	}
	
	public int getAvgTalkingWindow1() {
		return avgTalkingWindow1;
	}

	public void setAvgTalkingWindow1(int avgTalkingWindow1) {
		this.avgTalkingWindow1 = avgTalkingWindow1;
	}

	public int getAvgHoldWindow1() {
		return avgHoldWindow1;
	}

	public void setAvgHoldWindow1(int avgHoldWindow1) {
		this.avgHoldWindow1 = avgHoldWindow1;
	}

	public int getAvgTalkingWindow2() {
		return avgTalkingWindow2;
	}

	public void setAvgTalkingWindow2(int avgTalkingWindow2) {
		this.avgTalkingWindow2 = avgTalkingWindow2;
	}

	public int getAvgHoldWindow2() {
		return avgHoldWindow2;
	}

	public void setAvgHoldWindow2(int avgHoldWindow2) {
		this.avgHoldWindow2 = avgHoldWindow2;
	}
	
	public String getStrResourceState() {
		return strResourceState;
	}

	/**
	 * Stores the argument as given and leaves resourceState unchanged; passing null replaces the
	 * empty-string default.
	 */
	public void setStrResourceState(String strResourceState) {
		this.strResourceState = strResourceState;
	
	}
}
