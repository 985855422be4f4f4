package com.alrotix.desktopagent.model;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One CSQ of the UCCX real-time AgentCSQStats (csqName, currentWaitingCalls, currentOldest, AgentIds).
 * currentOldest is the start time (epoch millis) of the oldest call waiting in the CSQ, 0 when none waits.
 */
public class AgentCSQStats {

    private String name;
    private int currentWaitingCalls;
    private long currentOldest;
    private List<String> agentIds;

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

    public void setCurrentOldest(long currentOldest) {
        this.currentOldest = currentOldest;
    }

    public Long getCurrentOldestInMillis() {
        return currentOldest > 0 ? System.currentTimeMillis() - currentOldest : 0;
    }

    public String getCurrentOldestInMin() {
        long milliSeconds = getCurrentOldestInMillis();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds);
        milliSeconds -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds);

        return String.format("%02d:%02d", minutes, seconds);
    }

    public List<String> getAgentIds() {
        return agentIds;
    }

    public void setAgentIds(List<String> agentIds) {
        this.agentIds = agentIds;
    }
}
