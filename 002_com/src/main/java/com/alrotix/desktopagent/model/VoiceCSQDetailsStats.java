/*
 * Plain mutable bean for one agent's real-time statistics: id, name, state and how long that state
 * has lasted, skill group, reason with its code, and the agent's voice CSQ names.
 */
package com.alrotix.desktopagent.model;

import java.util.List;

/**
 * One agent of the UCCX real-time VoiceCSQDetailsStats.
 */
public class VoiceCSQDetailsStats {

    private String agentId;
    private String agentName;
    private String agentState;
    private String skillGroup;
    /**
     * An int with no unit given here; like agentName and agentState, it has a setter but no
     * getter.
     */
    private int agentStateDuration;
    private String reason;
    private int reasonCode;
    private List<String> agentVoiceCSQNames;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAgentState(String agentState) {
        this.agentState = agentState;
    }

    public String getSkillGroup() {
        return skillGroup;
    }

    public void setSkillGroup(String skillGroup) {
        this.skillGroup = skillGroup;
    }

    public void setAgentStateDuration(int agentStateDuration) {
        this.agentStateDuration = agentStateDuration;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public List<String> getAgentVoiceCSQNames() {
        return agentVoiceCSQNames;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through the getter.
     */
    public void setAgentVoiceCSQNames(List<String> agentVoiceCSQNames) {
        this.agentVoiceCSQNames = agentVoiceCSQNames;
    }
}
