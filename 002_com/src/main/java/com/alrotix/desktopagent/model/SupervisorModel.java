package com.alrotix.desktopagent.model;

/**
 * Supervisor model class that is intanced in application to provide binded
 * models.
 */
public class SupervisorModel {

	private TeamStatesChartModel chartModel = new TeamStatesChartModel();

	/**
	 * Returns team states model.
	 * 
	 * @return team states model.
	 */
	public TeamStatesChartModel getChartModel() {
		return chartModel;
	}

	/**
	 * Sets team states model.
	 * 
	 * @param chartModel
	 *            team states model.
	 */
	public void setChartModel(TeamStatesChartModel chartModel) {
		this.chartModel = chartModel;
	}
}
