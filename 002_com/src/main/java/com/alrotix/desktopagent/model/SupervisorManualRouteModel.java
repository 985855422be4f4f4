package com.alrotix.desktopagent.model;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Model class which holds values required to manual routing of calls.
 */
public class SupervisorManualRouteModel {
	/** Queue list. */
	private ObservableList<String> queueList;
	/** Agent list. */
	private ObservableList<AgentListModel> agentList;

	/**
	 * Returns queue list.
	 * 
	 * @return queueList
	 */
	public ObservableList<String> getQueueList() {
		if (queueList == null) {
			queueList = FXCollections.observableArrayList();
		}
		return queueList;
	}

	/**
	 * Sets queue list.
	 * 
	 * @param queueList
	 *            queue list.
	 */
	public void setQueueList(ObservableList<String> queueList) {
		this.queueList = queueList;
	}

	/**
	 * Returns agent list.
	 * 
	 * @return agent list.
	 */
	public ObservableList<AgentListModel> getAgentList() {
		if (agentList == null) {
			agentList = FXCollections.observableArrayList();
		}
		return agentList;
	}

	/**
	 * Sets agent list.
	 * 
	 * @param agentList
	 *            agent list.
	 */
	public void setAgentList(ObservableList<AgentListModel> agentList) {
		this.agentList = agentList;
	}
}
