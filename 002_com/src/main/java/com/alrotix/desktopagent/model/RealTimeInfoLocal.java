/*
 * Holds an agent's running call and state statistics as plain fields, derives totals and integer
 * averages from them, and converts the whole set to and from JSON. Each of six states (reserved,
 * work, hold, ready, not ready, talk) keeps four figures: a total, a current value, a count and a
 * longest value. These sit beside the logon, in-state, break, answered, abandoned and save-time
 * figures. The no-argument constructor starts every figure at zero, with saveTime set to the
 * current clock. The JsonObject constructor restores all figures from the same key names that
 * getJsonString writes, so a written string can be parsed and fed back in. No method checks ranges
 * or signs, and the setters store whatever they are given.
 */
package com.alrotix.desktopagent.model;

import com.alrotix.agent.ui.context.ApplicationContext;

import javax.json.JsonObject;

public class RealTimeInfoLocal {

    /**
     * Set from the clock by the no-argument constructor or read from the "saveTime" key.
     * getJsonString does not read this field and emits System.currentTimeMillis() instead, so a
     * string written and parsed back carries the time of writing, not the earlier value.
     */
    private long saveTime;
    private int breakDurationTime;
    /**
     * logonDuration and durationInStateMillis are the only long figures and are read back with
     * longValue. Every other figure is an int and is read with intValue.
     */
    private long logonDuration;
    private long durationInStateMillis;
    private int answeredCalls;
    private int abandonedCalls;

    /**
     * The total and count of each state feed the getAverage methods below. The current and longest
     * values are only stored, read and serialized, and no method here derives anything from them.
     */
    private int totalReservedTime;
    private int currentReservedTime;
    private int reservedCount;
    private int longestReservedDuration;
    private int totalWorkTime;
    private int currentWorkTime;
    private int workCount;
    private int longestWorkDuration;
    private int totalHoldTime;
    private int currentHoldTime;
    private int holdCount;
    private int longestHoldDuration;
    private int totalReadyTime;
    private int currentReadyTime;
    private int readyCount;
    private int longestReadyDuration;
    private int totalNotReadyTime;
    private int currentNotReadyTime;
    private int notReadyCount;
    private int longestNotReadyDuration;
    private int totalTalkTime;
    private int currentTalkDuration;
    private int talkCount;
    private int longestTalkDuration;


    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getBreakDurationTime() {
        return breakDurationTime;
    }

    public void setBreakDurationTime(int breakDurationTime) {
        this.breakDurationTime = breakDurationTime;
    }

    public long getLogonDuration() {
        return logonDuration;
    }

    public void setLogonDuration(long value) {
        logonDuration = value;
    }

    public long getDurationInStateMillis() {
        return durationInStateMillis;
    }

    public void setDurationInStateMillis(long value) {
        durationInStateMillis = value;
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

    public int getTotalReservedTime() {
        return totalReservedTime;
    }

    public void setTotalReservedTime(int totalReservedTime) {
        this.totalReservedTime = totalReservedTime;
    }

    public int getCurrentReservedTime() {
        return currentReservedTime;
    }

    public void setCurrentReservedTime(int currentReservedTime) {
        this.currentReservedTime = currentReservedTime;
    }

    public int getReservedCount() {
        return reservedCount;
    }

    public void setReservedCount(int reservedCount) {
        this.reservedCount = reservedCount;
    }

    public int getLongestReservedDuration() {
        return longestReservedDuration;
    }

    public void setLongestReservedDuration(int longestReservedDuration) {
        this.longestReservedDuration = longestReservedDuration;
    }

    public int getTotalWorkTime() {
        return totalWorkTime;
    }

    public void setTotalWorkTime(int totalWorkTime) {
        this.totalWorkTime = totalWorkTime;
    }

    public int getCurrentWorkTime() {
        return currentWorkTime;
    }

    public void setCurrentWorkTime(int currentWorkTime) {
        this.currentWorkTime = currentWorkTime;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public int getLongestWorkDuration() {
        return longestWorkDuration;
    }

    public void setLongestWorkDuration(int longestWorkDuration) {
        this.longestWorkDuration = longestWorkDuration;
    }

    public int getTotalHoldTime() {
        return totalHoldTime;
    }

    public void setTotalHoldTime(int totalHoldTime) {
        this.totalHoldTime = totalHoldTime;
    }

    public int getCurrentHoldTime() {
        return currentHoldTime;
    }

    public void setCurrentHoldTime(int currentHoldTime) {
        this.currentHoldTime = currentHoldTime;
    }

    public int getHoldCount() {
        return holdCount;
    }

    public void setHoldCount(int holdCount) {
        this.holdCount = holdCount;
    }

    public int getLongestHoldDuration() {
        return longestHoldDuration;
    }

    public void setLongestHoldDuration(int longestHoldDuration) {
        this.longestHoldDuration = longestHoldDuration;
    }

    public int getTotalReadyTime() {
        return totalReadyTime;
    }

    public void setTotalReadyTime(int totalReadyTime) {
        this.totalReadyTime = totalReadyTime;
    }

    public int getCurrentReadyTime() {
        return currentReadyTime;
    }

    public void setCurrentReadyTime(int currentReadyTime) {
        this.currentReadyTime = currentReadyTime;
    }

    public int getReadyCount() {
        return readyCount;
    }

    public void setReadyCount(int readyCount) {
        this.readyCount = readyCount;
    }

    public int getLongestReadyDuration() {
        return longestReadyDuration;
    }

    public void setLongestReadyDuration(int longestReadyDuration) {
        this.longestReadyDuration = longestReadyDuration;
    }

    public int getTotalNotReadyTime() {
        return totalNotReadyTime;
    }

    public void setTotalNotReadyTime(int totalNotReadyTime) {
        this.totalNotReadyTime = totalNotReadyTime;
    }

    public int getCurrentNotReadyTime() {
        return currentNotReadyTime;
    }

    public void setCurrentNotReadyTime(int currentNotReadyTime) {
        this.currentNotReadyTime = currentNotReadyTime;
    }

    public int getNotReadyCount() {
        return notReadyCount;
    }

    public void setNotReadyCount(int notReadyCount) {
        this.notReadyCount = notReadyCount;
    }

    public int getLongestNotReadyDuration() {
        return longestNotReadyDuration;
    }

    public void setLongestNotReadyDuration(int longestNotReadyDuration) {
        this.longestNotReadyDuration = longestNotReadyDuration;
    }

    public int getTotalTalkTime() {
        return totalTalkTime;
    }

    public void setTotalTalkTime(int totalTalkTime) {
        this.totalTalkTime = totalTalkTime;
    }

    public int getCurrentTalkDuration() {
        return currentTalkDuration;
    }

    public void setCurrentTalkDuration(int currentTalkDuration) {
        this.currentTalkDuration = currentTalkDuration;
    }

    public int getTalkCount() {
        return talkCount;
    }

    public void setTalkCount(int talkCount) {
        this.talkCount = talkCount;
    }

    public int getLongestTalkDuration() {
        return longestTalkDuration;
    }

    public void setLongestTalkDuration(int longestTalkDuration) {
        this.longestTalkDuration = longestTalkDuration;
    }

    /**
     * Sums the six state totals in int arithmetic; breakDurationTime, logonDuration and
     * durationInStateMillis are not part of it. For example, totals 10, 20, 30, 40, 50 and 60 give
     * 210.
     */
    public int getTotalTime() {
        return totalReservedTime + totalWorkTime + totalTalkTime + totalHoldTime + totalReadyTime + totalNotReadyTime;
    }

    /**
     * A zero count returns the total unchanged instead of dividing, which avoids an
     * ArithmeticException. Otherwise integer division truncates: a total of 95 over 4 talks gives
     * 23. With total 0 and count 0 the result is 0.
     */
    public int getAverageTalkDuration() {
        if (talkCount == 0)
            return totalTalkTime;
        else
            return totalTalkTime / talkCount;
    }

    /**
     * Divides the reserved total by answeredCalls, not by reservedCount as
     * getAverageReservedDuration does. For example, 120 reserved over 8 answered calls gives 15,
     * and 0 answered calls returns the 120 unchanged.
     */
    public int getAverageSpeedOfAnswer() {
        if (answeredCalls == 0)
            return totalReservedTime;
        else
            return totalReservedTime / answeredCalls;
    }

    /**
     * Follows the same zero-count rule as getAverageTalkDuration. workCount 0 returns
     * totalWorkTime as is; otherwise, for example, 50 over 3 gives 16.
     */
    public int getAverageWorkDuration() {
        if (workCount == 0)
            return totalWorkTime;
        else
            return totalWorkTime / workCount;
    }

    /**
     * Follows the same pattern for hold: 70 over 4 holds gives 17, and a zero holdCount returns
     * 70.
     */
    public int getAverageHoldDuration() {
        if (holdCount == 0)
            return totalHoldTime;
        else
            return totalHoldTime / holdCount;
    }

    /**
     * Follows the same pattern for ready time, dividing by readyCount only when it is non-zero.
     */
    public int getAverageReadyTime() {
        if (readyCount == 0)
            return totalReadyTime;
        else
            return totalReadyTime / readyCount;
    }

    /**
     * Follows the same pattern for not-ready time, dividing by notReadyCount only when it is
     * non-zero.
     */
    public int getAverageNotReadyTime() {
        if (notReadyCount == 0)
            return totalNotReadyTime;
        else
            return totalNotReadyTime / notReadyCount;
    }

    /**
     * Adds the talk and reserved totals in int before dividing by reservedCount. For example, talk
     * 300 plus reserved 60 over 3 reservations gives 120. With reservedCount 0 the undivided sum,
     * 360, is returned.
     */
    public int getAverageHandleDuration() {
        if (reservedCount == 0)
            return totalTalkTime + totalReservedTime;
        else
            return (totalTalkTime + totalReservedTime) / reservedCount;
    }

    /**
     * Uses the same divisor as getAverageHandleDuration but only the reserved total, so 60 over 3
     * gives 20.
     */
    public int getAverageReservedDuration() {
        if (reservedCount == 0)
            return totalReservedTime;
        else
            return totalReservedTime / reservedCount;
    }

    /**
     * Builds the JSON text by hand from the getters. This works only because every value is a
     * number, so nothing needs quoting or escaping. The derived averages and getTotalTime are not
     * written; only the 30 stored figures are.
     */
    public String getJsonString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"logonDuration\":" + getLogonDuration() + ",");
        stringBuilder.append("\"answeredCalls\":" + getAnsweredCalls() + ",");
        stringBuilder.append("\"abandonedCalls\":" + getAbandonedCalls() + ",");
        // Writes the current clock, not the saveTime field, so each call produces a fresh
        // timestamp.
        stringBuilder.append("\"saveTime\":" + System.currentTimeMillis() + ",");
        stringBuilder.append("\"breakDurationTime\":" + getBreakDurationTime() + ",");
        stringBuilder.append("\"totalReservedTime\":" + getTotalReservedTime() + ",");
        stringBuilder.append("\"totalWorkTime\":" + getTotalWorkTime() + ",");
        stringBuilder.append("\"totalTalkTime\":" + getTotalTalkTime() + ",");
        stringBuilder.append("\"totalHoldTime\":" + getTotalHoldTime() + ",");
        stringBuilder.append("\"totalReadyTime\":" + getTotalReadyTime() + ",");
        stringBuilder.append("\"totalNotReadyTime\":" + getTotalNotReadyTime() + ",");
        stringBuilder.append("\"currentTalkDuration\":" + getCurrentTalkDuration() + ",");
        stringBuilder.append("\"talkCount\":" + getTalkCount() + ",");
        stringBuilder.append("\"longestTalkDuration\":" + getLongestTalkDuration() + ",");
        stringBuilder.append("\"currentReservedTime\":" + getCurrentReservedTime() + ",");
        stringBuilder.append("\"reservedCount\":" + getReservedCount() + ",");
        stringBuilder.append("\"longestReservedDuration\":" + getLongestReservedDuration() + ",");
        stringBuilder.append("\"currentWorkTime\":" + getCurrentWorkTime() + ",");
        stringBuilder.append("\"workCount\":" + getWorkCount() + ",");
        stringBuilder.append("\"longestWorkDuration\":" + getLongestWorkDuration() + ",");
        stringBuilder.append("\"currentHoldTime\":" + getCurrentHoldTime() + ",");
        stringBuilder.append("\"holdCount\":" + getHoldCount() + ",");
        stringBuilder.append("\"longestHoldDuration\":" + getLongestHoldDuration() + ",");
        stringBuilder.append("\"currentReadyTime\":" + getCurrentReadyTime() + ",");
        stringBuilder.append("\"readyCount\":" + getReadyCount() + ",");
        stringBuilder.append("\"longestReadyDuration\":" + getLongestReadyDuration() + ",");
        stringBuilder.append("\"currentNotReadyTime\":" + getCurrentNotReadyTime() + ",");
        stringBuilder.append("\"notReadyCount\":" + getNotReadyCount() + ",");
        stringBuilder.append("\"longestNotReadyDuration\":" + getLongestNotReadyDuration() + ",");
        // This last member is the only one without a trailing comma. A key appended after it needs
        // a comma added here, or the text stops being valid JSON.
        stringBuilder.append("\"durationInStateMillis\":" + getDurationInStateMillis());
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    /**
     * Sets every field explicitly even though Java already zeroes them. The only non-zero starting
     * value is saveTime, taken from the clock at construction.
     */
    public RealTimeInfoLocal() {
        this.setLogonDuration(0);
        this.setDurationInStateMillis(0);
        this.setAnsweredCalls(0);
        this.setAbandonedCalls(0);
        this.setSaveTime(System.currentTimeMillis());
        this.setBreakDurationTime(0);

        this.setTotalReservedTime(0);
        this.setTotalWorkTime(0);
        this.setTotalTalkTime(0);
        this.setTotalHoldTime(0);
        this.setTotalReadyTime(0);
        this.setTotalNotReadyTime(0);

        this.setTalkCount(0);
        this.setLongestTalkDuration(0);
        this.setCurrentTalkDuration(0);
        this.setCurrentReservedTime(0);
        this.setCurrentReservedTime(0);
        this.setReservedCount(0);
        this.setLongestReservedDuration(0);
        this.setCurrentWorkTime(0);
        this.setWorkCount(0);
        this.setLongestWorkDuration(0);
        this.setCurrentHoldTime(0);
        this.setHoldCount(0);
        this.setLongestHoldDuration(0);
        this.setCurrentReadyTime(0);
        this.setReadyCount(0);
        this.setLongestReadyDuration(0);
        this.setCurrentNotReadyTime(0);
        this.setNotReadyCount(0);
        this.setLongestNotReadyDuration(0);
    }

    /**
     * All 30 keys must be present and numeric. A missing key makes getJsonNumber return null, so
     * the following longValue or intValue call throws NullPointerException, while a non-numeric
     * value throws ClassCastException; both are caught below. Numbers too large for int are
     * narrowed by intValue rather than rejected. Fields set before a failure stay set, but no
     * object escapes because construction throws.
     */
    public RealTimeInfoLocal(JsonObject jsonObj) throws Exception
    {
        try {
            // These keys are read in a different order from the one getJsonString writes them in.
            // Lookups are by name, so the order does not matter.
            this.setLogonDuration(jsonObj.getJsonNumber("logonDuration").longValue());
            this.setDurationInStateMillis(jsonObj.getJsonNumber("durationInStateMillis").longValue());
            this.setAnsweredCalls(jsonObj.getJsonNumber("answeredCalls").intValue());
            this.setAbandonedCalls(jsonObj.getJsonNumber("abandonedCalls").intValue());
            this.setBreakDurationTime(jsonObj.getJsonNumber("breakDurationTime").intValue());
            // Here saveTime is restored from the stored value, so a parsed object keeps the time
            // at which its string was written.
            this.setSaveTime(jsonObj.getJsonNumber("saveTime").longValue());

            this.setTotalReservedTime(jsonObj.getJsonNumber("totalReservedTime").intValue());
            this.setTotalWorkTime(jsonObj.getJsonNumber("totalWorkTime").intValue());
            this.setTotalTalkTime(jsonObj.getJsonNumber("totalTalkTime").intValue());
            this.setTotalHoldTime(jsonObj.getJsonNumber("totalHoldTime").intValue());
            this.setTotalReadyTime(jsonObj.getJsonNumber("totalReadyTime").intValue());
            this.setTotalNotReadyTime(jsonObj.getJsonNumber("totalNotReadyTime").intValue());

            this.setTalkCount(jsonObj.getJsonNumber("talkCount").intValue());
            this.setCurrentTalkDuration(jsonObj.getJsonNumber("currentTalkDuration").intValue());
            this.setLongestTalkDuration(jsonObj.getJsonNumber("longestTalkDuration").intValue());
            this.setCurrentReservedTime(jsonObj.getJsonNumber("currentReservedTime").intValue());
            this.setReservedCount(jsonObj.getJsonNumber("reservedCount").intValue());
            this.setLongestReservedDuration(jsonObj.getJsonNumber("longestReservedDuration").intValue());
            this.setCurrentWorkTime(jsonObj.getJsonNumber("currentWorkTime").intValue());
            this.setWorkCount(jsonObj.getJsonNumber("workCount").intValue());
            this.setLongestWorkDuration(jsonObj.getJsonNumber("longestWorkDuration").intValue());
            this.setCurrentHoldTime(jsonObj.getJsonNumber("currentHoldTime").intValue());
            this.setHoldCount(jsonObj.getJsonNumber("holdCount").intValue());
            this.setLongestHoldDuration(jsonObj.getJsonNumber("longestHoldDuration").intValue());
            this.setCurrentReadyTime(jsonObj.getJsonNumber("currentReadyTime").intValue());
            this.setReadyCount(jsonObj.getJsonNumber("readyCount").intValue());
            this.setLongestReadyDuration(jsonObj.getJsonNumber("longestReadyDuration").intValue());
            this.setCurrentNotReadyTime(jsonObj.getJsonNumber("currentNotReadyTime").intValue());
            this.setNotReadyCount(jsonObj.getJsonNumber("notReadyCount").intValue());
            this.setLongestNotReadyDuration(jsonObj.getJsonNumber("longestNotReadyDuration").intValue());

        } catch (Exception e) {
            // A failure of any type is logged with the class and constructor name. It is then
            // replaced by a plain Exception whose message is the localized
            // "fileIsNotInCorrectFormat" resource. The original exception is not attached as a
            // cause, so callers see only that message.
            ApplicationContext.getLogger().log("RealTimeInfoLocal","RealTimeInfoLocal(JsonObject jsonObj)",e.getMessage(),e);
            throw new Exception(ApplicationContext.getResource().getString("fileIsNotInCorrectFormat"));
        }
    }
}
