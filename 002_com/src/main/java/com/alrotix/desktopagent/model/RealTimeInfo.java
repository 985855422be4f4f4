/*
 * Holds one snapshot of an agent's real-time statistics: time in the current state, logon time,
 * call counts, and total, maximum and average times per activity, plus lists of per-CSQ figures.
 * Plain setters fill every value, and three methods derive figures from them. Two of those methods
 * filter the AgentCSQStats list to entries whose agent ids include the login id of the user held
 * in ApplicationContext. They therefore depend on that user being available and on the list being
 * set first.
 */
package com.alrotix.desktopagent.model;

import com.alrotix.agent.ui.context.ApplicationContext;

import java.util.List;

public class RealTimeInfo {

    private long durationInStateMillis;
    private long logonDuration;

    /**
     * Call counts are stored as received and none is derived from another here, so answered plus
     * abandoned need not equal callsReceived.
     */
    private int answeredCalls;
    private int abandonedCalls;

    private int averageSpeedOfAnswer;

    private int callsReceived;

    /**
     * These six totals are the terms that getTotalTime adds together.
     */
    private int totalReservedTime;
    private int totalWorkTime;
    private int totalTalkTime;
    private int totalHoldTime;
    private int totalReadyTime;
    private int totalNotReadyTime;

    /**
     * Maximum and longest single durations are set as given, and nothing here checks them against
     * the totals or averages.
     */
    private int maxWorkTime;
    private int longestTalkDuration;
    private int longestHoldDuration;
    private int maxReadyTime;
    private int maxNotReadyTime;

    /**
     * Averages are stored as supplied ints and are not computed from the totals and call counts.
     */
    private int averageHandleDuration;
    private int averageWorkDuration;
    private int averageTalkDuration;
    private int averageHoldDuration;
    private int averageReadyTime;
    private int averageNotReadyTime;

    /**
     * The three lists start null and nothing here creates them, so each must be set before it is
     * read or added to.
     */
    private List<AgentCSQStats> agentCSQStats;

    private List<VoiceCSQDetailsStats> voiceCSQDetailsStatses;

    private List<VoiceIAQStats> voiceIAQStatses;

    public long getDurationInStateMillis() {
        return durationInStateMillis;
    }

    public void setDurationInStateMillis(long durationInStateMillis) {
        this.durationInStateMillis = durationInStateMillis;
    }

    public long getLogonDuration() {
        return logonDuration;
    }

    public void setLogonDuration(long logonDuration) {
        this.logonDuration = logonDuration;
    }

    public int getAnsweredCalls() {
        return answeredCalls;
    }

    public void setAnsweredCalls(int answeredCalls) {
        this.answeredCalls = answeredCalls;
    }

    public int getAbandonedCalls() {
        return abandonedCalls;
    }

    public void setAbandonedCalls(int abandonedCalls) {
        this.abandonedCalls = abandonedCalls;
    }

    public int getAverageTalkDuration() {
        return averageTalkDuration;
    }

    public void setAverageTalkDuration(int averageTalkDuration) {
        this.averageTalkDuration = averageTalkDuration;
    }

    public int getAverageSpeedOfAnswer() {
        return averageSpeedOfAnswer;
    }

    public void setAverageSpeedOfAnswer(int averageSpeedOfAnswer) {
        this.averageSpeedOfAnswer = averageSpeedOfAnswer;
    }

    public int getTotalReservedTime() {
        return totalReservedTime;
    }

    public void setTotalReservedTime(int totalReservedTime) {
        this.totalReservedTime = totalReservedTime;
    }

    public int getTotalWorkTime() {
        return totalWorkTime;
    }

    public void setTotalWorkTime(int totalWorkTime) {
        this.totalWorkTime = totalWorkTime;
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

    public int getTotalReadyTime() {
        return totalReadyTime;
    }

    public void setTotalReadyTime(int totalReadyTime) {
        this.totalReadyTime = totalReadyTime;
    }

    public int getTotalNotReadyTime() {
        return totalNotReadyTime;
    }

    public void setTotalNotReadyTime(int totalNotReadyTime) {
        this.totalNotReadyTime = totalNotReadyTime;
    }

    public int getCallsReceived() {
        return callsReceived;
    }

    public void setCallsReceived(int callsReceived) {
        this.callsReceived = callsReceived;
    }

    public int getLongestTalkDuration() {
        return longestTalkDuration;
    }

    public void setLongestTalkDuration(int longestTalkDuration) {
        this.longestTalkDuration = longestTalkDuration;
    }

    public int getAverageHoldDuration() {
        return averageHoldDuration;
    }

    public void setAverageHoldDuration(int averageHoldDuration) {
        this.averageHoldDuration = averageHoldDuration;
    }

    public int getLongestHoldDuration() {
        return longestHoldDuration;
    }

    public void setLongestHoldDuration(int longestHoldDuration) {
        this.longestHoldDuration = longestHoldDuration;
    }

    public int getAverageHandleDuration() {
        return averageHandleDuration;
    }

    public void setAverageHandleDuration(int averageHandleDuration) {
        this.averageHandleDuration = averageHandleDuration;
    }

    public int getAverageWorkDuration() {
        return averageWorkDuration;
    }

    public void setAverageWorkDuration(int averageWorkDuration) {
        this.averageWorkDuration = averageWorkDuration;
    }

    public int getMaxReadyTime() {
        return maxReadyTime;
    }

    public void setMaxReadyTime(int maxReadyTime) {
        this.maxReadyTime = maxReadyTime;
    }

    public int getAverageReadyTime() {
        return averageReadyTime;
    }

    public void setAverageReadyTime(int averageReadyTime) {
        this.averageReadyTime = averageReadyTime;
    }

    public int getMaxNotReadyTime() {
        return maxNotReadyTime;
    }

    public void setMaxNotReadyTime(int maxNotReadyTime) {
        this.maxNotReadyTime = maxNotReadyTime;
    }

    public int getAverageNotReadyTime() {
        return averageNotReadyTime;
    }

    public void setAverageNotReadyTime(int averageNotReadyTime) {
        this.averageNotReadyTime = averageNotReadyTime;
    }

    public int getMaxWorkTime() {
        return maxWorkTime;
    }

    public void setMaxWorkTime(int maxWorkTime) {
        this.maxWorkTime = maxWorkTime;
    }


    public List<AgentCSQStats> getAgentCSQStats() {
        return agentCSQStats;
    }

    public void setAgentCSQStats(List<AgentCSQStats> agentCSQStats) {
        this.agentCSQStats = agentCSQStats;
    }

    public List<VoiceIAQStats> getVoiceIAQStatses() {
        return voiceIAQStatses;
    }

    public void setVoiceIAQStatses(List<VoiceIAQStats> voiceIAQStatses) {
        this.voiceIAQStatses = voiceIAQStatses;
    }

    /**
     * Adds the waiting-call count of each entry that lists the current user's login id. For
     * example, with login "a1", entries {a1, b2} with 2 waiting, {b2} with 5 and {a1} with 1 give
     * 3. Entries with null agent ids are skipped instead of failing.
     */
    public int getCallInQueues() {
        int sum = 0;
        for (AgentCSQStats agentCSQStat : agentCSQStats) {
            if (agentCSQStat.getAgentIds() != null && agentCSQStat.getAgentIds().contains(ApplicationContext.getUser().getLoginId())) {
                sum = sum + agentCSQStat.getCurrentWaitingCalls();
            }
        }
        return sum;
    }

    /**
     * Largest currentOldestInMillis among the entries that list the current user's login id.
     * Because it starts from 0, the result is 0 when no entry matches or when every value is zero
     * or below; values of 120000 and 45000 give 120000.
     */
    public long getOldestInQueue() {
        long oldest = 0;
        for (AgentCSQStats agentCSQStat : agentCSQStats) {
            if (agentCSQStat.getAgentIds() != null && agentCSQStat.getAgentIds().contains(ApplicationContext.getUser().getLoginId())) {
                if (oldest < agentCSQStat.getCurrentOldestInMillis()) {
                    oldest = agentCSQStat.getCurrentOldestInMillis();
                }
            }
        }
        return oldest;
    }

    /**
     * Adds in int arithmetic, so totals of 10, 20, 30, 40, 50 and 60 give 210, and a sum past
     * Integer.MAX_VALUE wraps to a negative number.
     */
    public int getTotalTime() {
        return getTotalReservedTime() + getTotalWorkTime() + getTotalTalkTime() + getTotalHoldTime() + getTotalReadyTime() + getTotalNotReadyTime();
    }

    public List<VoiceCSQDetailsStats> getVoiceCSQDetailsStatses() {
        return voiceCSQDetailsStatses;
    }

    public void setVoiceCSQDetailsStatses(List<VoiceCSQDetailsStats> voiceCSQDetailsStatses) {
        this.voiceCSQDetailsStatses = voiceCSQDetailsStatses;
    }

    /**
     * Appends to the existing list, so setVoiceCSQDetailsStatses must have supplied a mutable list
     * first; otherwise this throws NullPointerException.
     */
    public void addVoiceCSQDetailsStats(VoiceCSQDetailsStats voiceCSQDetailsStats) {
        this.voiceCSQDetailsStatses.add(voiceCSQDetailsStats);
    }
}
