/*
 * Holds counters, totals, maxima and averages that callers set, plus a list of Queue entries from
 * which it derives combined figures. getCallInQueues adds up waiting calls across all queues,
 * getOldestInQueue takes the largest age of any queue's oldest item, and getTotalTime adds the six
 * total fields. Queue keeps its oldest item as a millisecond timestamp and turns it into an age
 * against the current clock, so derived ages change from one call to the next. setQueues must be
 * called before the two queue-derived getters, which do not guard against a null list.
 */
package com.alrotix.finesseclient.model;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RealTimeInfo {

    private long durationInStateMillis;
    private long logonDuration;
    private int answeredCalls;
    private int abandonedCalls;
    private int averageSpeedOfAnswer;
    private int callsReceived;

    /**
     * These six totals are exactly what getTotalTime adds; a new total field is left out of that
     * sum unless getTotalTime is edited too.
     */
    private int totalReservedTime;
    private int totalWorkTime;
    private int totalTalkTime;
    private int totalHoldTime;
    private int totalReadyTime;
    private int totalNotReadyTime;

    /**
     * Maxima and averages are stored as given; nothing in this class computes them from the totals
     * or counts.
     */
    private int maxWorkTime;
    private int longestTalkDuration;
    private int longestHoldDuration;
    private int maxReadyTime;
    private int maxNotReadyTime;

    private int averageHandleDuration;
    private int averageWorkDuration;
    private int averageTalkDuration;
    private int averageHoldDuration;

    private int averageReadyTime;
    private int averageNotReadyTime;

    /**
     * Null until setQueues is called, so getCallInQueues and getOldestInQueue throw
     * NullPointerException before then, while toString just prints null.
     */
    private List<Queue> queues;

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

    public List<Queue> getQueues() {
        return queues;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list change what the derived getters
     * return.
     */
    public void setQueues(List<Queue> queues) {
        this.queues = queues;
    }

    /**
     * Sums currentWaitingCalls over every queue in int arithmetic; an empty list gives 0, and
     * queues holding 3 and 2 waiting calls give 5.
     */
    public int getCallInQueues() {
        return queues.stream().mapToInt(Queue::getCurrentWaitingCalls).sum();
    }

    /**
     * Takes the largest age in milliseconds, each computed at call time from the clock; a queue
     * without a positive timestamp adds 0, an empty list yields 0 through orElse, and ages 4000
     * and 90000 give 90000.
     */
    public long getOldestInQueue() {
        return queues.stream().mapToLong(Queue::getCurrentOldestInMillis).max().orElse(0);
    }

    /**
     * Plain int sum with no unit conversion, so all six totals must share one unit; totals 10, 20,
     * 300, 40, 500 and 60 give 930.
     */
    public int getTotalTime() {
        return totalReservedTime + totalWorkTime + totalTalkTime + totalHoldTime + totalReadyTime + totalNotReadyTime;
    }

    @Override
    public String toString() {
        // Prints stored fields only, not the derived values, so it never reads the clock and does
        // not fail when queues is null.
        return "RealTimeInfo{" +
                "durationInStateMillis=" + durationInStateMillis +
                ", logonDuration=" + logonDuration +
                ", answeredCalls=" + answeredCalls +
                ", abandonedCalls=" + abandonedCalls +
                ", averageTalkDuration=" + averageTalkDuration +
                ", averageSpeedOfAnswer=" + averageSpeedOfAnswer +
                ", totalReservedTime=" + totalReservedTime +
                ", totalWorkTime=" + totalWorkTime +
                ", totalTalkTime=" + totalTalkTime +
                ", totalHoldTime=" + totalHoldTime +
                ", totalReadyTime=" + totalReadyTime +
                ", totalNotReadyTime=" + totalNotReadyTime +
                ", callsReceived=" + callsReceived +
                ", longestTalkDuration=" + longestTalkDuration +
                ", averageHoldDuration=" + averageHoldDuration +
                ", longestHoldDuration=" + longestHoldDuration +
                ", averageHandleDuration=" + averageHandleDuration +
                ", averageWorkDuration=" + averageWorkDuration +
                ", maxReadyTime=" + maxReadyTime +
                ", averageReadyTime=" + averageReadyTime +
                ", maxNotReadyTime=" + maxNotReadyTime +
                ", averageNotReadyTime=" + averageNotReadyTime +
                ", maxWorkTime=" + maxWorkTime +
                ", queues=" + queues +
                '}';
    }

    /**
     * One queue's name, its waiting-call count and the timestamp of its oldest waiting item; the
     * age is recomputed from the system clock on each request instead of being stored.
     */
    public static class Queue {

        private String name;
        private int currentWaitingCalls;
        /**
         * Millisecond timestamp on the same clock as System.currentTimeMillis; zero or a negative
         * value makes the reported age 0.
         */
        private long currentOldest;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCurrentWaitingCalls() {
            return currentWaitingCalls;
        }

        public void setCurrentWaitingCalls(int currentWaitingCalls) {
            this.currentWaitingCalls = currentWaitingCalls;
        }

        public long getCurrentOldest() {
            return currentOldest;
        }

        public void setCurrentOldest(long currentOldest) {
            this.currentOldest = currentOldest;
        }

        /**
         * Returns now minus currentOldest when the timestamp is positive, else 0; with
         * currentOldest set to now minus 125000 the result is 125000, and a timestamp ahead of the
         * clock gives a negative age.
         */
        public Long getCurrentOldestInMillis() {
            return currentOldest > 0 ? System.currentTimeMillis() - currentOldest : 0;
        }

        /**
         * Formats the age from a single clock reading made through getCurrentOldestInMillis.
         */
        public String getCurrentOldestInMin() {
            return getTimeInMin(getCurrentOldestInMillis());
        }

        /**
         * Splits milliseconds into whole minutes and leftover seconds and drops any remaining
         * milliseconds; 125000 ms gives 2 minutes with 5000 ms left, so "02:05". Minutes are never
         * wrapped into hours and %02d pads without truncating, so 3900000 ms prints "65:00".
         */
        private String getTimeInMin(long milliSeconds) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds);
            // Removing the whole minutes first keeps the seconds part below 60; without it 125000
            // ms would show 125 seconds.
            milliSeconds -= TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds);

            return String.format("%02d:%02d", minutes, seconds);
        }

        @Override
        public String toString() {
            // Shows the raw currentOldest timestamp rather than its age, so the text does not
            // depend on when it is printed.
            return "Queue{" +
                    "name='" + name + '\'' +
                    ", currentWaitingCalls=" + currentWaitingCalls +
                    ", currentOldest=" + currentOldest +
                    '}';
        }
    }
}
