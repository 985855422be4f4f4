package com.alrotix.desktopagent.page.main.maintabs.teamqueues;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.AgentCSQStats;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.desktopagent.model.Queues.Queue;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.SupervisorTeamQueuesModel;
import com.alrotix.desktopagent.model.SupervisorTeamQueuesModel.SupervisorTeamQueueMember;
import com.alrotix.desktopagent.model.SupervisorTeamQueuesModel.SupervisorTeamQueueMember.QueueAgent;
import com.alrotix.desktopagent.model.Team;
import com.alrotix.desktopagent.model.TeamMemberRealTime;
import com.alrotix.desktopagent.model.TeamStatesChartModel;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.VoiceIAQStats;
import com.alrotix.desktopagent.model.WBReasonCodes;
import com.alrotix.desktopagent.model.WBTeamMembers;
import com.alrotix.desktopagent.model.WBTeamMembers.WBTeamMember;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.finesseclient.impl.RESTApi;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Line;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import org.apache.commons.lang.WordUtils;

public class TeamQueuesController extends Pane {

	private RESTApi api;
	private CallController callController;
	/**
	 * Set true while a poll tick is fetching and checked at the start of each tick; it is cleared
	 * once the UI update has been queued with runLater, not once that update has run.
	 */
	private Boolean isQueueTaskRunning;
	/**
	 * Lets the first tick run even when the tab is not showing or a menu is open, so the view is
	 * filled once at startup.
	 */
	private Boolean isQueueuTaskFirstRun;
	/**
	 * Handle of the repeating poll started by setTask; cancelTask cancels it.
	 */
	private ScheduledFuture task;
	/**
	 * Cleared and refilled on every update; holds one member per queue plus the calls-in-queue
	 * count and oldest-call text shown at the top.
	 */
	private SupervisorTeamQueuesModel queuesModel;
	/**
	 * Holds the chart slices and the per-state agent counters; updateQI resets the counters and
	 * getQueueAgent increments them once per listed agent.
	 */
	private TeamStatesChartModel chartModel;

	/**
	 * Name of the queue whose detail view is refreshed on each update; the empty string means none
	 * is chosen. Row clicks and the menu item set it, and hideInformation clears it.
	 */
	private String selectedQueue;
	/**
	 * One-shot request to switch to the detail view, set by a click and consumed by the next
	 * updateQI.
	 */
	private Boolean openQI;
	/**
	 * True while a row's popup menu is showing; poll ticks then skip, so the rows are not cleared
	 * and rebuilt under the open menu.
	 */
	private Boolean isMenuOpen;

	/**
	 * Injected by FXML and then overwritten by the constructor argument. A poll tick treats the
	 * tab as showing only while queuePanel is among this pane's children.
	 */
	@FXML
	private StackPane contentPanel;
	/**
	 * Host pane this control adds itself to. Its height drives the size bindings set up in the
	 * constructor.
	 */
	@FXML
	private Pane queuePanel;
	@FXML
	private Label lblTeamName;
	@FXML
	private VBox teamQeueuPanel;
	@FXML
	private Label callInQueuesValue;
	@FXML
	private Label oldestInQueueValue;
	@FXML
	private Label callInQueuesText;
	@FXML
	private Label oldestInQueueText;
	/**
	 * Shown by the update methods when no queue matched, and hidden at the start of every update.
	 */
	@FXML
	private Label noQueuesAvailable;
	/**
	 * Detail view of one queue. It and teamQueues are toggled in opposite directions by
	 * showInformation and hideInformation.
	 */
	@FXML
	private Pane qeueueInformation;
	@FXML
	private Pane teamQueues;

	/**
	 * Fields prefixed QI belong to the single-queue detail view filled by updateQI.
	 */
	@FXML
	private ScrollPane QIteamQeueuScrollPane;
	@FXML
	private Pane QIcallInQueuePanel;
	@FXML
	private Label QIcallInQueuesText;
	@FXML
	private Label QIcallInQueuesValue;
	@FXML
	private Pane QIoldestInQueuePanel;
	@FXML
	private Label QIoldestInQueueText;
	@FXML
	private Label QIoldestInQueueValue;
	@FXML
	private Label QIloggedInAgents;
	@FXML
	private DoughnutChart QIQueuesChart;
	@FXML
	private Label QIqueueuName;
	@FXML
	private ImageView QIstatusColor;
	@FXML
	private Label QIlblCallsReceived;
	@FXML
	private Label QIlblCallsAnswered;
	@FXML
	private Label QIlblCallsAbondoned;
	@FXML
	private Label QIlblCallsDequeued;
	@FXML
	private Label QIlblAvgTalkTime;
	@FXML
	private Label QIlblMaxTalkTime;
	@FXML
	private Label QIlblAvgWaitTime;
	@FXML
	private Label QIlblMaxWaitTime;
	@FXML
	private VBox QIAgents;
	/**
	 * Agent counts beside the chart legend used in UCCX mode; updateDoughnutChart fills them and
	 * setTeamQeueuVisuals hides them in the other mode.
	 */
	@FXML
	private Label lblReadyAgents;
	@FXML
	private Label lblTalkingAgents;
	@FXML
	private Label lblWorkingAgents;
	@FXML
	private Label lblReservedAgents;
	@FXML
	private Label lblNotReadyAgents;
	/**
	 * Shown instead of the detail content when selectedQueue is empty or missing from the latest
	 * data.
	 */
	@FXML
	private Pane paneWarningMessage;
	@FXML
	private Button btnBack;

	@FXML
	private Label lblReady;
	@FXML
	private Label lblTalking;
	@FXML
	private Label lblWorking;
	@FXML
	private Label lblReserved;
	@FXML
	private Label lblNotReady;

	@FXML
	private Label lblCallsReceived;
	@FXML
	private Label lblCallsAnswered;
	@FXML
	private Label lblCallsAbandoned;
	@FXML
	private Label lblCallsDequeued;
	@FXML
	private Label lblAvgTalkTime;
	@FXML
	private Label lblMaxTalkTime;
	@FXML
	private Label lblAvgWaitTime;
	@FXML
	private Label lblMaxWaitTime;

	@FXML
	private Label lblAgentsLoggedOut;
	@FXML
	private Label lblDataCannotBePopulated;
	@FXML
	private Label lblWhileAgentsLoggedOut;
	/**
	 * Holds team names as plain strings; the selected item's toString is looked up as a team name
	 * on every UCCX poll tick.
	 */
	@FXML
	private ComboBox teamChoiceBox;
	@FXML
	private Pane queuesPane;
	@FXML
	private ScrollPane teamQeueuScrollPane;

	/**
	 * Panels that setTeamQeueuVisuals hides or moves in non-UCCX mode, where the per-call
	 * statistics are not available.
	 */
	@FXML
	private Pane oldestInQueuePanel;
	@FXML
	private Pane callInQueuePanel;
	@FXML
	private Pane paneCallsReceived;
	@FXML
	private Pane paneCallsAnswered;
	@FXML
	private Pane paneCallsAbandoned;
	@FXML
	private Pane paneCallsDequeued;
	@FXML
	private Pane paneAvgTalkTime;
	@FXML
	private Pane paneMaxTalkTime;
	@FXML
	private Pane paneAvgWaitTime;
	@FXML
	private Pane paneMaxWaitTime;
	@FXML
	private Pane paneChartInfo;

	@FXML
	private Label lblReadyDots;
	@FXML
	private Label lblTalkingDots;
	@FXML
	private Label lblWorkingDots;
	@FXML
	private Label lblReservedDots;
	@FXML
	private Label lblNotReadyDots;

	/**
	 * Fields prefixed E form the chart legend for non-UCCX mode; setTeamQeueuVisuals hides and
	 * unmanages them in UCCX mode.
	 */
	@FXML
	private Label ElblReady;
	@FXML
	private Label ElblReadyDots;
	@FXML
	private Label ElblReadyAgents;
	@FXML
	private Label ElblNotReady;
	@FXML
	private Label ElblNotReadyDots;
	@FXML
	private Label ElblNotReadyAgents;
	@FXML
	private Label ElblTalkInb;
	@FXML
	private Label ElblTalkInbDots;
	@FXML
	private Label ElblTalkInbAgents;
	@FXML
	private Label ElblTalkInt;
	@FXML
	private Label ElblTalkIntDots;
	@FXML
	private Label ElblTalkIntAgents;
	@FXML
	private Label ElblTalkOut;
	@FXML
	private Label ElblTalkOutDots;
	@FXML
	private Label ElblTalkOutAgents;
	@FXML
	private Label ElblWrapUpRdy;
	@FXML
	private Label ElblWrapUpRdyDots;
	@FXML
	private Label ElblWrapUpRdyAgents;
	@FXML
	private Label ElblWrapUpNotRdy;
	@FXML
	private Label ElblWrapUpNotRdyDots;
	@FXML
	private Label ElblWrapUpNotRdyAgents;

	public TeamQueuesController(RESTApi api, CallController callController, Pane queuePanel, StackPane contentPanel) {
		FXMLLoader loader = new FXMLLoader(ClassLoader.getSystemResource("com/alrotix/desktopagent/page/main/maintabs/teamqueues/team-queues.fxml"));
		loader.setRoot(this);
		loader.setController(this);

		try {
			loader.load();
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("TeamQueuesController", "TeamQueuesController(RESTApi api, CallController callController, Pane queuePanel, StackPane contentPanel)", ex.getMessage(), ex);

			throw new RuntimeException(ex);
		}

		this.api = api;
		this.callController = callController;
		// These assignments must come before initiliazeQeueueTab, because its poll starts at once
		// on another thread and reads both panes.
		this.queuePanel = queuePanel;
		this.contentPanel = contentPanel;

		queuePanel.getChildren().add(this);
		// Fills the team list first, then builds the chart and starts polling; the first tick may
		// run on the scheduler thread while localization and the visual setup below are still
		// running.
		initiliazeQeueueTab();
		localization();
		setTeamQeueuVisuals();

		// Bound after setTeamQeueuVisuals, so these bindings replace the fixed 425 height that
		// method sets in non-UCCX mode. With a host pane 700 high, queuesPane asks for 525, the
		// list scroll pane follows it, and the detail scroll pane gets the detail height minus 25.
		queuesPane.prefHeightProperty().bind(queuePanel.heightProperty().subtract(175));
		teamQeueuScrollPane.prefHeightProperty().bind(queuesPane.heightProperty());
		qeueueInformation.prefHeightProperty().bind(queuePanel.heightProperty());
		QIteamQeueuScrollPane.prefHeightProperty().bind(qeueueInformation.heightProperty().subtract(25));
	}

	/**
	 * Puts the resource-bundle text into each static label. Text that depends on data, such as the
	 * logged-in agent count and the team name, is replaced later by updateQI and setTeamName.
	 */
	private void localization() {
		lblTeamName.setText(ApplicationContext.getResource().getString("team") + " : ");
		callInQueuesText.setText(ApplicationContext.getResource().getString("callsInQ"));
		oldestInQueueText.setText(ApplicationContext.getResource().getString("oldestInQ"));

		noQueuesAvailable.setText(ApplicationContext.getResource().getString("noQAvailable"));

		btnBack.setText(ApplicationContext.getResource().getString("back"));
		QIcallInQueuesText.setText(ApplicationContext.getResource().getString("callsInQ"));
		QIoldestInQueueText.setText(ApplicationContext.getResource().getString("oldestInQ"));
		QIloggedInAgents.setText(ApplicationContext.getResource().getString("loggedInAgents") + " : 0");

		lblReady.setText(ApplicationContext.getResource().getString("ready"));
		lblTalking.setText(ApplicationContext.getResource().getString("talking"));
		lblWorking.setText(ApplicationContext.getResource().getString("working"));
		lblReserved.setText(ApplicationContext.getResource().getString("reserved"));
		lblNotReady.setText(ApplicationContext.getResource().getString("notReady"));

		lblCallsReceived.setText(ApplicationContext.getResource().getString("callsReceived"));
		lblCallsAnswered.setText(ApplicationContext.getResource().getString("callsAnswered"));
		lblCallsAbandoned.setText(ApplicationContext.getResource().getString("callsAbandoned"));
		lblCallsDequeued.setText(ApplicationContext.getResource().getString("callsDequeued"));
		lblAvgTalkTime.setText(ApplicationContext.getResource().getString("avgTalkTime"));
		lblMaxTalkTime.setText(ApplicationContext.getResource().getString("maxTalkTime"));
		lblAvgWaitTime.setText(ApplicationContext.getResource().getString("avgWaitTime"));
		lblMaxWaitTime.setText(ApplicationContext.getResource().getString("maxWaitTime"));

		lblAgentsLoggedOut.setText(ApplicationContext.getResource().getString("agentsHaveLoggedOut") + ". ");
		lblDataCannotBePopulated.setText(ApplicationContext.getResource().getString("dataCannotBePopulated"));
		lblWhileAgentsLoggedOut.setText(" " + ApplicationContext.getResource().getString("whileAgentsAreLoggedOut") + ".");

		ElblReady.setText(ApplicationContext.getResource().getString("QD_Ready"));
		ElblNotReady.setText(ApplicationContext.getResource().getString("QD_NotReady"));
		ElblTalkInb.setText(ApplicationContext.getResource().getString("QD_TalkInb"));
		ElblTalkInt.setText(ApplicationContext.getResource().getString("QD_TalkInt"));
		ElblTalkOut.setText(ApplicationContext.getResource().getString("QD_TalkOut"));
		ElblWrapUpRdy.setText(ApplicationContext.getResource().getString("QD_WrapUpRdy"));
		ElblWrapUpNotRdy.setText(ApplicationContext.getResource().getString("QD_WrapUpNotRdy"));
	}

	/**
	 * Resets selection and menu state, builds a new queue model and chart model, and starts
	 * polling. setTeamChoices runs first so the combo box already has a selection when the first
	 * tick reads it.
	 */
	public void initiliazeQeueueTab() {
		setTeamChoices();

		isMenuOpen = false;
		openQI = false;
		selectedQueue = "";

		queuesModel = new SupervisorTeamQueuesModel();

		// fill chart
		if (ApplicationContext.getSettings().isUCCX()) {
			chartModel = new TeamStatesChartModel();

			ObservableList<PieChart.Data> pieChartData =
					FXCollections.observableArrayList(
							chartModel.getReadyAgents(),
							chartModel.getTalkingAgents(),
							chartModel.getWorkingAgents(),
							chartModel.getReservedAgents(),
							chartModel.getNotReadyAgents(),
							chartModel.getNoMember());

			QIQueuesChart.getData().addAll(pieChartData);

			// Styling comes after addAll because a PieChart.Data node is only created once the
			// slice is added to a chart.
			chartModel.getReadyAgents().getNode().setStyle("-fx-pie-color: #22BB0D");
			MiscMethods.addToolTip(chartModel.getReadyAgents(), ApplicationContext.getResource().getString("ready"));
			chartModel.getTalkingAgents().getNode().setStyle("-fx-pie-color: #F2A533");
			MiscMethods.addToolTip(chartModel.getTalkingAgents(), ApplicationContext.getResource().getString("talking"));
			chartModel.getWorkingAgents().getNode().setStyle("-fx-pie-color: #2389FF");
			MiscMethods.addToolTip(chartModel.getWorkingAgents(), ApplicationContext.getResource().getString("working"));
			chartModel.getReservedAgents().getNode().setStyle("-fx-pie-color: #9013FE");
			MiscMethods.addToolTip(chartModel.getReservedAgents(), ApplicationContext.getResource().getString("reserved"));
			chartModel.getNotReadyAgents().getNode().setStyle("-fx-pie-color: #ED4553");
			MiscMethods.addToolTip(chartModel.getNotReadyAgents(), ApplicationContext.getResource().getString("notReady"));
			chartModel.getNoMember().getNode().setStyle("-fx-pie-color: #868686");
			MiscMethods.addToolTip(chartModel.getNoMember(), ApplicationContext.getResource().getString("noTeamMemberOnline"));
		} else {
			chartModel = new TeamStatesChartModel();

			ObservableList<PieChart.Data> pieChartData =
					FXCollections.observableArrayList(
							chartModel.getReadyAgents(),
							chartModel.getNotReadyAgents(),
							chartModel.getTalkInb(),
							chartModel.getTalkOut(),
							chartModel.getTalkInt(),
							chartModel.getWrapUpRdy(),
							chartModel.getWrapUpNotRdy(),
							chartModel.getNoMember());

			QIQueuesChart.getData().addAll(pieChartData);

			// The order of slices here differs from the styling order below; each slice is styled
			// through its own getter, so only the drawing order around the ring follows the list
			// above.
			chartModel.getReadyAgents().getNode().setStyle("-fx-pie-color: #22BB0D");
			MiscMethods.addToolTip(chartModel.getReadyAgents(), ApplicationContext.getResource().getString("QD_Ready"));
			chartModel.getNotReadyAgents().getNode().setStyle("-fx-pie-color: #ED4553");
			MiscMethods.addToolTip(chartModel.getNotReadyAgents(), ApplicationContext.getResource().getString("QD_NotReady"));
			chartModel.getTalkInb().getNode().setStyle("-fx-pie-color: #F2A533");
			MiscMethods.addToolTip(chartModel.getTalkInb(), ApplicationContext.getResource().getString("QD_TalkInb"));
			chartModel.getTalkOut().getNode().setStyle("-fx-pie-color: #2389FF");
			MiscMethods.addToolTip(chartModel.getTalkOut(), ApplicationContext.getResource().getString("QD_TalkOut"));
			chartModel.getTalkInt().getNode().setStyle("-fx-pie-color: #9013FE");
			MiscMethods.addToolTip(chartModel.getTalkInt(), ApplicationContext.getResource().getString("QD_TalkInt"));
			chartModel.getWrapUpNotRdy().getNode().setStyle("-fx-pie-color: #8C0916");
			MiscMethods.addToolTip(chartModel.getWrapUpNotRdy(), ApplicationContext.getResource().getString("QD_WrapUpNotRdy"));
			chartModel.getWrapUpRdy().getNode().setStyle("-fx-pie-color: #FFB40A");
			MiscMethods.addToolTip(chartModel.getWrapUpRdy(), ApplicationContext.getResource().getString("QD_WrapUpRdy"));
			chartModel.getNoMember().getNode().setStyle("-fx-pie-color: #868686");
			MiscMethods.addToolTip(chartModel.getNoMember(), ApplicationContext.getResource().getString("noTeamMemberOnline"));
		}

		// The first-run flag makes the first tick run at once, with no delay, whatever the tab's
		// visibility.
		isQueueTaskRunning = false;
		isQueueuTaskFirstRun = true;
		setTask();
	}

	/**
	 * Leaves the label as localization set it when there is no user or team name; otherwise adds
	 * two leading spaces and the team name.
	 */
	public void setTeamName() {
		if (ApplicationContext.getUser() != null && ApplicationContext.getUser().getTeamName() != null) {
			lblTeamName.setText("  " + ApplicationContext.getResource().getString("team") + " : " + ApplicationContext.getUser().getTeamName());
		}
	}

	/**
	 * Each mode starts its own single-thread scheduler with no initial delay and a one-second
	 * period, so ticks never overlap; isQueueTaskRunning is a further guard on top of that.
	 */
	public void setTask() {
		if (ApplicationContext.getSettings().isUCCX()) {
			task = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
				// A tick runs only when the host shows queuePanel, no fetch is in progress and no
				// menu is open, or when it is the first tick. For example, with the tab hidden,
				// every tick after the first does nothing.
				if ((contentPanel.getChildren().contains(queuePanel) && (!isQueueTaskRunning && !isMenuOpen)) || isQueueuTaskFirstRun) {
					isQueueTaskRunning = true;
					isQueueuTaskFirstRun = false;
					try {
						// If nothing is selected, getSelectedItem returns null and toString
						// throws; the catch below logs it and the tick ends without changing the
						// view.
						final String teamName = teamChoiceBox.getSelectionModel().getSelectedItem().toString();
						final String teamId = MiscMethods.getUserTeamIdFromName(teamName);
						// An empty team id means the name did not resolve, and the tick skips all
						// fetching.
						if (!teamId.equals("")) {
							// All three fetches run on the scheduler thread; only the finished
							// results cross to the FX thread, since JavaFX nodes must be changed
							// there.
							final Team team = ConnectionManager.getConnection().getTeam(teamId);
							final List<AgentCSQStats> agentCSQStats = ConnectionManager.getConnection().getAgentCSQStats();
							final List<VoiceIAQStats> voiceIAQStats = ConnectionManager.getConnection().getVoiceIAQStats();

							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									updateTeamQueues(team, agentCSQStats, voiceIAQStats);
								}
							});
						}
					} catch (Exception e) {
						ApplicationContext.getLogger().log("TeamQueuesController", "setTask()", e.getMessage(), e);
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
					// Cleared whether the fetch succeeded or threw an Exception, so the next tick
					// can run.
					isQueueTaskRunning = false;
				}
			}, 0, 1, TimeUnit.SECONDS);
		} else {
			// Non-UCCX mode fetches every queue with no team filter, so the team choice box plays
			// no part here.
			task = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
				if ((contentPanel.getChildren().contains(queuePanel) && (!isQueueTaskRunning && !isMenuOpen)) || isQueueuTaskFirstRun) {
					isQueueTaskRunning = true;
					isQueueuTaskFirstRun = false;
					try {
						final Queues queues = ConnectionManager.getConnection().getQueues();

						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								updateTeamQueuesUCCE(queues);
							}
						});
					} catch (Exception e) {
						ApplicationContext.getLogger().log("TeamQueuesController", "setTask()", e.getMessage(), e);
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
					isQueueTaskRunning = false;
				}
			}, 0, 1, TimeUnit.SECONDS);
		}
	}

	/**
	 * Rebuilds the queue list from work-board team members: for each member, each CSQ stat that
	 * lists the member's login id and each IAQ stat with the same name, a queue member is added.
	 * The view and model are cleared first, so a failed match leaves an empty list and the
	 * no-queues label.
	 */
	public void updateTeamQueues(WBTeamMembers wbTeamMembers, List<AgentCSQStats> agentCSQStats, List<VoiceIAQStats> voiceIAQStats, List<TeamMemberRealTime> members, WBReasonCodes reasonCodes) {
		Boolean found = false;
		this.noQueuesAvailable.setVisible(false);
		this.teamQeueuPanel.getChildren().clear();
		this.queuesModel.resetQueueMembers();

		// When either list is null or empty, no loop runs, found stays false and only the reset
		// totals and the no-queues label are shown.
		if (wbTeamMembers != null && wbTeamMembers.getMembers() != null && wbTeamMembers.getMembers().size() > 0 && agentCSQStats != null && agentCSQStats.size() > 0) {
			// lets check the agents and then check to see csq stats
			for (WBTeamMember wbTeamMember : wbTeamMembers.getMembers()) {
				for (AgentCSQStats agentCSQStat : agentCSQStats) {
					// Membership is a string match of the agent login id against the CSQ's agent
					// id list.
					if (agentCSQStat.getAgentIds().contains(wbTeamMember.getAgentloginid())) {
						for (VoiceIAQStats voiceIAQStat : voiceIAQStats) {
							if (voiceIAQStat.getEsdName().equals(agentCSQStat.getName())) {
								found = true;
								// Called once for each team member found in the CSQ, so a queue
								// with three matching members is passed to the model three times.
								this.queuesModel.addQueueMember(agentCSQStat.getName(), voiceIAQStat.getnTotalContacts(), voiceIAQStat.getnHandledContacts(), voiceIAQStat.getnAbandonedContacts(), voiceIAQStat.getnDequeuedContacts(), agentCSQStat.getCurrentWaitingCalls(), agentCSQStat.getCurrentOldestInMin(), agentCSQStat.getCurrentOldestInMillis(), voiceIAQStat.getavgTalkDuration(), voiceIAQStat.getlongestTalkDuration(), voiceIAQStat.getavgWaitDuration(), voiceIAQStat.getlongestWaitDuration());

								String state = "";
								String reasonCode = "";

								for (TeamMemberRealTime member : members) {
									if (member.getResourceId().equals(wbTeamMember.getAgentloginid())) {
										state = member.getStrResourceState();
										for (WBReasonCodes.WBReasonCode code : reasonCodes.getCodes()) {
											if (code.getReasonCode().equals(member.getRsrcCurrentStateReasonCode())) {
												reasonCode = code.getDescription();
											}
										}
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		// Runs even when nothing matched, so the top labels show the cleared model rather than old
		// figures.
		updateTeamQueuesMetadata();
		if (!found) {
			this.noQueuesAvailable.setVisible(true);
		} else {
			updateTeamQueuesList();
		}
	}

	/**
	 * UCCX update path: joins the team's users to CSQ and IAQ statistics in the same nested way as
	 * the overload above, and also records each user as an agent of every queue it serves.
	 */
	public void updateTeamQueues(Team team, List<AgentCSQStats> agentCSQStats, List<VoiceIAQStats> voiceIAQStats) {
		Boolean found = false;
		this.noQueuesAvailable.setVisible(false);
		this.teamQeueuPanel.getChildren().clear();
		this.queuesModel.resetQueueMembers();

		// team itself is used without a check; the poll only calls this after fetching a team for
		// a resolved id.
		if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0 && agentCSQStats != null && agentCSQStats.size() > 0) {
			// lets check the agents and then check to see csq stats
			for (User user : team.getUsers().getUsers()) {
				// Logged-out users are skipped, so a queue whose only team members are logged out
				// does not appear and may leave found false.
				if (user.getState().toString().equalsIgnoreCase("LOGOUT")) {
					continue;
				}

				for (AgentCSQStats agentCSQStat : agentCSQStats) {
					if (agentCSQStat.getAgentIds().contains(user.getLoginId())) {
						for (VoiceIAQStats voiceIAQStat : voiceIAQStats) {
							if (voiceIAQStat.getEsdName().equals(agentCSQStat.getName())) {
								found = true;
								SupervisorTeamQueueMember addedMember = this.queuesModel.addQueueMember(agentCSQStat.getName(), voiceIAQStat.getnTotalContacts(), voiceIAQStat.getnHandledContacts(), voiceIAQStat.getnAbandonedContacts(), voiceIAQStat.getnDequeuedContacts(), agentCSQStat.getCurrentWaitingCalls(), agentCSQStat.getCurrentOldestInMin(), agentCSQStat.getCurrentOldestInMillis(), voiceIAQStat.getavgTalkDuration(), voiceIAQStat.getlongestTalkDuration(), voiceIAQStat.getavgWaitDuration(), voiceIAQStat.getlongestWaitDuration());
								// The state enum becomes display text: NOT_READY becomes "not
								// ready" and then "Not Ready". getQueueAgent compares this text
								// with localized strings to count states, so the two must agree
								// for the chart to count the agent. A missing reason code becomes
								// the empty string.
								addedMember.addAgent(user.getFirstName() + " " + user.getLastName(), user.getExtension() + "", user.getLoginId(), WordUtils.capitalize(user.getState().toString().replace("_", " ").toLowerCase(Locale.US)), user.getReasonCode() != null ? user.getReasonCode().getLabel() : "");
							}
						}
					}
				}
			}
		}

		updateTeamQueuesMetadata();
		if (!found) {
			this.noQueuesAvailable.setVisible(true);
		} else {
			updateTeamQueuesList();
		}
	}

	/**
	 * Non-UCCX update path: every queue in the response becomes a row, so found is true whenever
	 * the list is non-empty. Call totals and talk/wait times are not available here and are passed
	 * as zero.
	 */
	public void updateTeamQueuesUCCE(Queues queues) {
		Boolean found = false;
		this.noQueuesAvailable.setVisible(false);
		this.teamQeueuPanel.getChildren().clear();
		this.queuesModel.resetQueueMembers();

		if (queues != null && queues.getQueues() != null && queues.getQueues().size() > 0) {
			for (Queue queue : queues.getQueues()) {
				found = true;
				// Age of the oldest call is now minus its start time. For example, a start 90,000
				// ms ago gives 90000, passed both raw and formatted by MiscMethods.getTime. A
				// start of zero or less means no call is waiting, and zero is passed.
				SupervisorTeamQueueMember addedMember = this.queuesModel.addQueueMember(queue.getName(), 0, 0, 0, 0, queue.getStatistics().getCallsInQueue(), MiscMethods.getTime(queue.getStatistics().getStartTimeOfLongestCallInQueueAsMillis() > 0 ? (System.currentTimeMillis() - queue.getStatistics().getStartTimeOfLongestCallInQueueAsMillis()) : 0), queue.getStatistics().getStartTimeOfLongestCallInQueueAsMillis() > 0 ? (System.currentTimeMillis() - queue.getStatistics().getStartTimeOfLongestCallInQueueAsMillis()) : 0, 0, 0, 0, 0);
				addAgentsForQueueUCCE(addedMember, queue);
			}
		}

		updateTeamQueuesMetadata();
		if (!found) {
			this.noQueuesAvailable.setVisible(true);
		} else {
			updateTeamQueuesList();
		}
	}

	/**
	 * Both colour classes are removed before one is added, so each label carries exactly one of
	 * red or green: red when any call is queued, green when the count is zero.
	 */
	public void updateTeamQueuesMetadata() {
		this.callInQueuesValue.getStyleClass().removeAll("red", "green");
		this.oldestInQueueValue.getStyleClass().removeAll("red", "green");
		this.callInQueuesText.getStyleClass().removeAll("red", "green");
		this.oldestInQueueText.getStyleClass().removeAll("red", "green");

		if (this.queuesModel.getCallsInQ() > 0) {
			this.callInQueuesValue.getStyleClass().add("red");
			this.oldestInQueueValue.getStyleClass().add("red");
			this.callInQueuesText.getStyleClass().add("red");
			this.oldestInQueueText.getStyleClass().add("red");
		} else {
			this.callInQueuesValue.getStyleClass().add("green");
			this.oldestInQueueValue.getStyleClass().add("green");
			this.callInQueuesText.getStyleClass().add("green");
			this.oldestInQueueText.getStyleClass().add("green");
		}

		this.callInQueuesValue.setText(this.queuesModel.getCallsInQ() + "");
		this.oldestInQueueValue.setText(this.queuesModel.getOldestInQ());
	}

	/**
	 * Adds one row per model member in model order. While doing so it refreshes the detail view
	 * for the member named by selectedQueue, if that member is present.
	 */
	public void updateTeamQueuesList() {
		Boolean found = false;

		paneWarningMessage.setVisible(false);
		this.QIteamQeueuScrollPane.setVisible(true);
		for (SupervisorTeamQueueMember member : this.queuesModel.getQueueMembers()) {
			// The empty-string check means no detail refresh happens while no queue is chosen.
			if (!selectedQueue.equals("") && member.getName().equals(selectedQueue)) {
				updateQI(member);
				found = true;
			}

			Pane pane = getPaneForTeamQueues(member.getName(), member.getReceived(), member.getInQ(), member.getOldest());
			this.teamQeueuPanel.getChildren().add(pane);
		}

		// Shown when the chosen queue is gone from the latest data, or when none is chosen; the
		// detail list is hidden so stale figures are not shown.
		if (!found) {
			paneWarningMessage.setVisible(true);
			this.QIteamQeueuScrollPane.setVisible(false);
		}
	}

	/**
	 * Builds one list row. Its click and menu handlers only record the choice, so the detail view
	 * opens on the next poll tick, up to a second later, when updateQI consumes openQI.
	 */
	public Pane getPaneForTeamQueues(final String name, final int received, final int inQ, final String oldest) {
		final Pane pane = new Pane();
		pane.setOnMouseClicked(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent event) {
				selectedQueue = name;
				openQI = true;
			}
		});
		pane.getStyleClass().add("queue-panel-member");

		final ImageView statusImage = new ImageView();
		statusImage.setFitHeight(20);
		statusImage.setFitWidth(20);
		statusImage.setLayoutX(5);
		statusImage.setLayoutY(17);
		// Red icon when at least one call waits in this queue, green when none does, matching the
		// colours used in updateTeamQueuesMetadata.
		if (inQ > 0) {
			statusImage.setImage(new Image("/view/images/red_status_new.png"));
		} else {
			statusImage.setImage(new Image("/view/images/green_status_new.png"));
		}

		Label agentName = new Label(name);
		agentName.setLayoutX(30);
		agentName.setLayoutY(10);
		agentName.getStyleClass().addAll("fourteen-px", "roboto");

		Label status = null;
		// The UCCX format string gets three arguments (in queue, oldest, received); the other
		// mode's gets only two, since call totals are zero there.
		if (ApplicationContext.getSettings().isUCCX()) {
			status = new Label(String.format(ApplicationContext.getResource().getString("queueStatus"), inQ, oldest, received));
		} else {
			status = new Label(String.format(ApplicationContext.getResource().getString("queueStatusUCCE"), inQ, oldest));
		}

		status.setLayoutX(30);
		status.setLayoutY(30);
		status.getStyleClass().addAll("twelve-px", "roboto");

		// Each row gets its own menu, whose show and hide handlers pause polling while it is open.
		final ContextMenu popupMenu = getPopupMenu(name);

		Button menuButton = new Button();
		menuButton.getStyleClass().add("menu-button-dots");
		menuButton.setLayoutX(255);
		menuButton.setLayoutY(10);
		menuButton.setPrefHeight(6);
		menuButton.setMaxHeight(6);
		menuButton.setMinHeight(6);
		menuButton.setPrefWidth(20);
		menuButton.setMaxWidth(20);
		menuButton.setMinWidth(20);
		menuButton.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				popupMenu.show(menuButton, Side.LEFT, 0, 0);
			}
		});

		Line line = new Line();
		line.setStartX(10);
		line.setEndX(300);
		line.setStartY(55);
		line.setEndY(55);
		line.setStrokeWidth(1);
		line.setStroke(Paint.valueOf("#CCCBD0"));

		pane.getChildren().addAll(statusImage, agentName, status, menuButton, line);

		return pane;
	}

	/**
	 * Cancels with interruption, so a tick already fetching may be interrupted; with no task
	 * started, it does nothing.
	 */
	public void cancelTask() {
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * Returns to the list. Clearing selectedQueue stops later updates from refreshing the detail
	 * view, and clearing openQI drops any pending request to open it.
	 */
	public void hideInformation() {
		this.teamQueues.setVisible(true);
		this.qeueueInformation.setVisible(false);

		selectedQueue = "";
		openQI = false;
	}

	public void showInformation() {
		this.teamQueues.setVisible(false);
		this.qeueueInformation.setVisible(true);
		// Scrolls the detail list back to the top each time the view is opened.
		this.QIteamQeueuScrollPane.setVvalue(0.0D);
	}

	/**
	 * Fills the detail view from one queue member. The agent counters must be reset before the
	 * agent loop and the chart drawn after it, because getQueueAgent increments them as it builds
	 * each row.
	 */
	public void updateQI(SupervisorTeamQueueMember member) {
		QIqueueuName.setText(member.getName());
		QIcallInQueuesText.getStyleClass().removeAll("red", "green");
		QIcallInQueuesValue.getStyleClass().removeAll("red", "green");
		QIoldestInQueueText.getStyleClass().removeAll("red", "green");
		QIoldestInQueueValue.getStyleClass().removeAll("red", "green");
		if (member.getInQ() > 0) {
			QIstatusColor.setImage(new Image("/view/images/red_status_new.png"));
			QIcallInQueuesText.getStyleClass().add("red");
			QIcallInQueuesValue.getStyleClass().add("red");
			QIoldestInQueueText.getStyleClass().add("red");
			QIoldestInQueueValue.getStyleClass().add("red");
		} else {
			QIstatusColor.setImage(new Image("/view/images/green_status_new.png"));
			QIcallInQueuesText.getStyleClass().add("green");
			QIcallInQueuesValue.getStyleClass().add("green");
			QIoldestInQueueText.getStyleClass().add("green");
			QIoldestInQueueValue.getStyleClass().add("green");
		}

		QIcallInQueuesValue.setText(member.getInQ() + "");
		QIoldestInQueueValue.setText(member.getOldest());

		this.QIlblCallsReceived.setText(member.getReceived() + "");
		this.QIlblCallsAnswered.setText(member.getAnswered() + "");
		this.QIlblCallsAbondoned.setText(member.getAbondoned() + "");
		this.QIlblCallsDequeued.setText(member.getDequeued() + "");
		this.QIlblAvgTalkTime.setText(MiscMethods.getTime(member.getAvgTalkTime()));
		this.QIlblMaxTalkTime.setText(MiscMethods.getTime(member.getMaxTalkTime()));
		this.QIlblAvgWaitTime.setText(MiscMethods.getTime(member.getAvgHoldTime()));
		this.QIlblMaxWaitTime.setText(MiscMethods.getTime(member.getMaxHoldTime()));

		// Agent rows are rebuilt each tick, so the list matches the latest poll.
		this.QIAgents.getChildren().clear();
		this.chartModel.resetCounts();
		for (QueueAgent agent : member.getAgents()) {
			Pane pane = getQueueAgent(agent);
			pane.getStyleClass().add("corp-dir-search-result");
			this.QIAgents.getChildren().add(pane);
		}

		// The total counts every listed agent, including any whose state matched no known
		// category.
		QIloggedInAgents.setText(ApplicationContext.getResource().getString("loggedInAgents") + " : " + this.chartModel.getTotalAgentsCount());
		updateDoughnutChart();

		// Switches view only on the update that follows a click, then clears the request, so later
		// ticks refresh the detail view in place.
		if (openQI) {
			showInformation();
			openQI = false;
		}
	}

	/**
	 * Builds one agent row and, as a side effect, adds the agent to chartModel's total and to at
	 * most one state counter. The caller must have reset those counters first.
	 */
	public Pane getQueueAgent(QueueAgent agent) {
		Pane pane = new Pane();

		ImageView image = new ImageView();
		image.setFitHeight(35);
		image.setFitWidth(35);
		image.setLayoutX(15);
		image.setLayoutY(10);
		image.setImage(new Image("/view/images/user-photo2.png"));

		ImageView status = new ImageView();
		status.setFitHeight(15);
		status.setFitWidth(15);
		status.setLayoutX(60);
		status.setLayoutY(20);

		boolean isGoToReady = false;
		// Counted before the state checks, so an agent whose state matches none of the branches
		// still adds to the total.
		this.chartModel.setTotalAgentsCount(this.chartModel.getTotalAgentsCount() + 1);
		// In UCCX mode the state text is compared with localized strings, and the result picks
		// both the icon colour and the action button. Not-ready, talking and reserved agents get a
		// set-to-ready button; ready and working agents get set-to-not-ready. The working branch
		// compares against the "work" key.
		if (ApplicationContext.getSettings().isUCCX()) {
			if (agent.getState().equals(ApplicationContext.getResource().getString("ready"))) {
				status.setImage(new Image("/view/images/green_status_new.png"));
				isGoToReady = false;
				this.chartModel.setReadyAgentsCount(this.chartModel.getReadyAgentsCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("notReady"))) {
				status.setImage(new Image("/view/images/red_status_new.png"));
				isGoToReady = true;
				this.chartModel.setNotReadyAgentsCount(this.chartModel.getNotReadyAgentsCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("talking"))) {
				status.setImage(new Image("/view/images/orange_status_new.png"));
				isGoToReady = true;
				this.chartModel.setTalkingAgentsCount(this.chartModel.getTalkingAgentsCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("work"))) {
				status.setImage(new Image("/view/images/blue_status_new.png"));
				isGoToReady = false;
				this.chartModel.setWorkingAgentsCount(this.chartModel.getWorkingAgentsCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("reserved"))) {
				status.setImage(new Image("/view/images/purple_status_new.png"));
				isGoToReady = true;
				this.chartModel.setReservedAgentsCount(this.chartModel.getReservedAgentsCount() + 1);
			}
		} else {
			if (agent.getState().equals(ApplicationContext.getResource().getString("QD_Ready"))) {
				this.chartModel.setReadyAgentsCount(this.chartModel.getReadyAgentsCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("QD_NotReady"))) {
				this.chartModel.setNotReadyAgentsCount(this.chartModel.getNotReadyAgentsCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("QD_TalkInb"))) {
				this.chartModel.setTalkInbCount(this.chartModel.getTalkInbCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("QD_TalkOut"))) {
				this.chartModel.setTalkOutCount(this.chartModel.getTalkOutCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("QD_TalkInt"))) {
				this.chartModel.setTalkIntCount(this.chartModel.getTalkIntCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("QD_WrapUpRdy"))) {
				this.chartModel.setWrapUpRdyCount(this.chartModel.getWrapUpRdyCount() + 1);
			} else if (agent.getState().equals(ApplicationContext.getResource().getString("QD_WrapUpNotRdy"))) {
				this.chartModel.setWrapUpNotRdyCount(this.chartModel.getWrapUpNotRdyCount() + 1);
			}
		}

		Label name = new Label(agent.getName());
		name.setLayoutX(85);
		name.setLayoutY(10);
		name.setPrefWidth(165);
		name.getStyleClass().addAll("fourteen-px", "roboto");

		// A non-empty reason is appended after the state, as in "Not Ready - Lunch"; an empty
		// reason shows the state alone.
		Label state = new Label((!agent.getReason().equals("")) ? (agent.getState() + " - " + agent.getReason()) : agent.getState());
		state.setLayoutX(85);
		state.setLayoutY(30);
		state.setPrefWidth(165);
		state.getStyleClass().addAll("twelve-px", "roboto");

		Button stateButton = new Button();
		stateButton.setLayoutX(250);
		stateButton.setLayoutY(15);
		stateButton.setPrefWidth(24);
		stateButton.setMaxWidth(24);
		stateButton.setMinWidth(24);
		stateButton.setPrefHeight(24);
		stateButton.setMaxHeight(24);
		stateButton.setMinHeight(24);
		// The button's action follows isGoToReady. The state change is sent from the FX thread
		// through the shared connection, addressed by the agent's id.
		if (isGoToReady) {
			stateButton.getStyleClass().add("set-to-ready");
			stateButton.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent e) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							ConnectionManager.getConnection().changeStateSupervisor(State.READY, agent.getAgentId());
						}
					});
				}
			});
		} else {
			stateButton.getStyleClass().add("set-to-not-ready");
			stateButton.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent e) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							ConnectionManager.getConnection().changeStateSupervisor(State.NOT_READY, agent.getAgentId());
						}
					});
				}
			});
		}

		Line line = new Line();
		line.setStartX(10);
		line.setEndX(300);
		line.setStartY(60);
		line.setEndY(60);
		line.setStrokeWidth(1);
		line.setStroke(Paint.valueOf("#CCCBD0"));

		// The signed-in supervisor's own row is recognised by comparing extensions as strings, and
		// it gets no state button.
		if (agent.getExtension().equals(ApplicationContext.getUser().getExtension() + "")) {
			pane.getChildren().addAll(image, status, name, state, line);
		} else {
			pane.getChildren().addAll(image, status, name, state, stateButton, line);
		}

		return pane;
	}

	/**
	 * Sets each slice to its share of the total agents and writes the raw counts into the legend
	 * of the current mode. For example, with 4 agents and 1 ready, the ready slice gets
	 * getPercent(1, 4) and the gray no-member slice gets getPercent(0, 4).
	 */
	public void updateDoughnutChart() {

		if (ApplicationContext.getSettings().isUCCX()) {
			if (this.chartModel.getTotalAgentsCount() > 0) {
				this.chartModel.getReadyAgents().setPieValue(MiscMethods.getPercent(this.chartModel.getReadyAgentsCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getNotReadyAgents().setPieValue(MiscMethods.getPercent(this.chartModel.getNotReadyAgentsCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getTalkingAgents().setPieValue(MiscMethods.getPercent(this.chartModel.getTalkingAgentsCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getReservedAgents().setPieValue(MiscMethods.getPercent(this.chartModel.getReservedAgentsCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getWorkingAgents().setPieValue(MiscMethods.getPercent(this.chartModel.getWorkingAgentsCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getNoMember().setPieValue(MiscMethods.getPercent(0, this.chartModel.getTotalAgentsCount()));
			} else {
				this.chartModel.getReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getNotReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getTalkingAgents().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getReservedAgents().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getWorkingAgents().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getNoMember().setPieValue(MiscMethods.getPercent(1, 1));
			}
			lblReadyAgents.setText(this.chartModel.getReadyAgentsCount() + "");
			lblTalkingAgents.setText(this.chartModel.getTalkingAgentsCount() + "");
			lblWorkingAgents.setText(this.chartModel.getWorkingAgentsCount() + "");
			lblReservedAgents.setText(this.chartModel.getReservedAgentsCount() + "");
			lblNotReadyAgents.setText(this.chartModel.getNotReadyAgentsCount() + "");
		} else {
			if (this.chartModel.getTotalAgentsCount() > 0) {
				this.chartModel.getReadyAgents().setPieValue(MiscMethods.getPercent(this.chartModel.getReadyAgentsCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getNotReadyAgents().setPieValue(MiscMethods.getPercent(this.chartModel.getNotReadyAgentsCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getTalkInb().setPieValue(MiscMethods.getPercent(this.chartModel.getTalkInbCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getTalkOut().setPieValue(MiscMethods.getPercent(this.chartModel.getTalkOutCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getTalkInt().setPieValue(MiscMethods.getPercent(this.chartModel.getTalkIntCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getWrapUpRdy().setPieValue(MiscMethods.getPercent(this.chartModel.getWrapUpRdyCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getWrapUpNotRdy().setPieValue(MiscMethods.getPercent(this.chartModel.getWrapUpNotRdyCount(), this.chartModel.getTotalAgentsCount()));
				this.chartModel.getNoMember().setPieValue(MiscMethods.getPercent(0, this.chartModel.getTotalAgentsCount()));
			} else {
				this.chartModel.getReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getNotReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getTalkInb().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getTalkOut().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getTalkInt().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getWrapUpRdy().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getWrapUpNotRdy().setPieValue(MiscMethods.getPercent(0, 1));
				this.chartModel.getNoMember().setPieValue(MiscMethods.getPercent(1, 1));
			}
			ElblReadyAgents.setText(this.chartModel.getReadyAgentsCount() + "");
			ElblNotReadyAgents.setText(this.chartModel.getNotReadyAgentsCount() + "");
			ElblTalkInbAgents.setText(this.chartModel.getTalkInbCount() + "");
			ElblTalkIntAgents.setText(this.chartModel.getTalkIntCount() + "");
			ElblTalkOutAgents.setText(this.chartModel.getTalkOutCount() + "");
			ElblWrapUpRdyAgents.setText(this.chartModel.getWrapUpRdyCount() + "");
			ElblWrapUpNotRdyAgents.setText(this.chartModel.getWrapUpNotRdyCount() + "");
		}
	}

	/**
	 * Builds a row's popup menu. Its shown and hidden handlers set isMenuOpen, which poll ticks
	 * check so the row list is not rebuilt while the menu is open.
	 */
	public ContextMenu getPopupMenu(final String name) {
		ContextMenu popupMenu = new ContextMenu();
		popupMenu.setOnShown(new EventHandler<WindowEvent>() {
			public void handle(WindowEvent e) {
				isMenuOpen = true;
			}
		});
		popupMenu.setOnHidden(new EventHandler<WindowEvent>() {
			public void handle(WindowEvent e) {
				isMenuOpen = false;
			}
		});

		MenuItem menuItem = new MenuItem(ApplicationContext.getResource().getString("showQInfo"));
		menuItem.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				// Same effect as clicking the row: records the queue and asks the next update to
				// open its detail view.
				selectedQueue = name;
				openQI = true;
			}
		});

		popupMenu.getItems().addAll(menuItem);

		return popupMenu;
	}

	/**
	 * Fills the combo box with the user's team names and selects the first one. The selection
	 * listener must be added before that selection so it also runs for the first choice.
	 */
	public void setTeamChoices() {
		final List<User.Teams.Team> userTeams = MiscMethods.getUserTeamList();
		for (User.Teams.Team team : userTeams) {
			teamChoiceBox.getItems().add(team.getName());
		}

		// Each selection change installs a new cell factory. Cells show the team name, and the
		// cell holding the current value gets zero height, so the chosen team is hidden in the
		// drop-down list.
		teamChoiceBox.getSelectionModel().selectedIndexProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
			teamChoiceBox.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
				@Override
				public ListCell<String> call(ListView<String> param) {
					final ListCell cell = new ListCell<String>() {
						{
							super.setPrefWidth(100);
						}

						@Override
						public void updateItem(String item,
								boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {
								setText(item);
								if (item.equals(teamChoiceBox.getValue())) {
									setPrefHeight(0);
								}
							} else {
								setText(null);
							}
						}
					};
					return cell;
				}
			});
		});

		// Setting the value here fires the listener above, from index -1 to 0, so the cell factory
		// is in place before the list is first opened.
		if (userTeams != null && !userTeams.isEmpty()) {
			teamChoiceBox.setValue(userTeams.get(0).getName());
		}
	}

	/**
	 * Shows only the widgets of the current mode. setManaged(false) goes with each hide so hidden
	 * nodes also take no layout space.
	 */
	public void setTeamQeueuVisuals() {
		if (ApplicationContext.getSettings().isUCCX()) {
			ElblReady.setVisible(false);
			ElblReady.setManaged(false);
			ElblReadyDots.setVisible(false);
			ElblReadyDots.setManaged(false);
			ElblReadyAgents.setVisible(false);
			ElblReadyAgents.setManaged(false);
			ElblNotReady.setVisible(false);
			ElblNotReady.setManaged(false);
			ElblNotReadyDots.setVisible(false);
			ElblNotReadyDots.setManaged(false);
			ElblNotReadyAgents.setVisible(false);
			ElblNotReadyAgents.setManaged(false);
			ElblTalkInb.setVisible(false);
			ElblTalkInb.setManaged(false);
			ElblTalkInbDots.setVisible(false);
			ElblTalkInbDots.setManaged(false);
			ElblTalkInbAgents.setVisible(false);
			ElblTalkInbAgents.setManaged(false);
			ElblTalkInt.setVisible(false);
			ElblTalkInt.setManaged(false);
			ElblTalkIntDots.setVisible(false);
			ElblTalkIntDots.setManaged(false);
			ElblTalkIntAgents.setVisible(false);
			ElblTalkIntAgents.setManaged(false);
			ElblTalkOut.setVisible(false);
			ElblTalkOut.setManaged(false);
			ElblTalkOutDots.setVisible(false);
			ElblTalkOutDots.setManaged(false);
			ElblTalkOutAgents.setVisible(false);
			ElblTalkOutAgents.setManaged(false);
			ElblWrapUpRdy.setVisible(false);
			ElblWrapUpRdy.setManaged(false);
			ElblWrapUpRdyDots.setVisible(false);
			ElblWrapUpRdyDots.setManaged(false);
			ElblWrapUpRdyAgents.setVisible(false);
			ElblWrapUpRdyAgents.setManaged(false);
			ElblWrapUpNotRdy.setVisible(false);
			ElblWrapUpNotRdy.setManaged(false);
			ElblWrapUpNotRdyDots.setVisible(false);
			ElblWrapUpNotRdyDots.setManaged(false);
			ElblWrapUpNotRdyAgents.setVisible(false);
			ElblWrapUpNotRdyAgents.setManaged(false);
		} else {
			// Non-UCCX mode has no team selector or per-call statistics, so those are hidden and
			// the queue panels move up. The fixed height set here is later replaced by the
			// constructor's binding.
			lblTeamName.setVisible(false);
			teamChoiceBox.setVisible(false);
			callInQueuePanel.setLayoutY(0);
			oldestInQueuePanel.setLayoutY(0);
			queuesPane.setLayoutY(120);
			teamQeueuScrollPane.setPrefHeight(425);
			paneCallsReceived.setVisible(false);
			paneCallsReceived.setManaged(false);
			paneCallsAnswered.setVisible(false);
			paneCallsAnswered.setManaged(false);
			paneCallsAbandoned.setVisible(false);
			paneCallsAbandoned.setManaged(false);
			paneCallsDequeued.setVisible(false);
			paneCallsDequeued.setManaged(false);
			paneAvgTalkTime.setVisible(false);
			paneAvgTalkTime.setManaged(false);
			paneMaxTalkTime.setVisible(false);
			paneMaxTalkTime.setManaged(false);
			paneAvgWaitTime.setVisible(false);
			paneAvgWaitTime.setManaged(false);
			paneMaxWaitTime.setVisible(false);
			paneMaxWaitTime.setManaged(false);
			QIAgents.setVisible(false);
			QIAgents.setManaged(false);
			lblReady.setVisible(false);
			lblReady.setManaged(false);
			lblReadyDots.setVisible(false);
			lblReadyDots.setManaged(false);
			lblReadyAgents.setVisible(false);
			lblReadyAgents.setManaged(false);
			lblTalking.setVisible(false);
			lblTalking.setManaged(false);
			lblTalkingDots.setVisible(false);
			lblTalkingDots.setManaged(false);
			lblTalkingAgents.setVisible(false);
			lblTalkingAgents.setManaged(false);
			lblWorking.setVisible(false);
			lblWorking.setManaged(false);
			lblWorkingDots.setVisible(false);
			lblWorkingDots.setManaged(false);
			lblWorkingAgents.setVisible(false);
			lblWorkingAgents.setManaged(false);
			lblReserved.setVisible(false);
			lblReserved.setManaged(false);
			lblReservedDots.setVisible(false);
			lblReservedDots.setManaged(false);
			lblReservedAgents.setVisible(false);
			lblReservedAgents.setManaged(false);
			lblNotReady.setVisible(false);
			lblNotReady.setManaged(false);
			lblNotReadyDots.setVisible(false);
			lblNotReadyDots.setManaged(false);
			lblNotReadyAgents.setVisible(false);
			lblNotReadyAgents.setManaged(false);
		}
	}

	public void addAgentsForQueueUCCE(SupervisorTeamQueueMember addedMember, Queue queue) {
		for (int i = 0; i < queue.getStatistics().getAgentsTalkingInbound(); i++) {
			addedMember.addAgentNoCheck("", "", "", ApplicationContext.getResource().getString("QD_TalkInb"), "");
		}

		for (int i = 0; i < queue.getStatistics().getAgentsTalkingInternal(); i++) {
			addedMember.addAgentNoCheck("", "", "", ApplicationContext.getResource().getString("QD_TalkInt"), "");
		}

		for (int i = 0; i < queue.getStatistics().getAgentsTalkingOutbound(); i++) {
			addedMember.addAgentNoCheck("", "", "", ApplicationContext.getResource().getString("QD_TalkOut"), "");
		}

		for (int i = 0; i < queue.getStatistics().getAgentsReady(); i++) {
			addedMember.addAgentNoCheck("", "", "", ApplicationContext.getResource().getString("QD_Ready"), "");
		}

		for (int i = 0; i < queue.getStatistics().getAgentsNotReady(); i++) {
			addedMember.addAgentNoCheck("", "", "", ApplicationContext.getResource().getString("QD_NotReady"), "");
		}

		for (int i = 0; i < queue.getStatistics().getAgentsWrapUpNotReady(); i++) {
			addedMember.addAgentNoCheck("", "", "", ApplicationContext.getResource().getString("QD_WrapUpNotRdy"), "");
		}

		for (int i = 0; i < queue.getStatistics().getAgentsWrapUpReady(); i++) {
			addedMember.addAgentNoCheck("", "", "", ApplicationContext.getResource().getString("QD_WrapUpRdy"), "");
		}
	}
}
