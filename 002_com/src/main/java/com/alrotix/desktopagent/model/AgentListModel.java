/*
 * Holds one agent for a list box: equality and hash code come from the agent id alone, so the same
 * agent built with or without a name matches, while toString gives the name the box displays.
 */
package com.alrotix.desktopagent.model;

/**
 * An agent in the manual-routing agent box: shown by name, the same agent by id.
 */
public class AgentListModel {

    private String agentId;
    private String name;

    /**
     * Leaves name null, so toString returns null for agents made this way.
     */
    public AgentListModel(String agentId) {
        this.agentId = agentId;
    }

    public AgentListModel(String agentId, String name) {
        this.agentId = agentId;
        this.name = name;
    }

    public String getAgentId() {
        return agentId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AgentListModel))
            return false;
        AgentListModel other = (AgentListModel) obj;
        // An instance whose id is null equals no object.
        return this.agentId != null && this.agentId.equals(other.agentId);
    }

    @Override
    public int hashCode() {
        return agentId == null ? 0 : agentId.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
