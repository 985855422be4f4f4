/*
 * Holds the slices of a JavaFX pie chart of team member states, along with integer counts and a
 * team name. The constructor creates eleven PieChart.Data slices with null names, all at 0 except
 * noMember at 100, and then calls resetCounts. resetCounts clears only the counts and the team
 * name, so callers must update slice values separately from the counts.
 */
package com.alrotix.desktopagent.model;

import javafx.scene.chart.PieChart.Data;

public class TeamStatesChartModel {
	/**
	 * Starts at 100 while every other slice starts at 0. A chart given only fresh slices therefore
	 * draws this one as the whole pie, 100 of 100; if readyAgents is then set to 3 and this slice
	 * stays at 100, ready gets 3/103 of the circle.
	 */
	private Data noMember;
	private Data readyAgents;
	private Data talkingAgents;
	private Data workingAgents;
	private Data reservedAgents;
	private Data notReadyAgents;
	/**
	 * The counts are separate from the slice values; setting a count never changes any Data value.
	 */
	private int readyAgentsCount;
	private int talkingAgentsCount;
	private int workingAgentsCount;
	private int reservedAgentsCount;
	private int notReadyAgentsCount;
	/**
	 * Not derived from the other counts; nothing here sums them into this field.
	 */
	private int totalAgentsCount;
	private String teamName;
	
	private Data talkInb;
	private Data talkOut;
	private Data talkInt;
	private Data wrapUpRdy;
	private Data wrapUpNotRdy;
	
	private int talkInbCount;
	private int talkOutCount;
	private int talkIntCount;
	private int wrapUpRdyCount;
	private int wrapUpNotRdyCount;

	

	public TeamStatesChartModel() {
		// Slices get null names, and this class never assigns one.
		readyAgents = new Data(null,0);
		talkingAgents = new Data(null,0);
		workingAgents = new Data(null,0);
		reservedAgents = new Data(null,0);
		notReadyAgents = new Data(null,0);
		noMember = new Data(null,100);
		
		talkInb = new Data(null, 0);
		talkOut = new Data(null, 0);
		talkInt = new Data(null, 0);
		wrapUpRdy = new Data(null, 0);
		wrapUpNotRdy = new Data(null, 0);
		
		// Runs after the slices are built and clears the counts and teamName; it does not touch
		// the Data values set just above.
		resetCounts();
		
	}
	
	/**
	 * Clears the counts and teamName only. For example, a readyAgents slice at 4 stays at 4 while
	 * readyAgentsCount becomes 0, so the chart keeps its old proportions until each slice is
	 * updated.
	 */
	public void resetCounts() {
		this.reservedAgentsCount = 0;
		this.notReadyAgentsCount = 0;
		this.readyAgentsCount = 0;
		this.workingAgentsCount = 0;
		this.talkingAgentsCount = 0;
		this.totalAgentsCount = 0;
		this.teamName = "";
		this.talkInbCount = 0;
		this.talkOutCount = 0;
		this.talkIntCount = 0;
		this.wrapUpRdyCount = 0;
		this.wrapUpNotRdyCount = 0;
	}

	public Data getNoMember() {
		return noMember;
	}

	/**
	 * Replaces only the stored reference; a chart whose data list already holds the previous Data
	 * object keeps showing that object.
	 */
	public void setNoMember(Data noMember) {
		this.noMember = noMember;
	}

	public Data getReadyAgents() {
		return readyAgents;
	}

	public void setReadyAgents(Data readyAgents) {
		this.readyAgents = readyAgents;
	}

	public Data getTalkingAgents() {
		return talkingAgents;
	}

	public void setTalkingAgents(Data talkingAgents) {
		this.talkingAgents = talkingAgents;
	}

	public Data getWorkingAgents() {
		return workingAgents;
	}

	public void setWorkingAgents(Data workingAgents) {
		this.workingAgents = workingAgents;
	}

	public Data getReservedAgents() {
		return reservedAgents;
	}

	public void setReservedAgents(Data reservedAgents) {
		this.reservedAgents = reservedAgents;
	}

	public Data getNotReadyAgents() {
		return notReadyAgents;
	}

	public void setNotReadyAgents(Data notReadyAgents) {
		this.notReadyAgents = notReadyAgents;
	}

	

	public int getReadyAgentsCount() {
		return readyAgentsCount;
	}

	public void setReadyAgentsCount(int readyAgentsCount) {
		this.readyAgentsCount = readyAgentsCount;
	}

	public int getTalkingAgentsCount() {
		return talkingAgentsCount;
	}

	public void setTalkingAgentsCount(int talkingAgentsCount) {
		this.talkingAgentsCount = talkingAgentsCount;
	}

	public int getWorkingAgentsCount() {
		return workingAgentsCount;
	}

	public void setWorkingAgentsCount(int workingAgentsCount) {
		this.workingAgentsCount = workingAgentsCount;
	}

	public int getReservedAgentsCount() {
		return reservedAgentsCount;
	}

	public void setReservedAgentsCount(int reservedAgentsCount) {
		this.reservedAgentsCount = reservedAgentsCount;
	}

	public int getNotReadyAgentsCount() {
		return notReadyAgentsCount;
	}

	public void setNotReadyAgentsCount(int notReadyAgentsCount) {
		this.notReadyAgentsCount = notReadyAgentsCount;
	}

	public int getTotalAgentsCount() {
		return totalAgentsCount;
	}

	public void setTotalAgentsCount(int totalAgentsCount) {
		this.totalAgentsCount = totalAgentsCount;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public Data getTalkInb() {
		return talkInb;
	}

	public void setTalkInb(Data talkInb) {
		this.talkInb = talkInb;
	}

	public Data getTalkOut() {
		return talkOut;
	}

	public void setTalkOut(Data talkOut) {
		this.talkOut = talkOut;
	}

	public Data getTalkInt() {
		return talkInt;
	}

	public void setTalkInt(Data talkInt) {
		this.talkInt = talkInt;
	}

	public Data getWrapUpRdy() {
		return wrapUpRdy;
	}

	public void setWrapUpRdy(Data wrapUpRdy) {
		this.wrapUpRdy = wrapUpRdy;
	}

	public Data getWrapUpNotRdy() {
		return wrapUpNotRdy;
	}

	public void setWrapUpNotRdy(Data wrapUpNotRdy) {
		this.wrapUpNotRdy = wrapUpNotRdy;
	}

	public int getTalkInbCount() {
		return talkInbCount;
	}

	public void setTalkInbCount(int talkInbCount) {
		this.talkInbCount = talkInbCount;
	}

	public int getTalkOutCount() {
		return talkOutCount;
	}

	public void setTalkOutCount(int talkOutCount) {
		this.talkOutCount = talkOutCount;
	}

	public int getTalkIntCount() {
		return talkIntCount;
	}

	public void setTalkIntCount(int talkIntCount) {
		this.talkIntCount = talkIntCount;
	}

	public int getWrapUpRdyCount() {
		return wrapUpRdyCount;
	}

	public void setWrapUpRdyCount(int wrapUpRdyCount) {
		this.wrapUpRdyCount = wrapUpRdyCount;
	}

	public int getWrapUpNotRdyCount() {
		return wrapUpNotRdyCount;
	}

	public void setWrapUpNotRdyCount(int wrapUpNotRdyCount) {
		this.wrapUpNotRdyCount = wrapUpNotRdyCount;
	}

}
