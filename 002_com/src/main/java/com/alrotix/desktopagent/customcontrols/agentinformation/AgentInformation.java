/*
 * A pane that shows one monitored agent's live status, today's call statistics and three bar
 * charts of state durations, loaded from FXML with this object as both root and controller. Show
 * stores the agent's id, name and extension and runs one update synchronously, revealing the pane
 * only if that update succeeds. It then starts a task that repeats every second. Each tick,
 * taskFunction fetches real-time info and the team list through ConnectionManager. It switches to
 * a warning pane if the agent is missing or logged out; otherwise it refreshes the name, status
 * icon, buttons, labels and chart values. Hide cancels the task and brings back the pane this view
 * replaced.
 */
package com.alrotix.desktopagent.customcontrols.agentinformation;

import com.alrotix.agent.ui.component.LabelBarChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.RealTimeInfo;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.TeamMemberRealTime;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.util.MiscMethods;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public class AgentInformation extends Pane {
    @FXML
    private Button                          btnBack;
    @FXML
    private Pane                            paneAgentInfo;
    @FXML
    private ImageView                       imgUserPhoto;
    @FXML
    private ImageView                       imgStatusColor;
    @FXML
    private Label                           lblAgentName;
    @FXML
    private Button                          btnGoReady;
    @FXML
    private Button                          btnGoNotReady;
    @FXML
    private Button                          btnCall;
    @FXML
    private Pane                            paneStatsToday;
    @FXML
    private Label                           lblAnsweredCalls;
    @FXML
    private Label                           lblAbandonedCalls;
    @FXML
    private Label                           lblAverageHandleTime;
    @FXML
    private Label                           lblAverageSpeedAnswer;
    @FXML
    private Label                           lblMaxTalkTime;
    @FXML
    private Pane                            paneCharts;
    @FXML
    private LabelBarChart<String, Integer>  averageDurationsChart;
    @FXML
    private LabelBarChart<String, Integer>  longestDurationsChart;
    @FXML
    private LabelBarChart<String, Integer>  totalDurationsChart;
    @FXML
    private Pane                            paneWarningMessage;

    /**
     * The pane swapped out while this view is visible. It stays null when the constructor receives
     * null, and Show and Hide then skip it.
     */
    private Pane toHide;
    /**
     * Set by Show and read both on every tick and when the state buttons are clicked. While it is
     * null, no team member matches, so taskFunction shows the warning pane.
     */
    private String                          agentId;
    private String                          agentName;
    private String                          agentExtension;
    private CallController                  callController;
    /**
     * Handle of the repeating refresh started by Show. It is null until the first Show, which is
     * why cancelTask checks for null.
     */
    private ScheduledFuture                 agentInformationTask;

    @FXML
    private Label lblStatsToday;
    @FXML
    private Label lblCallsAnswered;
    @FXML
    private Label lblCallsAbandoned;
    @FXML
    private Label lblAvgHandleTime;
    @FXML
    private Label lblAvgSpeedOfAnswer;
    @FXML
    private Label lblMaxTalkTimeL;
    @FXML
    private Label lblAverageDurations;
    @FXML
    private Label lblLongestDurations;
    @FXML
    private Label lblTotalDurations;
    @FXML
    private Label lblAgentLoggedOut;
    @FXML
    private Label lblDataCannotBePopulated;
    @FXML
    private Label lblWhileAgentLoggedOut;


    /**
     * Chart points are kept as fields so that each refresh can change their values in place
     * instead of rebuilding the series.
     */
    private XYChart.Data<String, Integer> avgDurationReservedTime;
    private XYChart.Data<String, Integer> avgDurationWorkTime;
    private XYChart.Data<String, Integer> avgDurationTalkTime;
    private XYChart.Data<String, Integer> avgDurationHoldTime;
    private XYChart.Data<String, Integer> avgDurationReadyTime;
    private XYChart.Data<String, Integer> avgDurationNotReadyTime;

    private XYChart.Data<String, Integer> longestDurationReservedTime;
    private XYChart.Data<String, Integer> longestDurationWorkTime;
    private XYChart.Data<String, Integer> longestDurationTalkTime;
    private XYChart.Data<String, Integer> longestDurationHoldTime;
    private XYChart.Data<String, Integer> longestDurationReadyTime;
    private XYChart.Data<String, Integer> longestDurationNotReadyTime;

    private XYChart.Data<String, Integer> totalDurationReservedTime;
    private XYChart.Data<String, Integer> totalDurationWorkTime;
    private XYChart.Data<String, Integer> totalDurationTalkTime;
    private XYChart.Data<String, Integer> totalDurationHoldTime;
    private XYChart.Data<String, Integer> totalDurationReadyTime;
    private XYChart.Data<String, Integer> totalDurationNotReadyTime;

    public AgentInformation(CallController callController, Pane paneToHide) {
        this.callController = callController;
        if (paneToHide != null)
            this.toHide = paneToHide;

        FXMLLoader loader = new FXMLLoader(ClassLoader.getSystemResource("com/alrotix/desktopagent/customcontrols/agentinformation/agent-information.fxml"));
        loader.setRoot(this);
        loader.setController(this);

        try {
            loader.load();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("AgentInformation", "AgentInformation(CallController callController, Pane paneToHide)", e.getMessage(), e);
            throw new RuntimeException(e);
        }

        this.Hide();
        initializeCharts();
        localization();
    }

    /**
     * Fills the labels from the resource bundle. It then clears and refills each chart's category
     * axis, which fixes the left-to-right bar order as Not Ready, Ready, Talking, Work, Hold,
     * Reserved, whatever order initializeCharts added the points in.
     */
    private void localization() {
        btnBack.setText(ApplicationContext.getResource().getString("back"));

        lblStatsToday.setText(ApplicationContext.getResource().getString("statsToday"));
        lblCallsAnswered.setText(ApplicationContext.getResource().getString("callsAnswered") + " :");
        lblCallsAbandoned.setText(ApplicationContext.getResource().getString("callsAbandoned") + " :");
        lblAvgHandleTime.setText(ApplicationContext.getResource().getString("avgHandleTime") + " :");
        lblAvgSpeedOfAnswer.setText(ApplicationContext.getResource().getString("avgSpeedOfAnswer") + " :");
        lblMaxTalkTimeL.setText(ApplicationContext.getResource().getString("maxTalkTime") + " :");

        lblAverageDurations.setText(ApplicationContext.getResource().getString("averageDurations"));
        lblLongestDurations.setText(ApplicationContext.getResource().getString("longestDurations"));
        lblTotalDurations.setText(ApplicationContext.getResource().getString("totalDurations"));

        // These three labels read as one sentence. The first ends with ". " and the last starts
        // with a space and ends with ".", so the pieces join without extra spacing.
        lblAgentLoggedOut.setText(ApplicationContext.getResource().getString("agentHasLoggedOut") + ". ");
        lblDataCannotBePopulated.setText(ApplicationContext.getResource().getString("dataCannotBePopulated"));
        lblWhileAgentLoggedOut.setText(" " + ApplicationContext.getResource().getString("whileAgentLoggedOut") + ".");

        ((CategoryAxis)averageDurationsChart.getXAxis()).getCategories().clear();
        ((CategoryAxis)averageDurationsChart.getXAxis()).getCategories().addAll(
                ApplicationContext.getResource().getString("chartNotReady"),
                ApplicationContext.getResource().getString("chartReady"),
                ApplicationContext.getResource().getString("chartTalking"),
                ApplicationContext.getResource().getString("chartWork"),
                ApplicationContext.getResource().getString("chartHold"),
                ApplicationContext.getResource().getString("chartReserved"));

        ((CategoryAxis)longestDurationsChart.getXAxis()).getCategories().clear();
        ((CategoryAxis)longestDurationsChart.getXAxis()).getCategories().addAll(
                ApplicationContext.getResource().getString("chartNotReady"),
                ApplicationContext.getResource().getString("chartReady"),
                ApplicationContext.getResource().getString("chartTalking"),
                ApplicationContext.getResource().getString("chartWork"),
                ApplicationContext.getResource().getString("chartHold"),
                ApplicationContext.getResource().getString("chartReserved"));

        ((CategoryAxis)totalDurationsChart.getXAxis()).getCategories().clear();
        ((CategoryAxis)totalDurationsChart.getXAxis()).getCategories().addAll(
                ApplicationContext.getResource().getString("chartNotReady"),
                ApplicationContext.getResource().getString("chartReady"),
                ApplicationContext.getResource().getString("chartTalking"),
                ApplicationContext.getResource().getString("chartWork"),
                ApplicationContext.getResource().getString("chartHold"),
                ApplicationContext.getResource().getString("chartReserved"));
    }

    /**
     * UpdateInfo runs first. Only if it returns true are the replaced pane hidden and this view
     * shown.
     */
    public void Show(String agentId, String agentName, String agentExtension) {
        this.agentId = agentId;
        this.agentName = agentName;
        this.agentExtension = agentExtension;
        if(UpdateInfo()) {
            if (toHide != null)
                toHide.setVisible(false);
            setVisible(true);
        }

        // A new single-thread scheduler is created and the task is scheduled whether or not the
        // first update succeeded. With delay 0 it runs once right away and then once per second.
        // Ticks toggle only the inner panes, never this view's own visibility. Exceptions are
        // caught inside the lambda, so one failed tick does not stop the following ones.
        agentInformationTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                taskFunction();
            } catch (Exception e) {
                ApplicationContext.getLogger().log("AgentInformation", "Show(String agentId)", e.getMessage(), e);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * The task is cancelled before anything is hidden, so no later tick refreshes an invisible
     * view.
     */
    public void Hide() {
        cancelTask();
        setVisible(false);
        if(toHide != null)
            toHide.setVisible(true);
    }

    /**
     * Returns false only when taskFunction throws. The "agent not found" path returns normally, so
     * it also counts as success. Errors are logged twice: once inside taskFunction and once here.
     */
    public Boolean UpdateInfo() {
        try {
            taskFunction();
            return true;
        } catch (Exception ex) {
            ApplicationContext.getLogger().log("AgentInformation", "UpdateInfo()", ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Both lists are fetched before anything is checked. A failure from the connection or in any
     * update step is logged here and then rethrown to the caller.
     */
    public void taskFunction() throws Exception {
        try {
            RealTimeInfo realTimeInfo = ConnectionManager.getConnection().getRealTimeInfo(agentId);
            List<TeamMemberRealTime> members = ConnectionManager.getConnection().getTeamMembers();

            // found becomes true if any member has the same resource id and a state other than
            // "LOGOUT", compared without case. Example: the id matches with state "logout", so
            // found stays false and only the warning pane shows. The loop has no break, so every
            // member is checked.
            Boolean found = false;
            for(TeamMemberRealTime member : members) {
                if (member.getResourceId().equals(agentId) && !member.getStrResourceState().equalsIgnoreCase("LOGOUT"))
                    found = true;
            }
            // On this path the stats and charts are left as they were and are only hidden, not
            // cleared.
            if (!found) {
                setPaneVisibility(false);
                return;
            }
            setPaneVisibility(true);

            updateAgentInfo(members, agentName, agentExtension);
            updateStatsToday(realTimeInfo);
            updateCharts(realTimeInfo);
        } catch (Exception ex) {
            ApplicationContext.getLogger().log("AgentInformation", "taskFunction()", ex.getMessage(), ex);
            throw ex;
        }
    }

    /**
     * Acts only on the first member whose id matches. Its state is compared, case-sensitively,
     * with the localized strings for ready, notReady, talking, work and reserved. A state matching
     * none of them leaves the icon and buttons unchanged. The click handlers are set again on
     * every call and replace the previous ones.
     */
    public void updateAgentInfo(List<TeamMemberRealTime> members, String agentName, String agentExtension) {
        if (members != null && members.size() > 0) {
            for (TeamMemberRealTime member : members) {
                if (member.getResourceId().equals(agentId)) {
                    lblAgentName.setText(agentName);
                    // Ready and work show the Go Not Ready button (statusButtons(false)). Not
                    // ready, talking and reserved show the Go Ready button (statusButtons(true)).
                    if(member.getStrResourceState().equals(ApplicationContext.getResource().getString("ready"))) {
                        imgStatusColor.setImage(new Image("/view/images/green_status_new.png"));
                        statusButtons(false);
                    } else if(member.getStrResourceState().equals(ApplicationContext.getResource().getString("notReady"))) {
                        imgStatusColor.setImage(new Image("/view/images/red_status_new.png"));
                        statusButtons(true);
                    } else if(member.getStrResourceState().equals(ApplicationContext.getResource().getString("talking"))) {
                        imgStatusColor.setImage(new Image("/view/images/orange_status_new.png"));
                        statusButtons(true);
                    } else if(member.getStrResourceState().equals(ApplicationContext.getResource().getString("work"))) {
                        imgStatusColor.setImage(new Image("/view/images/blue_status_new.png"));
                        statusButtons(false);
                    } else if(member.getStrResourceState().equals(ApplicationContext.getResource().getString("reserved"))) {
                        imgStatusColor.setImage(new Image("/view/images/purple_status_new.png"));
                        statusButtons(true);
                    }                   

                    // The call button dials the extension passed into this method. The two state
                    // buttons read agentId from the field at the moment they are clicked.
                    btnCall.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            callController.makeCallFromMain(agentExtension);
                        }
                    });
                    btnGoNotReady.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            ConnectionManager.getConnection().changeStateSupervisor(State.NOT_READY, agentId);
                        }
                    });
                    btnGoReady.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            ConnectionManager.getConnection().changeStateSupervisor(State.READY, agentId);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Runs on the JavaFX thread through Platform.runLater. Both buttons are removed first, so
     * after each run exactly one of them is a child of paneAgentInfo; removing a button that is
     * absent does nothing. true adds btnGoReady and false adds btnGoNotReady.
     */
    public void statusButtons(Boolean isGoToReady) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                paneAgentInfo.getChildren().removeAll(btnGoNotReady, btnGoReady);
                if(isGoToReady) {
                    paneAgentInfo.getChildren().add(btnGoReady);
                } else {
                    paneAgentInfo.getChildren().add(btnGoNotReady);
                }
            }
        });
    }

    /**
     * Counts are shown as plain numbers through string concatenation. The three durations are
     * formatted by MiscMethods.getTime.
     */
    public void updateStatsToday(RealTimeInfo realTimeInfo) {
        lblAnsweredCalls.setText(realTimeInfo.getAnsweredCalls() + "");
        lblAbandonedCalls.setText(realTimeInfo.getAbandonedCalls() + "");
        lblAverageHandleTime.setText(MiscMethods.getTime(realTimeInfo.getAverageHandleDuration()));
        lblAverageSpeedAnswer.setText(MiscMethods.getTime(realTimeInfo.getAverageSpeedOfAnswer()));
        lblMaxTalkTime.setText(MiscMethods.getTime(realTimeInfo.getLongestTalkDuration()));
    }

    /**
     * Each chart gets one series of six points, each starting at 0 and named with the same
     * resource strings the category axis uses, so every point lands on its category. Styles are
     * applied only after the series is added to its chart, because that is when the bar nodes are
     * created; before it, getNode() returns null. Each state gets the same fill colour in all
     * three charts.
     */
    public void initializeCharts() {
        avgDurationReservedTime = new XYChart.Data(ApplicationContext.getResource().getString("chartReserved"), 0);
        avgDurationWorkTime = new XYChart.Data(ApplicationContext.getResource().getString("chartWork"), 0);
        avgDurationTalkTime = new XYChart.Data(ApplicationContext.getResource().getString("chartTalking"), 0);
        avgDurationHoldTime = new XYChart.Data(ApplicationContext.getResource().getString("chartHold"), 0);
        avgDurationReadyTime = new XYChart.Data(ApplicationContext.getResource().getString("chartReady"), 0);
        avgDurationNotReadyTime = new XYChart.Data(ApplicationContext.getResource().getString("chartNotReady"), 0);
        XYChart.Series<String, Integer> avgDurationSeries = new XYChart.Series();
        avgDurationSeries.getData().add(avgDurationReservedTime);
        avgDurationSeries.getData().add(avgDurationWorkTime);
        avgDurationSeries.getData().add(avgDurationTalkTime);
        avgDurationSeries.getData().add(avgDurationHoldTime);
        avgDurationSeries.getData().add(avgDurationReadyTime);
        avgDurationSeries.getData().add(avgDurationNotReadyTime);
        averageDurationsChart.getData().add(avgDurationSeries);

        avgDurationReservedTime.getNode().setStyle("-fx-bar-fill: #450E9F");
        avgDurationWorkTime.getNode().setStyle("-fx-bar-fill: #0D70B1");
        avgDurationTalkTime.getNode().setStyle("-fx-bar-fill: #F2A533");
        avgDurationHoldTime.getNode().setStyle("-fx-bar-fill: #B11F97");
        avgDurationReadyTime.getNode().setStyle("-fx-bar-fill: #22BB0D");
        avgDurationNotReadyTime.getNode().setStyle("-fx-bar-fill: #ED4553");

        longestDurationReservedTime = new XYChart.Data(ApplicationContext.getResource().getString("chartReserved"), 0);
        longestDurationWorkTime = new XYChart.Data(ApplicationContext.getResource().getString("chartWork"), 0);
        longestDurationTalkTime = new XYChart.Data(ApplicationContext.getResource().getString("chartTalking"), 0);
        longestDurationHoldTime = new XYChart.Data(ApplicationContext.getResource().getString("chartHold"), 0);
        longestDurationReadyTime = new XYChart.Data(ApplicationContext.getResource().getString("chartReady"), 0);
        longestDurationNotReadyTime = new XYChart.Data(ApplicationContext.getResource().getString("chartNotReady"), 0);
        XYChart.Series<String, Integer> longestDurationSeries = new XYChart.Series();
        longestDurationSeries.getData().add(longestDurationReservedTime);
        longestDurationSeries.getData().add(longestDurationWorkTime);
        longestDurationSeries.getData().add(longestDurationTalkTime);
        longestDurationSeries.getData().add(longestDurationHoldTime);
        longestDurationSeries.getData().add(longestDurationReadyTime);
        longestDurationSeries.getData().add(longestDurationNotReadyTime);
        longestDurationsChart.getData().add(longestDurationSeries);

        longestDurationReservedTime.getNode().setStyle("-fx-bar-fill: #450E9F");
        longestDurationWorkTime.getNode().setStyle("-fx-bar-fill: #0D70B1");
        longestDurationTalkTime.getNode().setStyle("-fx-bar-fill: #F2A533");
        longestDurationHoldTime.getNode().setStyle("-fx-bar-fill: #B11F97");
        longestDurationReadyTime.getNode().setStyle("-fx-bar-fill: #22BB0D");
        longestDurationNotReadyTime.getNode().setStyle("-fx-bar-fill: #ED4553");

        totalDurationReservedTime = new XYChart.Data(ApplicationContext.getResource().getString("chartReserved"), 0);
        totalDurationWorkTime = new XYChart.Data(ApplicationContext.getResource().getString("chartWork"), 0);
        totalDurationTalkTime = new XYChart.Data(ApplicationContext.getResource().getString("chartTalking"), 0);
        totalDurationHoldTime = new XYChart.Data(ApplicationContext.getResource().getString("chartHold"), 0);
        totalDurationReadyTime = new XYChart.Data(ApplicationContext.getResource().getString("chartReady"), 0);
        totalDurationNotReadyTime = new XYChart.Data(ApplicationContext.getResource().getString("chartNotReady"), 0);
        XYChart.Series<String, Integer> totalDurationSeries = new XYChart.Series();
        totalDurationSeries.getData().add(totalDurationReservedTime);
        totalDurationSeries.getData().add(totalDurationWorkTime);
        totalDurationSeries.getData().add(totalDurationTalkTime);
        totalDurationSeries.getData().add(totalDurationHoldTime);
        totalDurationSeries.getData().add(totalDurationReadyTime);
        totalDurationSeries.getData().add(totalDurationNotReadyTime);
        totalDurationsChart.getData().add(totalDurationSeries);

        totalDurationReservedTime.getNode().setStyle("-fx-bar-fill: #450E9F");
        totalDurationWorkTime.getNode().setStyle("-fx-bar-fill: #0D70B1");
        totalDurationTalkTime.getNode().setStyle("-fx-bar-fill: #F2A533");
        totalDurationHoldTime.getNode().setStyle("-fx-bar-fill: #B11F97");
        totalDurationReadyTime.getNode().setStyle("-fx-bar-fill: #22BB0D");
        totalDurationNotReadyTime.getNode().setStyle("-fx-bar-fill: #ED4553");
    }

    /**
     * Every chart point is updated in place through MiscMethods.barChartSetValue, which also
     * receives the chart the point belongs to.
     */
    public void updateCharts(RealTimeInfo realTimeInfo) {
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReservedTime, realTimeInfo.getAverageHandleDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationWorkTime, realTimeInfo.getAverageWorkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationTalkTime, realTimeInfo.getAverageTalkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationHoldTime, realTimeInfo.getAverageHoldDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReadyTime, realTimeInfo.getAverageReadyTime());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationNotReadyTime, realTimeInfo.getAverageNotReadyTime());

        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReservedTime, realTimeInfo.getAverageNotReadyTime());
        // Longest-duration bars use the max and longest values from the real-time info.
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationWorkTime, realTimeInfo.getMaxWorkTime());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationTalkTime, realTimeInfo.getLongestTalkDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationHoldTime, realTimeInfo.getLongestHoldDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReadyTime, realTimeInfo.getMaxReadyTime());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationNotReadyTime, realTimeInfo.getMaxNotReadyTime());

        // Total-duration bars take one total per state from the real-time info.
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReservedTime, realTimeInfo.getTotalReservedTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationWorkTime, realTimeInfo.getTotalWorkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationTalkTime, realTimeInfo.getTotalTalkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationHoldTime, realTimeInfo.getTotalHoldTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReadyTime, realTimeInfo.getTotalReadyTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationNotReadyTime, realTimeInfo.getTotalNotReadyTime());
    }

    /**
     * The warning pane is always the opposite of the other three: true shows the agent panes and
     * hides the warning, and false does the reverse.
     */
    public void setPaneVisibility(Boolean value) {
        paneAgentInfo.setVisible(value);
        paneStatsToday.setVisible(value);
        paneCharts.setVisible(value);
        paneWarningMessage.setVisible(!value);
    }

    /**
     * cancel(false) lets a tick that is already running finish, but it stops any tick that has not
     * started yet.
     */
    public void cancelTask() {
        if(agentInformationTask != null)
            agentInformationTask.cancel(false);
    }
}
