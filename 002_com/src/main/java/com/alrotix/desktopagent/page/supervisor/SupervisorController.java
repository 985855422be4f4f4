/*
 * Drives a JavaFX supervisor screen with live tables of a team's agents, its queues, outbound
 * totals and waiting calls that can be routed by hand, plus forms that edit agents and skill
 * groups. initialize builds the models, binds panel visibility to toggle buttons and starts a task
 * that ticks once a second. Each tick fetches data off the FX thread, then posts an update method
 * through Platform.runLater that refills the panel's row VBox from its sorted model. The isUCCX()
 * setting picks the panels, headers and fetch branch. The flags isTaskRunning, isTaskFirstRun and
 * isPrinting are shared by the task and the FX thread.
 */
package com.alrotix.desktopagent.page.supervisor;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.component.PersistentToggleGroup;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.Agent;
import com.alrotix.desktopagent.model.AgentCSQStats;
import com.alrotix.desktopagent.model.AgentListModel;
import com.alrotix.desktopagent.model.AgentResults;
import com.alrotix.desktopagent.model.AttributeResults;
import com.alrotix.desktopagent.model.OutboundMembers;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.desktopagent.model.Results;
import com.alrotix.desktopagent.model.SupervisorManualRouteModel;
import com.alrotix.desktopagent.model.SupervisorModel;
import com.alrotix.desktopagent.model.SupervisorOutboundModel;
import com.alrotix.desktopagent.model.SupervisorTeamAgentsModel;
import com.alrotix.desktopagent.model.SupervisorTeamQueuesModel;
import com.alrotix.desktopagent.model.Team;
import com.alrotix.desktopagent.model.TeamMemberRealTime;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.VoiceCSQDetailsStats;
import com.alrotix.desktopagent.model.VoiceIAQStats;
import com.alrotix.desktopagent.model.WBAllCalls;
import com.alrotix.desktopagent.model.WBIncomingCallQueue;
import com.alrotix.desktopagent.printlayouts.supervisor.SupervisorOutbound;
import com.alrotix.desktopagent.printlayouts.supervisor.SupervisorTeamAgentsLayout;
import com.alrotix.desktopagent.printlayouts.supervisor.SupervisorTeamQueuesLayout;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.desktopagent.util.WBTeamHelper;
import com.alrotix.finesseclient.impl.RESTApi;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Scale;

import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.controlsfx.control.NotificationPane;
import org.controlsfx.control.SegmentedButton;
import org.json.JSONObject;

public class SupervisorController {

    /**
     * Chart counts and pie slices for the team-agents panel; the counts are reset and recounted on
     * each agents refresh, and getSupervisorModelForPrint copies them for printing.
     */
    private SupervisorModel model;
    /**
     * Future of the repeating refresh scheduled in setTask; cancelTask cancels it.
     */
    private ScheduledFuture task;
    /**
     * Supplies the stage whose iconified and showing state gates the refresh task; it is null
     * until setManager is called.
     */
    private SupervisorManager manager;
    /**
     * True while a tick is doing its fetch and update work, so a tick that sees it set skips. It
     * is a boxed Boolean, so it must be assigned before the task starts or the first unboxing
     * throws.
     */
    private Boolean isTaskRunning;
    /**
     * True until the first tick starts its work, letting that tick run even when no manager is set
     * yet or the window is not showing, so the panels get data right after loading.
     */
    private Boolean isTaskFirstRun;
    /**
     * Raised by printAction for the whole print dialog and page output; ticks skip their work
     * while it is true, so the models being read by the print layouts are not rebuilt at the same
     * time.
     */
    private Boolean isPrinting;

    /**
     * Queue rows for the team-queues panel, reset before each refresh and copied by
     * getQueueModelForPrint; it also supplies the totals shown above the table.
     */
    private SupervisorTeamQueuesModel queuesModel;
    /**
     * Agent rows for the team-agents panel, reset before each refresh; its getTeamMembers method
     * receives the sort combo's text to order the rows.
     */
    private SupervisorTeamAgentsModel agentsModel;
    /**
     * Outbound rows for the outbound panel, reset before each refresh and handed to the outbound
     * print layout.
     */
    private SupervisorOutboundModel outboundModel;
    /**
     * Backs the manual-route panel: its queue list feeds manualRouteQueueCombo and its agent list
     * feeds each row's agent combo, and the code here only appends to both.
     */
    private SupervisorManualRouteModel manualRouteModel;

    /**
     * Shows the messages from showNotification; its user data holds the thread that hides the
     * current message after a delay.
     */
    @FXML
    private NotificationPane notificationPane;

    /**
     * Visible only while the agents, queues or outbound panel is selected, through the binding
     * made in setVisuals.
     */
    @FXML
    private Button btnPrint;

    /**
     * Holds the panel toggle buttons; setVisuals gives it a PersistentToggleGroup.
     */
    @FXML
    private SegmentedButton sbPanels;

    @FXML
    private ToggleButton btnTeamAgents;

    @FXML
    private ToggleButton btnTeamQueues;

    @FXML
    private ToggleButton btnOutbound;

    @FXML
    private ToggleButton btnManualRoute;

    @FXML
    private ToggleButton btnUCCEUpdateAgents;

    @FXML
    private ToggleButton btnUCCEUpdateSkills;

    @FXML
    private VBox teamAgentsPane;

    /**
     * Receives its six slices once in setDoughnutChart; later refreshes change the slices' values,
     * not the chart's data list.
     */
    @FXML
    private DoughnutChart teamChart;

    @FXML
    private Label lblTapReady;

    @FXML
    private Label lblTapTalking;

    @FXML
    private Label lblTapWorking;

    @FXML
    private Label lblTapReserved;

    @FXML
    private Label lblTapNotReady;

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

    @FXML
    private Label lblTapTotal;

    @FXML
    private Label lblTapAnswered;

    /**
     * Total handled contacts of the shown agents; its text is also passed to the agents print
     * layout.
     */
    @FXML
    private Label lblTotalAnswered;

    @FXML
    private Label lblTapAbandoned;

    @FXML
    private Label lblTotalAbandoned;

    @FXML
    private Label lblTapAvgHandleTime;

    @FXML
    private Label lblAverageHandleTime;

    @FXML
    private Label lblTapAvgSpeedOfAnswer;

    @FXML
    private Label lblAverageSpeedOfAnswer;

    /**
     * Raw-typed combo of the supervisor's team names filled by setTeamChoices; each agents tick
     * maps the selected name to a team id.
     */
    @FXML
    private ComboBox<?> teamChoiceBoxTeamAgents;

    /**
     * Its selected text, one of four localized options, is handed to agentsModel.getTeamMembers to
     * order the rows, and the rows pick up a new choice when updateTeamAgentsList next reads it.
     */
    @FXML
    private ComboBox<String> teamAgentSortCombo;

    //wallboard api header fields start
    @FXML
    private HBox paneHeader;

    @FXML
    private Label lblTapClName;

    @FXML
    private Label lblTapClState;

    @FXML
    private Label lblTapClTis;

    @FXML
    private Label lblTapClAnswered;

    @FXML
    private Label lblTapClAbandoned;

    @FXML
    private Label lblTapClAht;

    @FXML
    private Label lblTapClAsa;
    //wallborad api header fields end

    @FXML
    private ScrollPane scrollPaneTeamAgents;

    /**
     * Row container for the agents table; cleared and refilled on each refresh, or given a single
     * message row by showErrorMessage.
     */
    @FXML
    private VBox vBoxTeamAgents;

    @FXML
    private VBox teamQueuesPane;

    @FXML
    private Pane callInQueuePanel;

    @FXML
    private Label callInQueuesText;

    /**
     * Shows queuesModel.getCallsInQ() after each queues refresh.
     */
    @FXML
    private Label callInQueuesValue;

    @FXML
    private Pane oldestInQueuePanel;

    @FXML
    private Label oldestInQueueText;

    @FXML
    private Label oldestInQueueValue;

    @FXML
    private Label lblQueuesTotal;

    @FXML
    private Label lblTqpReceived;

    @FXML
    private Label lblQueueTotalReceived;

    @FXML
    private Label lblTqpAnswered;

    @FXML
    private Label lblQueueTotalAnswered;

    @FXML
    private Label lblTqpAbandoned;

    @FXML
    private Label lblQueueTotalAbondoned;

    @FXML
    private Label lblTqpDequeued;

    @FXML
    private Label lblQueueTotalDequeued;

    /**
     * Filled with team names; the queues tick reads its selection when isUCCX() is true, and
     * setVisuals hides it otherwise.
     */
    @FXML
    private ComboBox<String> teamChoiceBoxTeamQueues;

    /**
     * Its selected text orders the queue rows on screen and on printed queue pages.
     */
    @FXML
    private ComboBox<String> teamQueuesSortCombo;

    @FXML
    private HBox paneHeaderQueues;

    @FXML
    private Label lblTqpClCsq;

    @FXML
    private Label lblTqpClReceived;

    @FXML
    private Label lblTqpClAnswered;

    @FXML
    private Label lblTqpClAbandoned;

    @FXML
    private Label lblTqpClDequeued;

    @FXML
    private Label lblTqpClInQ;

    @FXML
    private Label lblTqpClOldest;

    @FXML
    private Label lblTqpClSl;

    @FXML
    private ScrollPane scrollPaneTeamQueues;

    /**
     * Row container for the queues table, rebuilt on each refresh.
     */
    @FXML
    private VBox vBoxTeamQueues;

    @FXML
    private VBox outboundPane;

    @FXML
    private Label lblOutTotal;

    @FXML
    private Label lblOutboundCalls;

    @FXML
    private Label lblOutboundCallsValue;

    @FXML
    private Label lblOutboundAvgTalkTime;

    @FXML
    private Label lblOutboundAvgTalkTimeValue;

    @FXML
    private Label lblOutboundTotalTalkTime;

    @FXML
    private Label lblOutboundTotalTalkTimeValue;

    @FXML
    private ComboBox<String> teamChoiceBoxTeamOutbound;

    /**
     * Its selected text orders the outbound rows in the table and on printed pages.
     */
    @FXML
    private ComboBox<String> outboundSortCombo;

    @FXML
    private HBox paneHeaderOutbound;

    @FXML
    private Label lblOutAgentName;

    @FXML
    private Label lblOutCalls;

    @FXML
    private Label lblOutAvgTalkTime;

    @FXML
    private Label lblOutTotalTalkTime;

    @FXML
    private ScrollPane scrollPaneOutbound;

    /**
     * Row container for the outbound table, rebuilt on each refresh.
     */
    @FXML
    private VBox vBoxOutbound;

    @FXML
    private VBox manualRoutePane;

    /**
     * Filters waiting calls by queue name; its first entry is the localized show-all text added in
     * setCallQueueComboOnChange.
     */
    @FXML
    private ComboBox<String> manualRouteQueueCombo;

    @FXML
    private HBox paneHeaderManualRoute;

    @FXML
    private Label lblManualRouteCalling;

    @FXML
    private Label lblManualRouteCalled;

    @FXML
    private Label lblManualRouteQueue;

    @FXML
    private Label lblManualRouteFlag;

    @FXML
    private Label lblManualRouteWaitTime;

    @FXML
    private Label lblManualRouteRoute;

    @FXML
    private ScrollPane scrollPaneManualRoute;

    /**
     * Row container for waiting calls; each row's node id is the call's uid, and rows are updated
     * in place between ticks so a route choice being entered is not thrown away.
     */
    @FXML
    private VBox vBoxManualRoute;

    @FXML
    private VBox updateAgentsPane;

    @FXML
    private Label lblUpdateAgentsTeam;

    /**
     * Team names for the update-agents form; choosing one reloads updateAgentsAgentCombo.
     */
    @FXML
    private ComboBox<?> updateAgentsTeamCombo;

    @FXML
    private Label lblUpdateAgentsAgent;

    /**
     * Entries read "First Last (loginId)"; the edit methods recover the id by splitting the
     * selected text at the parentheses.
     */
    @FXML
    private ComboBox<String> updateAgentsAgentCombo;

    @FXML
    private Label lblUpdateAgentsUpdateSettings;

    @FXML
    private Label lblUpdateAgentsUpdateEmpty;

    //******************skillGroup GUI fields*****************************
    @FXML
    private AnchorPane paneUpdateTeamAgentsSkillGroups;

    @FXML
    private Label lblUpdateAgentsSkillGroupsSelectedSkills;

    /**
     * Entries "Name (id)" for the skill groups the selected agent belongs to, filled by
     * updateAgentsFillSkillGroups.
     */
    @FXML
    private ListView<String> lwUpdateTeamAgentsSkillGroupSelectedSkills;

    @FXML
    private Button btnUpdateTeamAgentsSkillGroupUpArrow;

    @FXML
    private Button btnUpdateTeamAgentsSkillGroupDownArrow;

    @FXML
    private Label lblUpdateAgentsSkillGroupsAvailableSkills;

    /**
     * Entries "Name (id)" for skill groups the agent does not belong to; the up-arrow action adds
     * the agent to the selected one.
     */
    @FXML
    private ListView<String> lwUpdateTeamAgentsSkillGroupAvailableSkills;

    @FXML
    private Button btnUpdateTeamAgentsSkillGroupUpdate;
    //******************skillGroup GUI fields end*****************************

    //******************defaultSkillGroup GUI fields*****************************
    @FXML
    private AnchorPane paneUpdateTeamAgentsDefaultSkillGroup;

    @FXML
    private Label lblUpdateAgentsDefaultSkillSelect;

    /**
     * The selected agent's own skill groups; choosing one runs updateDefaultSkillComboOnChange.
     */
    @FXML
    private ComboBox<String> cmbUpdateAgentsDefaultSkill;
    //******************defaultSkillGroup GUI fields end*****************************

    //******************attribute GUI fields*****************************
    @FXML
    private AnchorPane paneUpdateTeamAgentsAttribute;

    @FXML
    private Label lblUpdateAgentsAttributesSelectedAttributes;

    /**
     * Entries "Name (id) : value" for the agent's current attributes.
     */
    @FXML
    private ListView<String> lwUpdateTeamAgentsSelectedAttributes;

    @FXML
    private Button btnUpdateTeamAgentsAtrributesUpArrow;

    @FXML
    private Button btnUpdateTeamAgentsAttributesDownArrow;

    @FXML
    private Label lblUpdateAgentsAttributesAvailableAttributes;

    /**
     * Candidate "Name (id) : value" entries built by fillInAttributes, leaving out texts already
     * in the selected list.
     */
    @FXML
    private ListView<String> lwUpdateTeamAgentsAvailableAttributes;
    //******************attribute GUI fields end*****************************

    //******************password  GUI fields*****************************
    @FXML
    private AnchorPane paneUpdateTeamAgentsPassword;

    @FXML
    private Label lblUpdateAgentsNewPassword;

    /**
     * New password; UpdatePassword requires it to equal the re-entered text.
     */
    @FXML
    private PasswordField txtPassword;

    @FXML
    private Label lblUpdateAgentsReenterPassword;

    @FXML
    private PasswordField txtReenterPassword;

    @FXML
    private Button btnUpdateTeamAgentsUpdatePassword;
    //******************password GUI fields end*****************************

    @FXML
    private VBox updateSkillsPane;

    @FXML
    private Label lblUpdateSkillsSkill;

    /**
     * Entries "Name (id)" for the skill groups returned by getSkillGroupList; the selection drives
     * the two agent lists of the update-skills pane.
     */
    @FXML
    private ComboBox<String> cmbUpdateSkillsSkill;

    @FXML
    private Label lblUpdateSkillsTeam;

    @FXML
    private Label lblUpdateSkillsSelectedAgents;

    /**
     * Agents already in the chosen skill group, shown as "First Last (agentId)".
     */
    @FXML
    private ListView<String> lwUpdateSkillsSelectedAgents;

    @FXML
    private Label lblUpdateSkillsAvailableAgents;

    /**
     * Agents not in the chosen skill group, shown as "First Last (agentId)".
     */
    @FXML
    private ListView<String> lwUpdateSkillsAvailableAgents;

    @FXML
    private Button btnUpdateSkillsUpdate;

    /**
     * Its window owns the print dialog opened by printAction.
     */
    @FXML
    private Pane contentPane;

    @FXML
    private Label lblTqpTotal;

    /**
     * Shown and laid out only when isUCCX() is true, as set in setVisuals.
     */
    @FXML
    private Pane paneTotalPane;

    //ucce header fields start
    @FXML
    private Pane paneUCCEHeader;

    @FXML
    private Label lblUCCETapClName;

    @FXML
    private Label lblUCCETapClLoginId;

    @FXML
    private Label lblUCCETapClExt;

    @FXML
    private Label lblUCCETapClState;

    @FXML
    private Label lblUCCETapClStateDur;
    //ucce header fields end

    @FXML
    private Pane paneQueuesTotal;

    //ucce header fields
    @FXML
    private Pane paneUCCEHeaderQueues;

    @FXML
    private Label lblTqpClUCCECsq;

    @FXML
    private Label lblTqpClUCCEInQ;

    @FXML
    private Label lblTqpClUCCEOldest;

    @FXML
    private Label lblTqpClUCCEReady;

    @FXML
    private Label lblTqpClUCCENotReady;

    @FXML
    private Label lblTqpClUCCETalkInb;

    @FXML
    private Label lblTqpClUCCETalkOut;

    @FXML
    private Label lblTqpClUCCETalkInt;

    @FXML
    private Label lblTqpClUCCEWrapReady;

    @FXML
    private Label lblTqpClUCCEWrapNotReady;

    @FXML
    private VBox vboxUpdateTeamAgentsSelection;

    @FXML
    private TabPane tbUpdateAgent;

    @FXML
    private Tab tbUpdateAgentsSkillGroups;

    @FXML
    private Tab tbUpdateAgentsDefaultSkillGroup;

    @FXML
    private Tab tbUpdateAgentsAttribute;

    @FXML
    private Tab tbUpdateAgentsPassword;

    @FXML
    private Label lblUpdateAgentsSkillGroups;

    @FXML
    private Label btnUpdateAgentsDefaultSkillGroup;

    @FXML
    private Label btnUpdateAgentsAttribute;

    @FXML
    private Label btnUpdateAgentsPassword;

    /**
     * Called by FXMLLoader after injection. Builds the models, sets up visuals and the chart,
     * initializes the flags, wires handlers, starts the task and localizes the texts. The
     * edit-form setup runs only when isUCCX() is false; in it the agent combo handler is attached
     * after the agent list is first filled, and the skill groups are then loaded once by an
     * explicit call.
     */
    public void initialize() {
        model = new SupervisorModel();
        queuesModel = new SupervisorTeamQueuesModel();
        agentsModel = new SupervisorTeamAgentsModel();
        outboundModel = new SupervisorOutboundModel();
        manualRouteModel = new SupervisorManualRouteModel();
        // Selects btnTeamAgents among other setup, so the first tick refreshes the agents panel.
        setVisuals();
        setDoughnutChart();
        // Gives the slices values from the new model's counts; with a zero total the no-member
        // slice alone gets a share.
        updateDoughnutChart();
        // The task starts with no initial delay and unboxes these flags, so they are assigned
        // before setTask runs.
        isTaskRunning = false;
        isTaskFirstRun = true;
        isPrinting = false;
        // Handlers for the edit forms are attached only when isUCCX() is false, matching the
        // controls setVisuals shows in that case.
        if (!ApplicationContext.getSettings().isUCCX()) {
            setUpdateAgentsTeamComboOnChange();
            setUpdateSkillsSkillsComboOnChange();
        }
        setCallQueueComboOnChange();
        setTask();
        //localize page
        localization();
        // Loads the edit forms' first contents: the agent list of the first team, that agent's
        // skill groups, the skill list and the agents of the first skill.
        if (!ApplicationContext.getSettings().isUCCX()) {
            updateAgentsTeamComboOnChange();
            setUpdateAgentsAgentComboOnChange();
            updateAgentsSkillGroupsAction();
            updateSkillsFillSkills();
            updateSkillsSkillsComboOnChange();
            setUpdateDefaultSkillComboOnChange();
        }
    }

    /**
     * Seeds the queue filter with the show-all entry and binds the combo to the model's queue
     * list, which populateQueueCombo later extends in place. Choosing a queue clears the rows so
     * the next tick rebuilds them from calls filtered by the new choice.
     */
    private void setCallQueueComboOnChange() {
        String showAllQ = ApplicationContext.getResource().getString("showAllQ");
        this.manualRouteModel.getQueueList().add(showAllQ);
        manualRouteQueueCombo.setItems(this.manualRouteModel.getQueueList());
        // Preselecting show-all makes the first tick keep every waiting call.
        manualRouteQueueCombo.setValue(showAllQ);
        manualRouteQueueCombo.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                vBoxManualRoute.getChildren().clear();
            }
        });

    }

    /**
     * Sets control texts and tooltips from the resource bundle. The sort combos get localized
     * option texts, and their selected text is later passed unchanged to the model sort methods,
     * so the models receive the localized text rather than a key.
     */
    private void localization() {
        btnTeamAgents.setText(ApplicationContext.getResource().getString("teamAgents"));
        btnTeamQueues.setText(ApplicationContext.getResource().getString("teamQueues"));
        lblTapReady.setText(ApplicationContext.getResource().getString("ready"));
        lblTapTalking.setText(ApplicationContext.getResource().getString("talking"));
        lblTapWorking.setText(ApplicationContext.getResource().getString("working"));
        lblTapReserved.setText(ApplicationContext.getResource().getString("reserved"));
        lblTapNotReady.setText(ApplicationContext.getResource().getString("notReady"));
        lblTapTotal.setText(ApplicationContext.getResource().getString("capitalTotal"));
        lblTapAnswered.setText(" " + ApplicationContext.getResource().getString("answered"));
        lblTapAbandoned.setText(" " + ApplicationContext.getResource().getString("abandoned"));
        lblTapAvgHandleTime.setText(" " + ApplicationContext.getResource().getString("avgHandleTime"));
        lblTapAvgSpeedOfAnswer.setText(" " + ApplicationContext.getResource().getString("avgSpeedOfAnswer"));
        // Four agent sort options, with agent ascending preselected below.
        ObservableList<String> data = FXCollections.observableArrayList(
                ApplicationContext.getResource().getString("agentAscending"),
                ApplicationContext.getResource().getString("agentDescending"),
                ApplicationContext.getResource().getString("stateAscending"),
                ApplicationContext.getResource().getString("stateDescending")
        );
        teamAgentSortCombo.setItems(data);
        teamAgentSortCombo.setValue(ApplicationContext.getResource().getString("agentAscending"));
        lblTapClName.setText(ApplicationContext.getResource().getString("tapName"));
        lblTapClState.setText(ApplicationContext.getResource().getString("tapState"));
        lblTapClAnswered.setText(ApplicationContext.getResource().getString("tapAnswered"));
        lblTapClAbandoned.setText(ApplicationContext.getResource().getString("tapAbandoned"));
        lblTapClAht.setText(ApplicationContext.getResource().getString("tapAht"));
        lblTapClAsa.setText(ApplicationContext.getResource().getString("tapAsa"));

        callInQueuesText.setText(ApplicationContext.getResource().getString("callsInQ"));
        oldestInQueueText.setText(ApplicationContext.getResource().getString("oldestInQ"));

        lblTqpTotal.setText(ApplicationContext.getResource().getString("capitalTotal"));
        lblTqpReceived.setText(" " + ApplicationContext.getResource().getString("received"));
        lblTqpAnswered.setText(" " + ApplicationContext.getResource().getString("answered"));
        lblTqpAbandoned.setText(" " + ApplicationContext.getResource().getString("abandoned"));
        lblTqpDequeued.setText(" " + ApplicationContext.getResource().getString("dequeued"));

        // Three queue sort options, with calls received preselected below.
        ObservableList<String> data1 = FXCollections.observableArrayList(
                ApplicationContext.getResource().getString("callsReceived"),
                ApplicationContext.getResource().getString("callsInQShort"),
                ApplicationContext.getResource().getString("oldestInQShort")
        );
        teamQueuesSortCombo.setItems(data1);
        teamQueuesSortCombo.setValue(ApplicationContext.getResource().getString("callsReceived"));
        lblTqpClCsq.setText(ApplicationContext.getResource().getString("tqpCsq"));
        lblTqpClReceived.setText(ApplicationContext.getResource().getString("tqpReceived"));
        lblTqpClAnswered.setText(ApplicationContext.getResource().getString("tqpAnswered"));
        lblTqpClAbandoned.setText(ApplicationContext.getResource().getString("tqpAbandoned"));
        lblTqpClDequeued.setText(ApplicationContext.getResource().getString("tqpDequeued"));
        lblTqpClInQ.setText(ApplicationContext.getResource().getString("tqpInQ"));
        lblTqpClOldest.setText(ApplicationContext.getResource().getString("tqpOldest"));
        lblTqpClSl.setText(ApplicationContext.getResource().getString("tqpSl"));
        lblTqpClCsq.setTooltip(new Tooltip(ApplicationContext.getResource().getString("tqpCsqTooltip")));
        lblTqpClReceived.setTooltip(new Tooltip(ApplicationContext.getResource().getString("tqpReceivedTooltip")));
        lblTqpClAnswered.setTooltip(new Tooltip(ApplicationContext.getResource().getString("tqpAnsweredTooltip")));
        lblTqpClAbandoned.setTooltip(new Tooltip(ApplicationContext.getResource().getString("tqpAbandonedTooltip")));
        lblTqpClDequeued.setTooltip(new Tooltip(ApplicationContext.getResource().getString("tqpDequeuedTooltip")));
        lblTqpClInQ.setTooltip(new Tooltip(ApplicationContext.getResource().getString("tqpInQTooltip")));
        lblTqpClOldest.setTooltip(new Tooltip(ApplicationContext.getResource().getString("tqpOldestTooltip")));
        lblTqpClSl.setTooltip(new Tooltip(ApplicationContext.getResource().getString("tqpSlTooltip")));
        //wallboard
        //outbound
        btnOutbound.setText(ApplicationContext.getResource().getString("outbound"));
        btnManualRoute.setText(ApplicationContext.getResource().getString("manualrouting"));
        lblOutAgentName.setText(ApplicationContext.getResource().getString("outAgentName"));
        lblOutCalls.setText(ApplicationContext.getResource().getString("outCalls"));
        lblOutAvgTalkTime.setText(ApplicationContext.getResource().getString("outAvgTalkTime"));
        lblOutTotalTalkTime.setText(ApplicationContext.getResource().getString("outTotalTalkTime"));

        // Two outbound sort options, with name ascending preselected below.
        ObservableList<String> data2 = FXCollections.observableArrayList(
                ApplicationContext.getResource().getString("nameAscending"),
                ApplicationContext.getResource().getString("nameDescending"));
        outboundSortCombo.setItems(data2);
        outboundSortCombo.setValue(ApplicationContext.getResource().getString("nameAscending"));

        lblOutTotal.setText(ApplicationContext.getResource().getString("capitalTotal"));
        lblOutboundCalls.setText(" " + ApplicationContext.getResource().getString("outCalls"));
        lblOutboundAvgTalkTime.setText(" " + ApplicationContext.getResource().getString("outAvgTalkTime"));
        lblOutboundTotalTalkTime.setText(" " + ApplicationContext.getResource().getString("outTotalTalkTime"));

        //UCCE
        lblUCCETapClName.setText(ApplicationContext.getResource().getString("lblUCCETapClName"));
        lblUCCETapClLoginId.setText(ApplicationContext.getResource().getString("lblUCCETapClLoginId"));
        lblUCCETapClExt.setText(ApplicationContext.getResource().getString("lblUCCETapClExt"));
        lblUCCETapClState.setText(ApplicationContext.getResource().getString("lblUCCETapClState"));
        lblUCCETapClStateDur.setText(ApplicationContext.getResource().getString("lblUCCETapClStateDur"));
        btnUCCEUpdateAgents.setText(ApplicationContext.getResource().getString("updateAgents"));
        btnUCCEUpdateSkills.setText(ApplicationContext.getResource().getString("updateSkills"));

        lblTqpClUCCECsq.setText(ApplicationContext.getResource().getString("name"));
        lblTqpClUCCEInQ.setText(ApplicationContext.getResource().getString("inq"));
        lblTqpClUCCEOldest.setText(ApplicationContext.getResource().getString("oldest"));
        lblTqpClUCCEReady.setText(ApplicationContext.getResource().getString("rdy"));
        lblTqpClUCCENotReady.setText(ApplicationContext.getResource().getString("nrdy"));
        lblTqpClUCCETalkInb.setText( ApplicationContext.getResource().getString("talkin"));
        lblTqpClUCCETalkOut.setText(ApplicationContext.getResource().getString("talkout"));
        lblTqpClUCCETalkInt.setText(ApplicationContext.getResource().getString("talkint"));
        lblTqpClUCCEWrapReady.setText(ApplicationContext.getResource().getString("wrprdy"));
        lblTqpClUCCEWrapNotReady.setText(ApplicationContext.getResource().getString("wprnrdy"));

        //tooltips for ucce team queues panel
        lblTqpClUCCECsq.setTooltip(new Tooltip(ApplicationContext.getResource().getString("nameTooltip")));
        lblTqpClUCCEInQ.setTooltip(new Tooltip(ApplicationContext.getResource().getString("inqTooltip")));
        lblTqpClUCCEOldest.setTooltip(new Tooltip(ApplicationContext.getResource().getString("oldestTooltip")));
        lblTqpClUCCEReady.setTooltip(new Tooltip(ApplicationContext.getResource().getString("rdyTooltip")));
        lblTqpClUCCENotReady.setTooltip(new Tooltip(ApplicationContext.getResource().getString("nrdyTooltip")));
        lblTqpClUCCETalkInb.setTooltip(new Tooltip(ApplicationContext.getResource().getString("talkinTooltip")));
        lblTqpClUCCETalkOut.setTooltip(new Tooltip(ApplicationContext.getResource().getString("talkoutTooltip")));
        lblTqpClUCCETalkInt.setTooltip(new Tooltip(ApplicationContext.getResource().getString("talkintTooltip")));
        lblTqpClUCCEWrapReady.setTooltip(new Tooltip(ApplicationContext.getResource().getString("wrprdyTooltip")));
        lblTqpClUCCEWrapNotReady.setTooltip(new Tooltip(ApplicationContext.getResource().getString("wprnrdyTooltip")));

        lblUpdateAgentsTeam.setText(ApplicationContext.getResource().getString("team") + " : ");
        lblUpdateAgentsAgent.setText(ApplicationContext.getResource().getString("agent") + " : ");
        lblUpdateAgentsUpdateSettings.setText(ApplicationContext.getResource().getString("updateSettings"));
        lblUpdateAgentsUpdateEmpty.setText(" ");

        //tab
        lblUpdateAgentsSkillGroups.setText(ApplicationContext.getResource().getString("skillGroups"));
        btnUpdateAgentsDefaultSkillGroup.setText(ApplicationContext.getResource().getString("defaultSkillGroup"));
        btnUpdateAgentsAttribute.setText(ApplicationContext.getResource().getString("attribute"));
        btnUpdateAgentsPassword.setText(ApplicationContext.getResource().getString("password"));

        //Skill group selcted skills, available skills and buttons
        lblUpdateAgentsSkillGroupsSelectedSkills.setText(ApplicationContext.getResource().getString("selectedSkills"));
        lblUpdateAgentsSkillGroupsAvailableSkills.setText(ApplicationContext.getResource().getString("availableSkills"));

        lblUpdateSkillsSkill.setText(ApplicationContext.getResource().getString("skill") + " : ");
        lblUpdateSkillsTeam.setText(ApplicationContext.getResource().getString("team") + " : ");
        lblUpdateSkillsSelectedAgents.setText(ApplicationContext.getResource().getString("selectedAgents"));
        lblUpdateSkillsAvailableAgents.setText(ApplicationContext.getResource().getString("availableAgents"));
        btnUpdateTeamAgentsSkillGroupUpdate.setText(ApplicationContext.getResource().getString("capitalUpdate"));
        btnUpdateSkillsUpdate.setText(ApplicationContext.getResource().getString("capitalUpdate"));

        lblTapClTis.setText(ApplicationContext.getResource().getString("dur"));

        //default skill group
        lblUpdateAgentsDefaultSkillSelect.setText(ApplicationContext.getResource().getString("selectedDefaultSkill"));

        //attribute
        lblUpdateAgentsAttributesSelectedAttributes.setText(ApplicationContext.getResource().getString("selectedAttributes"));
        lblUpdateAgentsAttributesAvailableAttributes.setText(ApplicationContext.getResource().getString("availableAttributes"));

        //password
        lblUpdateAgentsNewPassword.setText(ApplicationContext.getResource().getString("newPassword"));
        lblUpdateAgentsReenterPassword.setText(ApplicationContext.getResource().getString("reenterPassword"));
        btnUpdateTeamAgentsUpdatePassword.setText(ApplicationContext.getResource().getString("capitalUpdate"));
    }

    /**
     * Stores the manager whose stage gates the refresh task.
     */
    public void setManager(SupervisorManager manager) {
        this.manager = manager;
    }

    public SupervisorManager getManager() {
        return manager;
    }

    /**
     * Adds the six slices to the chart, then styles each slice's node and attaches its tooltip.
     * The styling must follow addAll, because a PieChart.Data gets its node only once it belongs
     * to a chart, so getNode() would return null before that.
     */
    public void setDoughnutChart() {
        ObservableList<PieChart.Data> pieChartData
                = FXCollections.observableArrayList(
                        model.getChartModel().getReadyAgents(),
                        model.getChartModel().getTalkingAgents(),
                        model.getChartModel().getWorkingAgents(),
                        model.getChartModel().getReservedAgents(),
                        model.getChartModel().getNotReadyAgents(),
                        model.getChartModel().getNoMember());
        teamChart.getData().addAll(pieChartData);
        model.getChartModel().getReadyAgents().getNode().setStyle("-fx-pie-color: #22BB0D");
        MiscMethods.addToolTip(model.getChartModel().getReadyAgents(), ApplicationContext.getResource().getString("ready"));
        model.getChartModel().getTalkingAgents().getNode().setStyle("-fx-pie-color: #F2A533");
        MiscMethods.addToolTip(model.getChartModel().getTalkingAgents(), ApplicationContext.getResource().getString("talking"));
        model.getChartModel().getWorkingAgents().getNode().setStyle("-fx-pie-color: #2389FF");
        MiscMethods.addToolTip(model.getChartModel().getWorkingAgents(), ApplicationContext.getResource().getString("working"));
        model.getChartModel().getReservedAgents().getNode().setStyle("-fx-pie-color: #9013FE");
        MiscMethods.addToolTip(model.getChartModel().getReservedAgents(), ApplicationContext.getResource().getString("reserved"));
        model.getChartModel().getNotReadyAgents().getNode().setStyle("-fx-pie-color: #ED4553");
        MiscMethods.addToolTip(model.getChartModel().getNotReadyAgents(), ApplicationContext.getResource().getString("notReady"));
        model.getChartModel().getNoMember().getNode().setStyle("-fx-pie-color: #868686");
        MiscMethods.addToolTip(model.getChartModel().getNoMember(), ApplicationContext.getResource().getString("noTeamMemberOnline"));
    }

    /**
     * Turns counts into slice values with MiscMethods.getPercent against the total; for example 3
     * ready agents of 12 pass (3, 12). With a zero total it uses a denominator of 1 and gives only
     * the no-member slice a nonzero numerator, so that slice alone fills the chart. The count
     * labels show the raw counts in both cases.
     */
    public void updateDoughnutChart() {
        if (model.getChartModel().getTotalAgentsCount() > 0) {
            model.getChartModel().getReadyAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getReadyAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getNotReadyAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getNotReadyAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getTalkingAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getTalkingAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getReservedAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getReservedAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getWorkingAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getWorkingAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            // The no-member slice gets a zero numerator whenever at least one agent is counted.
            model.getChartModel().getNoMember().setPieValue(MiscMethods.getPercent(0, model.getChartModel().getTotalAgentsCount()));
        } else {
            model.getChartModel().getReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getNotReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getTalkingAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getReservedAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getWorkingAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getNoMember().setPieValue(MiscMethods.getPercent(1, 1));
        }
        lblReadyAgents.setText(model.getChartModel().getReadyAgentsCount() + "");
        lblTalkingAgents.setText(model.getChartModel().getTalkingAgentsCount() + "");
        lblWorkingAgents.setText(model.getChartModel().getWorkingAgentsCount() + "");
        lblReservedAgents.setText(model.getChartModel().getReservedAgentsCount() + "");
        lblNotReadyAgents.setText(model.getChartModel().getNotReadyAgentsCount() + "");
    }

    /**
     * Fills the four team combos, then schedules one of two refresh loops on a new single-thread
     * executor, ticking every second from time zero. Each tick fetches for the selected panels on
     * the scheduler thread and posts FX updates through Platform.runLater; a fetch failure is
     * logged and replaced by a message in that panel. The isUCCX() loop serves agents, queues,
     * outbound and manual routing; the other serves agents and queues.
     */
    public void setTask() {
        // The combos are filled before scheduling because the first tick runs at once and reads
        // their selection.
        setTeamChoices(teamChoiceBoxTeamAgents);
        setTeamChoices(teamChoiceBoxTeamQueues);
        setTeamChoices(teamChoiceBoxTeamOutbound);
        setTeamChoices(updateAgentsTeamCombo);

        if (ApplicationContext.getSettings().isUCCX()) {
            task = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
                // Groups as ((manager set and stage not iconified) and stage showing) or first
                // run, and then requires no tick in progress and no print in progress. A minimized
                // or hidden window therefore pauses fetching, except for the first tick.
                if (((manager != null && !manager.getStage().iconifiedProperty().getValue())
                        && manager.getStage().isShowing() || isTaskFirstRun) && !isTaskRunning && !isPrinting) {
                    isTaskRunning = true;
                    isTaskFirstRun = false;
                    if (btnTeamAgents.isSelected()) {
                        try {
                            // With no team selected this throws inside the try, and the panel
                            // shows the unable-to-get-list message.
                            String teamName = teamChoiceBoxTeamAgents.getSelectionModel().getSelectedItem().toString();
                            String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                            // An empty id means the name matched no team, and the tick leaves the
                            // panel as it was.
                            if (!teamId.equals("")) {
                                // The three fetches run here on the scheduler thread, so the FX
                                // thread does not wait for them; only the results are handed over.
                                Team team = ConnectionManager.getConnection().getTeam(teamId);
                                List<VoiceCSQDetailsStats> voiceCSQDetailsStats = ConnectionManager.getConnection().getVoiceCSQDetailStats();
                                List<TeamMemberRealTime> members = ConnectionManager.getConnection().getTeamMembers();
                                // Controls are changed only on the FX thread, so the table rebuild
                                // is posted there with the fetched data.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateTeamAgents(team, voiceCSQDetailsStats, members);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ApplicationContext.getLogger().log("SupervisorController", "setTask()", e.getMessage(), e);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(vBoxTeamAgents, ApplicationContext.getResource().getString("unableToGetOnlineList"));
                                }
                            });
                        }
                    }
                    if (btnTeamQueues.isSelected()) {
                        try {
                            String teamName = teamChoiceBoxTeamQueues.getSelectionModel().getSelectedItem().toString();
                            String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                            if (!teamId.equals("")) {
                                Team team = ConnectionManager.getConnection().getTeam(teamId);
                                List<AgentCSQStats> agentCSQStats = ConnectionManager.getConnection().getAgentCSQStats();
                                List<VoiceIAQStats> voiceIAQStats = ConnectionManager.getConnection().getVoiceIAQStats();
                                // Service levels come from the wallboard only when it is
                                // available; otherwise the update receives a newly constructed
                                // WBAllCalls.
                                WBAllCalls calls = new WBAllCalls();
                                if (MiscMethods.isWallBoardAvailable()) {
                                    calls = WBTeamHelper.getServiceLevels(new RESTApi());
                                }
                                // calls is reassigned above, so it is not effectively final; this
                                // copy is what the anonymous Runnable may capture.
                                WBAllCalls finalCalls = calls;
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateTeamQueues(team, agentCSQStats, voiceIAQStats, finalCalls);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ApplicationContext.getLogger().log("SupervisorController", "setTask()", e.getMessage(), e);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(vBoxTeamQueues, ApplicationContext.getResource().getString("unableToGetOnlineList"));
                                }
                            });
                        }
                    }

                    // Outbound data comes only from the wallboard; without it the panel shows the
                    // feature message instead of data.
                    if (btnOutbound.isSelected()) {
                        try {
                            if (MiscMethods.isWallBoardAvailable()) {
                                String teamName = teamChoiceBoxTeamOutbound.getSelectionModel().getSelectedItem().toString();
                                String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                                if (!teamId.equals("")) {
                                    Team team = ConnectionManager.getConnection().getTeam(teamId);
                                    OutboundMembers outboundMembers = WBTeamHelper.getTeamOutbound(new RESTApi());
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateOutbounds(outboundMembers, team);
                                        }
                                    });
                                }
                            } else {
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorMessage(vBoxOutbound, ApplicationContext.getResource().getString("wallboardspecificfeature"));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ApplicationContext.getLogger().log("SupervisorController", "setTask()", e.getMessage(), e);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(vBoxOutbound, ApplicationContext.getResource().getString("noDataAvailable"));
                                }
                            });
                        }
                    }

                    // Reads the waiting calls and team members, optionally narrows the calls to
                    // the chosen queue, and posts one update that extends the combo lists and
                    // reconciles the rows.
                    if (btnManualRoute.isSelected()) {
                        try {
                            if (MiscMethods.isWallBoardAvailable()) {
                                WBIncomingCallQueue cq = SupervisorController.getWallboardIncomingCallQueue(new RESTApi());
                                List<TeamMemberRealTime> members = ConnectionManager.getConnection().getTeamMembers();
                                // The filter uses the queue that is chosen at fetch time.
                                Object selectedQueue = manualRouteQueueCombo.getSelectionModel().getSelectedItem();
                                if (selectedQueue != null) {
                                    String queue = selectedQueue.toString();
                                    String showAllQ = ApplicationContext.getResource().getString("showAllQ");
                                    // The show-all entry or an empty choice keeps every call; the
                                    // match ignores case, so a choice of "sales" keeps calls whose
                                    // queue is "Sales".
                                    if (!StringUtils.isEmpty(queue) && !showAllQ.equalsIgnoreCase(queue)) {
                                        List<WBIncomingCallQueue.WBIncomingCall> tmpCalls = new ArrayList<>();
                                        for (WBIncomingCallQueue.WBIncomingCall call : cq.getCalls()) {
                                            if (call.getQueue().equalsIgnoreCase(queue)) {
                                                tmpCalls.add(call);
                                            }
                                        }
                                        // The narrowed list replaces the calls inside the fetched
                                        // object before it reaches the FX thread.
                                        cq.setCalls(tmpCalls);
                                    }
                                }
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The agent and queue lists are extended first, then the
                                        // rows are reconciled against the calls.
                                        populateAgentCombo(members);
                                        populateQueueCombo(cq);
                                        addOrUpdateCallQueue(cq);
                                    }
                                });
                            } else {
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorMessage(vBoxManualRoute, ApplicationContext.getResource().getString("wallboardspecificfeature"));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ApplicationContext.getLogger().log("SupervisorController", "setTask()", e.getMessage(), e);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(vBoxManualRoute, ApplicationContext.getResource().getString("noDataAvailable"));
                                }
                            });
                        }
                    }
                    // Cleared at the end of the work so the next tick can proceed.
                    isTaskRunning = false;
                }
            }
            , 0, 1, TimeUnit.SECONDS);
        } else {
            //UCCE task
            task = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
                if (((manager != null && !manager.getStage().iconifiedProperty().getValue())
                        && manager.getStage().isShowing() || isTaskFirstRun) && !isTaskRunning && !isPrinting) {
                    isTaskRunning = true;
                    isTaskFirstRun = false;
                    if (btnTeamAgents.isSelected()) {
                        try {
                            String teamName = teamChoiceBoxTeamAgents.getSelectionModel().getSelectedItem().toString();
                            String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                            if (!teamId.equals("")) {
                                Team team = ConnectionManager.getConnection().getTeam(teamId);
                                // The agents update here uses only the team's users and their
                                // states.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateTeamAgentsUCCE(team);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ApplicationContext.getLogger().log("SupervisorController", "setTask()", e.getMessage(), e);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(vBoxTeamAgents, ApplicationContext.getResource().getString("unableToGetOnlineList"));
                                }
                            });
                        }
                    }
                    if (btnTeamQueues.isSelected()) {
                        try {
                            // Queue data in this loop is not tied to a team selection.
                            Queues queues = ConnectionManager.getConnection().getQueues();
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    updateTeamQueuesUCCE(queues);
                                }
                            });
                        } catch (Exception e) {
                            ApplicationContext.getLogger().log("SupervisorController", "setTask()", e.getMessage(), e);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(vBoxTeamQueues, ApplicationContext.getResource().getString("unableToGetOnlineList"));
                                }
                            });
                        }
                    }
                    isTaskRunning = false;
                }
            }
            , 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Collects queue names from the calls that are non-empty, not yet in the model list and not
     * already collected in this pass, then appends them in one call. For calls on queues A, B, A
     * while the list holds the show-all entry and A, only B is added. Nothing is removed here, so
     * the combo keeps a queue after its calls end.
     */
    private void populateQueueCombo(WBIncomingCallQueue cq) {
        List<String> qItemsToAdd = new ArrayList<>();
        for (WBIncomingCallQueue.WBIncomingCall call : cq.getCalls()) {
            String queue = call.getQueue();
            if (!StringUtils.isEmpty(queue) && !qItemsToAdd.contains(queue) && !this.manualRouteModel.getQueueList().contains(queue)) {
                qItemsToAdd.add(queue);
            }
        }
        this.manualRouteModel.getQueueList().addAll(qItemsToAdd);
    }

    /**
     * Wraps each member as an AgentListModel of resource id and name and appends those not already
     * present; presence is decided by AgentListModel's equals, both against this pass and against
     * the model list.
     */
    private void populateAgentCombo(List<TeamMemberRealTime> members) {
        List<AgentListModel> qItemsToAdd = new ArrayList<>();
        for (TeamMemberRealTime member : members) {
            AgentListModel res = new AgentListModel(member.getResourceId(), member.getResourceName());
            if (!qItemsToAdd.contains(res) && !this.manualRouteModel.getAgentList().contains(res)) {
                qItemsToAdd.add(res);
            }
        }
        this.manualRouteModel.getAgentList().addAll(qItemsToAdd);
    }

    /**
     * Reconciles the rows with the fetched calls. Calls are sorted by wait time, longest first;
     * rows whose id matches no call uid are removed; then each call updates its existing row or
     * gets a new row appended. Existing rows keep their positions, so the sort order applies among
     * newly appended rows. An empty call list ends with the no-data message.
     */
    private void addOrUpdateCallQueue(WBIncomingCallQueue cq) {
        // The comparator subtracts the first wait from the second, so a call waiting 90 sorts
        // before one waiting 30.
        cq.calls.sort((WBIncomingCallQueue.WBIncomingCall o1, WBIncomingCallQueue.WBIncomingCall o2) -> (int) (o2.getWaittime() - o1.getWaittime()));
        ListIterator itr = vBoxManualRoute.getChildren().listIterator();
        List<Node> panelsToremove = new ArrayList<>();
        while (itr.hasNext()) {
            // The message row that showErrorMessage adds has no id, so it matches no uid and is
            // removed here once calls arrive.
            Node panel = (Node) itr.next();
            String nodeUId = panel.getId();
            boolean isCallActiveForPanel = false;
            for (WBIncomingCallQueue.WBIncomingCall call : cq.getCalls()) {
                if (call.getUid().equalsIgnoreCase(nodeUId)) {
                    isCallActiveForPanel = true;
                }
            }
            if (!isCallActiveForPanel) {
                panelsToremove.add(panel);
            }
        }
        // Removals are collected first and applied after the loop, since the iterator walks the
        // live child list.
        vBoxManualRoute.getChildren().removeAll(panelsToremove);

        if (cq.getCalls().isEmpty()) {
            showErrorMessage(vBoxManualRoute, ApplicationContext.getResource().getString("noDataAvailable"));
        } else {
            for (WBIncomingCallQueue.WBIncomingCall call : cq.getCalls()) {
                // Rows are found by id, so a call keeps its row and any route input across ticks.
                Node panel = findPanelForCall(call.getUid());
                if (panel == null) {
                    Node pane = createCallRoutePane(call);
                    vBoxManualRoute.getChildren().add(pane);
                } else {
                    updateCallRoutePane(call, panel);
                }
            }
        }
    }

    /**
     * Linear search of the rows for one whose id equals the uid ignoring case; null tells the
     * caller to create a row.
     */
    private Node findPanelForCall(String uid) {
        ListIterator itr = vBoxManualRoute.getChildren().listIterator();
        while (itr.hasNext()) {
            Node panel = (Node) itr.next();
            String nodeUId = panel.getId();
            if (uid.equalsIgnoreCase(nodeUId)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Reads the waiting calls from the first configured wallboard host and, after any failure
     * there, from the second host, whose response is read through getJsonArray. The exception
     * escapes only when both attempts fail. The method is static and uses no instance state.
     */
    public static WBIncomingCallQueue getWallboardIncomingCallQueue(RESTApi api) throws Exception {
        WBIncomingCallQueue cq = new WBIncomingCallQueue();
        try {
            String cqUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":3000/incomingq/allcalls";
            cq = new WBIncomingCallQueue(api.getJsonObject(cqUri));
        } catch (Exception e) {
            ApplicationContext.getLogger().log("WBTeamHelper", "getTeamOutbound(RESTApi api)", e.getMessage(), e);
            try {
                String cqUri = "http://" + ApplicationContext.getSettings().getWallboard2() + ":3000/incomingq/allcalls";
                cq = new WBIncomingCallQueue(api.getJsonArray(cqUri));
            } catch (Exception ex) {
                ApplicationContext.getLogger().log("WBTeamHelper", "getTeamOutbound(RESTApi api)", ex.getMessage(), ex);
                throw ex;
            }
        }
        return cq;
    }

    /**
     * cancel(true) interrupts a tick that is running and stops later ticks; a null task is
     * ignored.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Rebuilds the agents panel from the team's users and the live member stats. A user is shown
     * when not in LOGOUT state and a member's resource id equals the user's login id; each match
     * adds a row and raises one chart count. Totals and chart are refreshed even when nothing
     * matched, and then either the rows or a no-member message fill the panel.
     */
    public void updateTeamAgents(Team team, List<VoiceCSQDetailsStats> voiceCSQDetailsStats, List<TeamMemberRealTime> members) {
        // Counts are reset because each refresh counts the shown agents again.
        model.getChartModel().resetCounts();
        Boolean found = false;
        vBoxTeamAgents.getChildren().clear();
        agentsModel.resetTeamMembers();
        if (members != null && members.size() > 0) {
            if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0) {
                for (User user : team.getUsers().getUsers()) {
                    for (TeamMemberRealTime member : members) {
                        // Logged-out users are skipped even when a member entry with their login
                        // id exists.
                        if (!user.getState().toString().equalsIgnoreCase("LOGOUT") && member.getResourceId().equals(user.getLoginId())) {
                            found = true;
                            String skillGroup = "";
                            // The skill group is looked up only for talking agents and appears in
                            // the status tooltip; when several stats name the agent, the last one
                            // in the list wins.
                            if (member.getStrResourceState().equalsIgnoreCase("talking")) {
                                for (VoiceCSQDetailsStats stat : voiceCSQDetailsStats) {
                                    if (stat.getAgentId().equalsIgnoreCase(member.getResourceId())) {
                                        skillGroup = stat.getSkillGroup();
                                    }
                                }
                            }
                            // Abandoned is presented minus handled, so 12 presented and 9 handled
                            // give 3; login id and extension stay empty in this branch.
                            agentsModel.addTeamMember(member.getResourceName(), member.getnHandledContacts(), (member.getnPresentedContacts() - member.getnHandledContacts()), MiscMethods.getTime(member.getAvgTalkDuration()), MiscMethods.getTime(member.getAvgSpeedOfAnswer()), member.getStrResourceState(), user.getReasonCode() != null ? user.getReasonCode().getLabel() : "", skillGroup, "", "", user.getStateChangeTimeForDisplay());
                            updateDoughnatChartModel(member.getStrResourceState());

                        }
                    }
                }
            }
        }
        // Runs before the found check so the totals and chart reflect an empty team too.
        updateTeamAgentsMetadata(members, team);
        if (!found) {
            showErrorMessage(vBoxTeamAgents, ApplicationContext.getResource().getString("noTeamMemberOnline"));
        } else {
            updateTeamAgentsList();
        }
    }

    /**
     * Agents update for the non-isUCCX() branch, built from the team users alone. A user's state
     * text is turned into display text, and only states accepted by getIfStateValid produce a row
     * and a chart count; answered, abandoned and the times are left as zeros and empty strings.
     */
    public void updateTeamAgentsUCCE(Team team) {
        model.getChartModel().resetCounts();
        Boolean found = false;
        vBoxTeamAgents.getChildren().clear();
        agentsModel.resetTeamMembers();
        if (team != null) {
            if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0) {
                for (User user : team.getUsers().getUsers()) {
                    // For a state printing as WORK_NOT_READY, the underscore becomes a space,
                    // lowercasing gives "work not ready" and capitalize gives "Work Not Ready",
                    // which equals the literal checks in getIfStateValid and
                    // updateDoughnatChartModel. Ready, talking and the like are compared with
                    // localized resource strings instead, so they match only when those strings
                    // equal the capitalized text.
                    if (getIfStateValid(WordUtils.capitalize(user.getState().toString().replace("_", " ").toLowerCase(Locale.US)))) {
                        found = true;
                        agentsModel.addTeamMember(user.getFirstName() + " " + user.getLastName(), 0, 0,
                                "", "", WordUtils.capitalize(user.getState().toString().replace("_", " ").toLowerCase(Locale.US)),
                                user.getReasonCode() != null ? user.getReasonCode().getLabel() : "", "", user.getLoginId(), user.getExtension() + "",user.getStateChangeTimeForDisplay());
                        updateDoughnatChartModel(WordUtils.capitalize(user.getState().toString().replace("_", " ").toLowerCase(Locale.US)));
                    }
                }
            }
        }
        updateTeamAgentsMetadataUCCE();
        if (!found) {
            showErrorMessage(vBoxTeamAgents, ApplicationContext.getResource().getString("noTeamMemberOnline"));
        } else {
            updateTeamAgentsListForUCCE();
        }
    }

    /**
     * Appends one row per member in the order returned for the current sort text; the callers
     * clear the container first.
     */
    public void updateTeamAgentsList() {
        for (SupervisorTeamAgentsModel.SupervisorTeamAgentMember member : agentsModel.getTeamMembers(teamAgentSortCombo.getValue().toString())) {
            Pane pane = getPaneForTeamAgent(member.getName(), member.getAnswered(), member.getAbondoned(), member.getAvgHandleTime(), member.getAvgSpeedOfAnswer(), member.getStatus(), member.getReasonText(), member.getSkillGroup(), member.getStateDuration());
            vBoxTeamAgents.getChildren().add(pane);
        }
    }

    /**
     * Like updateTeamAgentsList but builds rows with login id, extension, state and state
     * duration.
     */
    public void updateTeamAgentsListForUCCE() {
        for (SupervisorTeamAgentsModel.SupervisorTeamAgentMember member : agentsModel.getTeamMembers(teamAgentSortCombo.getValue().toString())) {
            Pane pane = getPaneForTeamAgentUCCE(member.getName(), member.getLogindID(), member.getExtension(), member.getStatus(), member.getStateDuration(), member.getReasonText(), member.getSkillGroup());
            vBoxTeamAgents.getChildren().add(pane);
        }
    }

    /**
     * Builds one agent row: name, status button, state duration, answered, abandoned, average
     * handle time and average speed of answer. The status tooltip adds the skill group for a
     * talking agent and the reason text otherwise, so "Not Ready" with reason "Lunch" shows "Not
     * Ready : Lunch". The first and last cells carry the first and last style classes.
     */
    public HBox getPaneForTeamAgent(String name, int answered, int abondoned, String avgHandleTime, String avgSpeedOfAnswer, String status, String reasonText, String skillGroup, String stateDuration) {
        HBox row = new HBox();

        String tooltip = "";
        if (status.equalsIgnoreCase( "talking")) {
            tooltip = status + (skillGroup.equals("") ? "" : " : " + skillGroup);
        } else {
            tooltip = status + (reasonText.equals("") ? "" : " : " + reasonText);
        }
        Pane statusPane = getStatusCell("table-cell","avenir-book, fourteen-px, grey, status-button", 30., 100., status, tooltip);

        row.getChildren().addAll(
                getCell("table-cell, first", "avenir-book, fourteen-px, grey", 30., 200., name, name),
                statusPane,
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., stateDuration, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., answered + "", null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., abondoned + "", null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., avgHandleTime, null),
                getCell("table-cell, last", "avenir-book, fourteen-px, grey", 30., 100., avgSpeedOfAnswer, null)
        );
        return row;
    }

    /**
     * Row for the non-isUCCX() branch; its status tooltip follows the same rule as
     * getPaneForTeamAgent.
     */
    public Pane getPaneForTeamAgentUCCE(String name, String loginID, String ext, String state, String stateDuration, String reasonText, String skillGroup) {
        HBox row = new HBox();
        
        String tooltip = "";
        if (state.equalsIgnoreCase( "talking")) {
            tooltip = state + (skillGroup.equals("") ? "" : " : " + skillGroup);
        } else {
            tooltip = state + (reasonText.equals("") ? "" : " : " + reasonText);
        }
        Pane statusPane = getStatusCell("table-cell","avenir-book, fourteen-px, grey, status-button", 30., 100., state, tooltip);

        row.getChildren().addAll(
                getCell("table-cell, first", "avenir-book, fourteen-px, grey", 30., 200., name, name),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., loginID, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., ext, null),
                statusPane,
                getCell("table-cell,last", "avenir-book, fourteen-px, grey", 30., 100., stateDuration, null)
        );
        return row;
    }

    /**
     * Wraps a centered label in an HBox cell of the given preferred size that grows horizontally.
     * Style classes arrive as comma-separated text and go through MiscMethods.setStylesToNode;
     * empty class text or an empty tooltip is skipped, and the tooltip is attached to the cell
     * rather than the label.
     */
    private HBox getCell(String cellStyleClass, String contentStyleClass, double height, double width, String text, String tooltip) {
        Label content = new Label();
        content.setAlignment(Pos.CENTER);
        content.setText(text);
        content.setTextAlignment(TextAlignment.CENTER);
        if (StringUtils.isNotEmpty(contentStyleClass)) {
            MiscMethods.setStylesToNode(content, contentStyleClass);
        }
        HBox cell = new HBox(content);
        HBox.setHgrow(cell, Priority.ALWAYS);
        cell.setAlignment(Pos.CENTER);
        cell.setPrefHeight(height);
        cell.setPrefWidth(width);
        
        //if tooltip use it
        if (StringUtils.isNotEmpty(tooltip)) {
            MiscMethods.addToolTip(cell,tooltip);
        }
        
        if (StringUtils.isNotEmpty(cellStyleClass)) {
            MiscMethods.setStylesToNode(cell, cellStyleClass);
        }
        return cell;
    }
    
    
    /**
     * Like getCell but the content is a button sized to the cell, with an extra style class
     * derived from the status so each state gets its own class.
     */
    public Pane getStatusCell(String cellStyleClass, String contentStyleClass, double height, double width, String status, String tooltip) {
        Button content = new Button();
        content.setText(status);
        content.setPrefHeight(height);
        content.setPrefWidth(width);

        if (StringUtils.isNotEmpty(contentStyleClass)) {
            MiscMethods.setStylesToNode(content, contentStyleClass);
        }
        // Lowercased with spaces turned into dashes, so "Work Not Ready" becomes the class
        // work-not-ready.
        content.getStyleClass().add(status.toLowerCase(Locale.US).replace(" ", "-"));
        
        HBox cell = new HBox(content);
        HBox.setHgrow(cell, Priority.ALWAYS);
        cell.setAlignment(Pos.CENTER);
        cell.setPrefHeight(height);
        cell.setPrefWidth(width);

        //if tooltip use it
        if (StringUtils.isNotEmpty(tooltip)) {
            MiscMethods.addToolTip(cell, tooltip);
        }

        if (StringUtils.isNotEmpty(cellStyleClass)) {
            MiscMethods.setStylesToNode(cell, cellStyleClass);
        }
        return cell;
    }

    /**
     * The chart follows the counts gathered during the row loop, then the totals are summed from
     * the raw stats.
     */
    public void updateTeamAgentsMetadata(List<TeamMemberRealTime> members, Team team) {
        updateDoughnutChart();
        updateTeamAgentTotals(members, team);
    }

    /**
     * paneTotalPane is hidden in this branch, so only the chart is refreshed.
     */
    public void updateTeamAgentsMetadataUCCE() {
        updateDoughnutChart();
    }

    /**
     * Adds one to the count of the given state and one to the total. Hold counts as talking, Work
     * Ready as working and Work Not Ready as not ready. Any other state first takes one off the
     * total, so the total ends unchanged and the agent is not charted.
     */
    public void updateDoughnatChartModel(String resourceState) {
        if (resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("ready"))) {
            model.getChartModel().setReadyAgentsCount(model.getChartModel().getReadyAgentsCount() + 1);
        } else if (resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("notReady"))) {
            model.getChartModel().setNotReadyAgentsCount(model.getChartModel().getNotReadyAgentsCount() + 1);
        } else if (resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("talking"))) {
            model.getChartModel().setTalkingAgentsCount(model.getChartModel().getTalkingAgentsCount() + 1);
        } else if (resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("working"))) {
            model.getChartModel().setWorkingAgentsCount(model.getChartModel().getWorkingAgentsCount() + 1);
        } else if (resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("reserved"))) {
            model.getChartModel().setReservedAgentsCount(model.getChartModel().getReservedAgentsCount() + 1);
        } else if (resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("hold"))) {
            model.getChartModel().setTalkingAgentsCount(model.getChartModel().getTalkingAgentsCount() + 1);
        } else if (resourceState.equalsIgnoreCase("Work Ready")) {
            model.getChartModel().setWorkingAgentsCount(model.getChartModel().getWorkingAgentsCount() + 1);
        } else if (resourceState.equalsIgnoreCase("Work Not Ready")) {
            model.getChartModel().setNotReadyAgentsCount(model.getChartModel().getNotReadyAgentsCount() + 1);
        } else {
            model.getChartModel().setTotalAgentsCount(model.getChartModel().getTotalAgentsCount() - 1);
        }
        model.getChartModel().setTotalAgentsCount(model.getChartModel().getTotalAgentsCount() + 1);
    }

    /**
     * Sums handled and abandoned contacts and the two time values over users not in LOGOUT whose
     * login id matches a member. Each average is a time sum divided by the number of entries in
     * members, not by the number of matches; with sums of 300 and 3 members it formats 100. With
     * no members both show 00:00.
     */
    public void updateTeamAgentTotals(List<TeamMemberRealTime> members, Team team) {
        int answered = 0;
        int abondoned = 0;
        int avgHandleTime = 0;
        int avgSpeedOfAnswer = 0;
        if (members != null && members.size() > 0) {
            if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0) {
                for (User user : team.getUsers().getUsers()) {
                    if (user.getState().toString().equalsIgnoreCase("LOGOUT")) {
                        continue;
                    }
                    for (TeamMemberRealTime member : members) {
                        if (user.getLoginId().equals(member.getResourceId())) {
                            answered += member.getnHandledContacts();
                            abondoned += (member.getnPresentedContacts() - member.getnHandledContacts());
                            avgHandleTime += member.getAvgTalkDuration();
                            avgSpeedOfAnswer += member.getAvgSpeedOfAnswer();
                        }
                    }
                }
            }
        }
        lblTotalAnswered.setText(answered + "");
        lblTotalAbandoned.setText(abondoned + "");
        if (members != null && members.size() > 0) {
            lblAverageHandleTime.setText(MiscMethods.getTime((long) avgHandleTime / members.size()));
            lblAverageSpeedOfAnswer.setText(MiscMethods.getTime((long) avgSpeedOfAnswer / members.size()));
        } else {
            lblAverageHandleTime.setText("00:00");
            lblAverageSpeedOfAnswer.setText("00:00");
        }
    }

    /**
     * Replaces the container's content with one centered, wrapping message label of fixed
     * preferred size. The wrapping HBox has no id, which lets addOrUpdateCallQueue drop it when
     * calls return.
     */
    public void showErrorMessage(VBox container, String message) {
        container.getChildren().clear();
        Label label = new Label();
        label.setPrefHeight(380d);
        label.setPrefWidth(800d);
        label.setText(message);
        label.setAlignment(Pos.CENTER);
        label.setTextAlignment(TextAlignment.CENTER);
        label.getStyleClass().addAll("fourteen-px", "roboto");
        label.setWrapText(true);
        HBox.setHgrow(label, Priority.NEVER);
        HBox h = new HBox(label);
        h.setAlignment(Pos.CENTER);
        container.getChildren().add(h);
    }

    /**
     * Rebuilds the queues panel for the chosen team. A queue is added when a non-logged-out user's
     * login id is among a CSQ stat's agent ids and a voice stat has the same name as that CSQ; the
     * voice stat supplies the counts, the CSQ stat the waiting calls and oldest time, and a
     * wallboard entry with the same csq name sets the service level.
     */
    public void updateTeamQueues(Team team, List<AgentCSQStats> agentCSQStats, List<VoiceIAQStats> voiceIAQStats, WBAllCalls calls) {
        Boolean found = false;
        vBoxTeamQueues.getChildren().clear();
        queuesModel.resetQueueMembers();
        // An empty CSQ stat list skips the loops and leads to the no-queue message.
        if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0 && agentCSQStats != null && agentCSQStats.size() > 0) {
            for (User user : team.getUsers().getUsers()) {
                if (user.getState().toString().equalsIgnoreCase("LOGOUT")) {
                    continue;
                }
                for (AgentCSQStats agentCSQStat : agentCSQStats) {
                    if (agentCSQStat.getAgentIds().contains(user.getLoginId())) {
                        for (VoiceIAQStats voiceIAQStat : voiceIAQStats) {
                            if (voiceIAQStat.getEsdName().equals(agentCSQStat.getName())) {
                                found = true;
                                SupervisorTeamQueuesModel.SupervisorTeamQueueMember member = queuesModel.addQueueMember(agentCSQStat.getName(), voiceIAQStat.getnTotalContacts(), voiceIAQStat.getnHandledContacts(), voiceIAQStat.getnAbandonedContacts(), voiceIAQStat.getnDequeuedContacts(), agentCSQStat.getCurrentWaitingCalls(), agentCSQStat.getCurrentOldestInMin(), agentCSQStat.getCurrentOldestInMillis());
                                // Later matching wallboard entries overwrite earlier ones, so the
                                // last match decides the service level.
                                for (WBAllCalls.WBCalls call : calls.getCalls()) {
                                    if (call.getCsq_name().equals(agentCSQStat.getName())) {
                                        member.setServiceLevel(call.getP_service_level_met());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Totals refresh before the found check, so empty results still update the labels.
        updateTeamQueuesMetadata();
        if (!found) {
            showErrorMessage(vBoxTeamQueues, ApplicationContext.getResource().getString("noQAvailable"));
        } else {
            updateTeamQueuesList();
        }
    }

    /**
     * Rebuilds the queues panel from each queue returned; one queue is enough for found. Agent
     * counts below zero show as 0, and the oldest-call age is the current time minus the start
     * time of the longest waiting call, or 0 when no start time is set, passed both as formatted
     * text and as raw milliseconds.
     */
    public void updateTeamQueuesUCCE(Queues queues) {
        Boolean found = false;
        vBoxTeamQueues.getChildren().clear();
        queuesModel.resetQueueMembers();
        if (queues != null && queues.getQueues() != null && queues.getQueues().size() > 0) {
            for (Queues.Queue queue : queues.getQueues()) {
                found = true;

                // Clamps negative counts to zero, so -1 shows as 0.
                int agentsReady = queue.getStatistics().getAgentsReady() > 0 ? queue.getStatistics().getAgentsReady() : 0;
                int agentsNotReady = queue.getStatistics().getAgentsNotReady() > 0 ? queue.getStatistics().getAgentsNotReady() : 0;
                int agentsTalkingInbound = queue.getStatistics().getAgentsTalkingInbound() > 0 ? queue.getStatistics().getAgentsTalkingInbound() : 0;
                int agentsTalkingOutbound = queue.getStatistics().getAgentsTalkingOutbound() > 0 ? queue.getStatistics().getAgentsTalkingOutbound() : 0;
                int agentsTalkingInternal = queue.getStatistics().getAgentsTalkingInternal() > 0 ? queue.getStatistics().getAgentsTalkingInternal() : 0;
                int agentsWrapUpReady = queue.getStatistics().getAgentsWrapUpReady() > 0 ? queue.getStatistics().getAgentsWrapUpReady() : 0;
                int agentsWrapUpNotReady = queue.getStatistics().getAgentsWrapUpNotReady() > 0 ? queue.getStatistics().getAgentsWrapUpNotReady() : 0;

                queuesModel.addQueueMemberUCCE(queue.getName(),
                        agentsReady + "",
                        agentsNotReady + "",
                        agentsTalkingInbound + "",
                        agentsTalkingOutbound + "",
                        agentsTalkingInternal + "",
                        agentsWrapUpReady + "",
                        agentsWrapUpNotReady + "",
                        queue.getStatistics().getCallsInQueue(),
                        MiscMethods.getTime(queue.getStatistics().getStartTimeOfLongestCallInQueueAsMillis() > 0 ? System.currentTimeMillis() - queue.getStatistics().getStartTimeOfLongestCallInQueueAsMillis() : 0),
                        (queue.getStatistics().getStartTimeOfLongestCallInQueueAsMillis() > 0 ? System.currentTimeMillis() - queue.getStatistics().getStartTimeOfLongestCallInQueueAsMillis() : 0));

            }
        }
        updateTeamQueuesMetadata();
        if (!found) {
            showErrorMessage(vBoxTeamQueues, ApplicationContext.getResource().getString("noQAvailable"));
        } else {
            updateTeamQueuesListUCCE();
        }
    }

    /**
     * Builds one queue row with name, received, answered, abandoned, dequeued, in queue, oldest
     * and service level; a positive in-queue count gives that cell the white and red-background
     * classes.
     */
    public Pane getPaneForTeamQueues(String name, int received, int answered, int abondoned, int dequeued, int inQ, String oldest, int serviceLevel) {
        HBox row = new HBox();
        row.getChildren().addAll(
                getCell("table-cell, first", "avenir-book, fourteen-px, grey", 30., 150., name, name),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., received + "", null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., answered + "", null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., abondoned + "", null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., dequeued + "", null),
                getCell("table-cell", (inQ > 0 ? "avenir-book, fourteen-px, white, red-background" : "avenir-book, fourteen-px, grey"), 30., 100., inQ + "", null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., oldest, null),
                getCell("table-cell,last", "avenir-book, fourteen-px, grey", 30., 100., serviceLevel + "", null)
        );
        return row;
    }

    /**
     * Queue row for the non-isUCCX() branch with narrower cells; the in-queue cell follows the
     * same rule.
     */
    public Pane getPaneForTeamQueuesUCCE(String name, String ready, String notReady, String talkInb, String talkOut, String talkInt, String wrapReady, String wrapNotReady, int inQ, String oldest) {
        HBox row = new HBox();
        row.getChildren().addAll(
                getCell("table-cell, first", "avenir-book, fourteen-px, grey", 30., 150., name, name),
                getCell("table-cell", (inQ > 0 ? "avenir-book, fourteen-px, white, red-background" : "avenir-book, fourteen-px, grey"), 30., 50., inQ + "", null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 50., oldest, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 50., ready, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 50., notReady, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 50., talkInb, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 50., talkOut, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 50., talkInt, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 50., wrapReady, null),
                getCell("table-cell,last", "avenir-book, fourteen-px, grey", 30., 50., wrapNotReady, null)
        );
        return row;
    }

    /**
     * Appends queue rows in the order the model returns for the current sort text.
     */
    public void updateTeamQueuesList() {
        for (SupervisorTeamQueuesModel.SupervisorTeamQueueMember member : queuesModel.getQueueMembers(teamQueuesSortCombo.getValue().toString())) {
            Pane pane = getPaneForTeamQueues(member.getName(), member.getReceived(), member.getAnswered(), member.getAbondoned(), member.getDequeued(), member.getInQ(), member.getOldest(), member.getServiceLevel());
            vBoxTeamQueues.getChildren().add(pane);
        }
    }

    /**
     * Like updateTeamQueuesList, with the agent-state columns.
     */
    public void updateTeamQueuesListUCCE() {
        for (SupervisorTeamQueuesModel.SupervisorTeamQueueMember member : queuesModel.getQueueMembers(teamQueuesSortCombo.getValue().toString())) {
            Pane pane = getPaneForTeamQueuesUCCE(member.getName(), member.getReady(), member.getNotReady(), member.getTalkInb(), member.getTalkOut(),
                    member.getTalkInt(), member.getWrapReady(), member.getWrapNotReady(), member.getInQ(), member.getOldest());
            vBoxTeamQueues.getChildren().add(pane);
        }
    }

    /**
     * Copies the model's totals, calls in queue and oldest in queue into the header labels.
     */
    public void updateTeamQueuesMetadata() {
        lblQueueTotalReceived.setText(queuesModel.getTotalReceived() + "");
        lblQueueTotalAnswered.setText(queuesModel.getTotalAnswered() + "");
        lblQueueTotalAbondoned.setText(queuesModel.getTotalAbondoned() + "");
        lblQueueTotalDequeued.setText(queuesModel.getTotalDequeued() + "");
        callInQueuesValue.setText(queuesModel.getCallsInQ() + "");
        oldestInQueueValue.setText(queuesModel.getOldestInQ());
    }

    /**
     * Opens the print dialog and, when it is confirmed, prints each visible data panel into the
     * same job and ends the job. isPrinting blocks a second entry and pauses refresh ticks until
     * the method returns. createPrinterJob returns null when no printer exists, and then nothing
     * is printed.
     */
    public void printAction() {
        if (!isPrinting) {
            isPrinting = true;

            PrinterJob job = PrinterJob.createPrinterJob();
            if (job != null && job.showPrintDialog(contentPane.getScene().getWindow())) {
                if (teamAgentsPane.isVisible()) {
                    printPageTeamAgents(job);
                }
                if (teamQueuesPane.isVisible()) {
                    printPageTeamQueues(job);
                }
                if (outboundPane.isVisible()) {
                    printPageOutbound(job);
                }
                // Reached only when the dialog was confirmed; a cancelled dialog skips the pages
                // and endJob.
                job.endJob();
            }
            // Reset even when no job was created, so ticks resume.
            isPrinting = false;
        }
    }

    /**
     * Prints the agent table in pages starting at member 0, 20, 50 and every 30 after that, so 60
     * members give pages starting at 0, 20 and 50. An empty model still prints one page with start
     * index 0.
     */
    public void printPageTeamAgents(PrinterJob job) {
        if (agentsModel.getTeamMembers().size() == 0) {
            printSinglePageTeamAgent(job, 0, getSupervisorModelForPrint());
            return;
        }
        for (int i = 0; i < agentsModel.getTeamMembers().size(); i++) {
            if (i == 0) {
                printSinglePageTeamAgent(job, i, getSupervisorModelForPrint());
            }
            if (i == 20) {
                printSinglePageTeamAgent(job, i, getSupervisorModelForPrint());
            }
            // (i - 50) % 30 is also 0 when i is 20, since Java's remainder of -30 by 30 is 0; the
            // i != 20 check keeps that start index from printing twice.
            if (i == 50 || (((i - 50) % 30) == 0 && i != 20)) {
                printSinglePageTeamAgent(job, i, getSupervisorModelForPrint());
            }
        }
    }

    /**
     * Loads the agents print layout and fills it from the counts copy, the summary label texts,
     * the live agents model and the sort combo, starting at counter, then prints it on an A4
     * portrait page scaled to the printable width. A loading failure is logged and an empty Pane
     * is printed instead.
     */
    public void printSinglePageTeamAgent(PrinterJob job, int counter, SupervisorModel printModel) {
        Pane pane = new Pane();
        try {

            FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/alrotix/desktopagent/printlayouts/supervisor/supervisor-team-agents-layout.fxml"));
            // The loaded root is given a new Scene before the layout controller fills it.
            new Scene(loader.load());
            SupervisorTeamAgentsLayout controller = loader.getController();
            controller.fillInLayout(printModel, lblTotalAnswered.getText(), lblTotalAbandoned.getText(), lblAverageHandleTime.getText(), lblAverageSpeedOfAnswer.getText(), agentsModel, teamAgentSortCombo, counter);
            pane = controller.getTeamAgentsPane();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("SupervisorController", "printSinglePageTeamAgent(PrinterJob job, int counter, SupervisorModel printModel)", e.getMessage(), e);
        }
        Printer printer = Printer.getDefaultPrinter();
        // A4 portrait with hardware-minimum margins, taken from the default printer.
        PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.PORTRAIT, Printer.MarginType.HARDWARE_MINIMUM);
        // One factor scales both axes to keep proportions; a printable width of 600 and a
        // preferred width of 800 give 0.75.
        double scaleX = pageLayout.getPrintableWidth() / pane.getPrefWidth();
        Scale scale = new Scale(scaleX, scaleX);
        pane.getTransforms().add(scale);
        job.printPage(pageLayout, pane);
    }

    /**
     * Copies the chart counts into a new model so the print layout works on its own copy of them.
     */
    public SupervisorModel getSupervisorModelForPrint() {
        SupervisorModel printModel = new SupervisorModel();
        printModel.getChartModel().setNotReadyAgentsCount(model.getChartModel().getNotReadyAgentsCount());
        printModel.getChartModel().setReadyAgentsCount(model.getChartModel().getReadyAgentsCount());
        printModel.getChartModel().setTalkingAgentsCount(model.getChartModel().getTalkingAgentsCount());
        printModel.getChartModel().setWorkingAgentsCount(model.getChartModel().getWorkingAgentsCount());
        printModel.getChartModel().setReservedAgentsCount(model.getChartModel().getReservedAgentsCount());
        printModel.getChartModel().setTotalAgentsCount(model.getChartModel().getTotalAgentsCount());
        return printModel;
    }

    /**
     * Same paging as printPageTeamAgents for queue rows: pages start at 0, 20, 50, 80 and so on,
     * and an empty model prints one page.
     */
    public void printPageTeamQueues(PrinterJob job) {
        if (queuesModel.getQueueMembers().size() == 0) {
            printSinglePageQueueMember(job, 0);
            return;
        }
        for (int i = 0; i < queuesModel.getQueueMembers().size(); i++) {
            if (i == 0) {
                printSinglePageQueueMember(job, i);
            }
            if (i == 20) {
                printSinglePageQueueMember(job, i);
            }
            if (i == 50 || (((i - 50) % 30) == 0 && i != 20)) {
                printSinglePageQueueMember(job, i);
            }
        }
    }

    /**
     * Loads and fills the queues print layout from a fresh copy of the queue rows and the sort
     * text, then prints it scaled like the agents page.
     */
    public void printSinglePageQueueMember(PrinterJob job, int counter) {
        Pane pane = new Pane();
        try {

            FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/alrotix/desktopagent/printlayouts/supervisor/supervisor-team-queues-layout.fxml"));
            new Scene(loader.load());
            SupervisorTeamQueuesLayout controller = loader.getController();
            controller.fillInLayout(counter, getQueueModelForPrint(), teamQueuesSortCombo.getValue().toString());
            pane = controller.getTeamQueuesPane();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("SupervisorController", "printSinglePageQueueMember(PrinterJob job,int counter)", e.getMessage(), e);
        }
        Printer printer = Printer.getDefaultPrinter();
        PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.PORTRAIT, Printer.MarginType.HARDWARE_MINIMUM);
        double scaleX = pageLayout.getPrintableWidth() / pane.getPrefWidth();
        Scale scale = new Scale(scaleX, scaleX);
        pane.getTransforms().add(scale);
        job.printPage(pageLayout, pane);
    }

    /**
     * Copies each queue row, including service level and agent-state columns, into a new model;
     * the local variable model hides the field of the same name inside this method.
     */
    public SupervisorTeamQueuesModel getQueueModelForPrint() {
        SupervisorTeamQueuesModel model = new SupervisorTeamQueuesModel();
        for (SupervisorTeamQueuesModel.SupervisorTeamQueueMember member : queuesModel.getQueueMembers()) {
            SupervisorTeamQueuesModel.SupervisorTeamQueueMember add = model.addQueueMember(member.getName(), member.getReceived(), member.getAnswered(),
                    member.getAbondoned(), member.getDequeued(), member.getInQ(), member.getOldest(), member.getOldestInMillis());
            add.setServiceLevel(member.getServiceLevel());
            add.setReady(member.getReady());
            add.setNotReady(member.getNotReady());
            add.setTalkInb(member.getTalkInb());
            add.setTalkOut(member.getTalkOut());
            add.setTalkInt(member.getTalkInt());
            add.setWrapReady(member.getWrapReady());
            add.setWrapNotReady(member.getWrapNotReady());
        }
        return model;
    }

    //***********************Outbounds************************************
    public void printPageOutbound(PrinterJob job) {
        // Same paging as the other print methods, applied to outbound rows.
        if (outboundModel.getOutboundMemberList().size() == 0) {
            printSingleOutbound(job, 0, getOutboundModelForPrint());
            return;
        }
        for (int i = 0; i < outboundModel.getOutboundMemberList().size(); i++) {
            if (i == 0) {
                printSingleOutbound(job, i, getOutboundModelForPrint());
            }
            if (i == 20) {
                printSingleOutbound(job, i, getOutboundModelForPrint());
            }
            if (i == 50 || (((i - 50) % 30) == 0 && i != 20)) {
                printSingleOutbound(job, i, getOutboundModelForPrint());
            }
        }
    }

    /**
     * Loads and fills the outbound print layout with the outbound rows, the sort text and the
     * three total labels, then prints it scaled to the A4 printable width.
     */
    public void printSingleOutbound(PrinterJob job, int counter, SupervisorOutboundModel printModel) {
        Pane pane = new Pane();
        try {

            FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/alrotix/desktopagent/printlayouts/supervisor/supervisor-outbound-layout.fxml"));
            new Scene(loader.load());
            SupervisorOutbound controller = loader.getController();
            controller.fillInLayout(counter, outboundModel, outboundSortCombo.getValue().toString(), lblOutboundCallsValue.getText(),
                    lblOutboundAvgTalkTimeValue.getText(), lblOutboundTotalTalkTimeValue.getText());
            pane = controller.getOutboundPane();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("SupervisorController", "printSingleOutbound(PrinterJob job, int counter, SupervisorOutboundModel printModel)", e.getMessage(), e);
        }
        Printer printer = Printer.getDefaultPrinter();
        PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.PORTRAIT, Printer.MarginType.HARDWARE_MINIMUM);
        double scaleX = pageLayout.getPrintableWidth() / pane.getPrefWidth();
        Scale scale = new Scale(scaleX, scaleX);
        pane.getTransforms().add(scale);
        job.printPage(pageLayout, pane);
    }

    /**
     * Copies each outbound row into a new model.
     */
    public SupervisorOutboundModel getOutboundModelForPrint() {
        SupervisorOutboundModel model = new SupervisorOutboundModel();
        for (SupervisorOutboundModel.SupervisorOutboundMember member : outboundModel.getOutboundMemberList()) {
            model.addOutboundMember(member.getAgentid(), member.getAgentname(), member.getAvgtalktime(), member.getTotalexttime(), member.getTotalextcalls());
        }
        return model;
    }

    //wallboard api team report outbounds page content and functions
    public void updateOutbounds(OutboundMembers outboundMembers, Team team) {
        // Rebuilds the outbound panel: for each non-logged-out team user, outbound entries with
        // the same agent id become rows named from the user's first and last name, with times
        // formatted by MiscMethods.getTimeforOutbound and the call count as text. Totals refresh
        // before the found check.
        Boolean found = false;
        vBoxOutbound.getChildren().clear();
        outboundModel.resetOutboundMembers();
        if (outboundMembers != null && outboundMembers.getMembers() != null && outboundMembers.getMembers().size() > 0) {
            if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0) {
                for (User user : team.getUsers().getUsers()) {
                    if (user.getState().toString().equalsIgnoreCase("LOGOUT")) {
                        continue;
                    }
                    for (OutboundMembers.OutboundMember member : outboundMembers.getMembers()) {
                        if (member.getAgentid().equals(user.getLoginId())) {
                            found = true;
                            outboundModel.addOutboundMember(user.getLoginId(),
                                    user.getFirstName() + " " + user.getLastName(),
                                    MiscMethods.getTimeforOutbound(member.getAvgtalktime()),
                                    MiscMethods.getTimeforOutbound(member.getTotalexttime()),
                                    member.getTotalextcalls() + "");
                        }
                    }
                }
            }
        }
        updateOutboundTotals(outboundMembers, team);
        if (!found) {
            showErrorMessage(vBoxOutbound, ApplicationContext.getResource().getString("noDataAvailable"));
        } else {
            updateOutboundList();
        }
    }

    /**
     * Builds a row for a waiting call with caller, called number, queue, flag, wait time and route
     * controls. The row id is the call uid, which addOrUpdateCallQueue and findPanelForCall match
     * on, and its user data is the call. The named label classes let updateCallRoutePane find each
     * label again.
     */
    private Node createCallRoutePane(WBIncomingCallQueue.WBIncomingCall call) {
        HBox row = new HBox();
        row.setId(call.getUid());
        row.setUserData(call);
        String waittimeStyleClass = findStyleForWaittime(call.getWaittime());
        String flagStyleClass = findStyleForFlag(call.getFlagType());
        Node callingCell = getCell("table-cell-route", "avenir-book, fourteen-px, grey ,calling-label", 50., 120., call.getCaller(), null);
        Node calledCell = getCell("table-cell-route", "avenir-book, fourteen-px, grey, called-label", 50., 120., call.getCalled(), null);
        Node queueCell = getCell("table-cell-route", "avenir-book, fourteen-px, grey, queue-label", 50., 120., call.getQueue(), null);
        // The flag color class goes on both the cell and its label when findStyleForFlag returns
        // one; otherwise only the base classes apply.
        Node flagCell = getCell("table-cell-route" + (StringUtils.isEmpty(flagStyleClass) ? "" : (", " + flagStyleClass)), "avenir-book, fourteen-px, grey, flag-label" + (StringUtils.isEmpty(flagStyleClass) ? "" : (", " + flagStyleClass)), 50., 120., call.getFlag(), null);
        // The wait time is multiplied by 1000 before formatting, while findStyleForWaittime
        // compares the unscaled value with the thresholds.
        Node waitTimeCell = getCell("table-cell-route" + (StringUtils.isEmpty(waittimeStyleClass) ? "" : (", " + waittimeStyleClass)), "avenir-book, fourteen-px, grey, waittime-label" + (StringUtils.isEmpty(waittimeStyleClass) ? "" : (", " + waittimeStyleClass)), 50., 120., MiscMethods.getTime(call.getWaittime() * 1000L), null);
        Node routeActionCell = getRouteActionPanel("table-cell-route", 50., 180., call);
        row.getChildren().addAll(callingCell, calledCell, queueCell, flagCell, waitTimeCell, routeActionCell);
        return row;
    }

    /**
     * Builds a fixed-size route cell: two radio buttons choose agent or phone, a text field or
     * agent combo takes the destination, and a button posts the choice to the first wallboard
     * host. The handler reads its call from the button's user data, which updateCallRoutePane
     * refreshes, so a reused row posts the latest call data.
     */
    private Pane getRouteActionPanel(String cellStyleClass, double height, double width, WBIncomingCallQueue.WBIncomingCall call) {
        HBox routePanel = new HBox();
        routePanel.setAlignment(Pos.CENTER);
        routePanel.setMaxHeight(height);
        routePanel.setMaxWidth(width);
        routePanel.setMinHeight(height);
        routePanel.setMinWidth(width);
        routePanel.setPrefHeight(height);
        routePanel.setPrefWidth(width);
        routePanel.getStyleClass().add(cellStyleClass);
        if (StringUtils.isNotEmpty("route-content")) {
            MiscMethods.setStylesToNode(routePanel, cellStyleClass);
        }
        Button btnRoute = new Button();
        btnRoute.getStyleClass().addAll("route-button");
        HBox.setHgrow(btnRoute, Priority.NEVER);
        btnRoute.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        btnRoute.setMnemonicParsing(false);
        // The text is set, but GRAPHIC_ONLY keeps it from being displayed.
        btnRoute.setText("Send");

        Separator separator = new Separator();
        HBox.setHgrow(separator, Priority.NEVER);
        separator.setOrientation(Orientation.VERTICAL);

        TextField txtPhone = new TextField();
        txtPhone.getStyleClass().add("phone-textfield");
        ComboBox<AgentListModel> cmbAgent = new ComboBox<AgentListModel>();
        cmbAgent.getStyleClass().add("agent-combobox");
        // Both editors share one box; the bindings below show and lay out only the one whose radio
        // button is selected.
        HBox stackPane = new HBox(txtPhone, cmbAgent);

        // The shared toggle group lets only one of the two radio buttons be selected.
        ToggleGroup tg = new ToggleGroup();
        RadioButton rdbAgent = new RadioButton();
        rdbAgent.getStyleClass().add("agent-radiobutton");
        rdbAgent.setText("To Agent");
        HBox.setHgrow(rdbAgent, Priority.NEVER);
        rdbAgent.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        rdbAgent.setGraphicTextGap(0.0);
        rdbAgent.setMnemonicParsing(false);
        rdbAgent.setToggleGroup(tg);

        RadioButton rdbPhone = new RadioButton();
        rdbPhone.getStyleClass().add("phone-radiobutton");
        rdbPhone.setText("To Phone");
        HBox.setHgrow(rdbPhone, Priority.NEVER);
        rdbPhone.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        rdbPhone.setGraphicTextGap(0.0);
        rdbPhone.setMnemonicParsing(false);
        rdbPhone.setToggleGroup(tg);
        HBox hBox0 = new HBox(rdbAgent, rdbPhone);
        VBox.setVgrow(hBox0, Priority.NEVER);
        hBox0.setAlignment(Pos.CENTER);
        hBox0.setSpacing(2.0);

        VBox vBox = new VBox(hBox0, stackPane);
        HBox.setHgrow(vBox, Priority.ALWAYS);
        vBox.setAlignment(Pos.CENTER);
        vBox.setSpacing(2.0);

        // The combo shows the model's shared agent list, so agents added later by
        // populateAgentCombo appear in rows built earlier.
        cmbAgent.setItems(this.manualRouteModel.getAgentList());
        // Binding managed as well as visible keeps the hidden editor from taking space.
        txtPhone.visibleProperty().bind(rdbPhone.selectedProperty());
        cmbAgent.visibleProperty().bind(rdbAgent.selectedProperty());
        txtPhone.managedProperty().bind(rdbPhone.selectedProperty());
        cmbAgent.managedProperty().bind(rdbAgent.selectedProperty());
        btnRoute.setUserData(call);
        // Switching the route type clears both editors, so the newly shown editor starts empty.
        rdbAgent.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    txtPhone.setText(null);
                    cmbAgent.setValue(null);
                }
            }
        });
        rdbPhone.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    txtPhone.setText(null);
                    cmbAgent.setValue(null);
                }
            }
        });
        btnRoute.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // Taken from user data rather than the captured call, because updateCallRoutePane
                // replaces the user data on each tick.
                WBIncomingCallQueue.WBIncomingCall call = (WBIncomingCallQueue.WBIncomingCall) ((Button) t.getTarget()).getUserData();
                try {
                    // The button's parent is the route cell, whose subtree holds only this row's
                    // radio buttons and editors, so the lookups stay within the row.
                    Parent parent = ((Button) t.getTarget()).getParent();
                    RadioButton rdbAgent = lookupNode(parent, ".agent-radiobutton", RadioButton.class);
                    RadioButton rdbPhone = lookupNode(parent, ".phone-radiobutton", RadioButton.class);
                    TextField txtPhone = lookupNode(parent, ".phone-textfield", TextField.class);
                    ComboBox<AgentListModel> cmbAgent = lookupNode(parent, ".agent-combobox", ComboBox.class);
                    String routeType = null;
                    String destination = null;
                    if (rdbAgent.isSelected()) {
                        routeType = "agent";
                        AgentListModel agent = cmbAgent.getValue();
                        destination = (agent != null ? agent.getAgentId() : null);
                    } else if (rdbPhone.isSelected()) {
                        routeType = "phone";
                        destination = txtPhone.getText();
                    }
                    // A missing type or destination, including an agent choice with no agent
                    // picked, produces the validation notification and nothing is sent.
                    if (StringUtils.isEmpty(routeType) || StringUtils.isEmpty(destination)) {
                        showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("routevalidationerror"));
                    } else {
                        // The body is JSON with the call's called, caller, id and queue plus the
                        // route type, "agent" or "phone", and the destination.
                        String cqUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":3000/incomingq/rowupdate";
                        JSONObject json = new JSONObject();
                        json.put("called", call.getCalled());
                        json.put("caller", call.getCaller());
                        json.put("id", call.getUid());
                        json.put("queue", call.getQueue());
                        json.put("routeType", routeType);
                        json.put("destination", destination);

                        Response response = new RESTApi().postJsonObject(cqUri, json.toString());
                        // Only status 200 is reported as success.
                        if (response.getStatusInfo().getStatusCode() != 200) {
                            showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("routeserviceerror"));
                        } else {
                            showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("routeservicesuccess"));
                        }
                    }
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("SupervisorController", "createCallRoutePane()", e.getMessage(), e);
                }
            }
        });
        // Applies the route already stored on the call: PHONE fills the phone field, AGENT sets an
        // agent built from the destination id, and anything else selects the agent option with
        // both editors empty.
        if (!rdbPhone.isFocused() && !rdbAgent.isFocused() && !txtPhone.isFocused() && !cmbAgent.isFocused() && !btnRoute.isFocused()) {
            if ("PHONE".equalsIgnoreCase(call.getRouteType())) {
                rdbPhone.setSelected(true);
                txtPhone.setText(call.getDestination());
            } else if ("AGENT".equalsIgnoreCase(call.getRouteType())) {
                rdbAgent.setSelected(true);
                cmbAgent.setValue(new AgentListModel(call.getDestination()));
            } else {
                rdbAgent.setSelected(true);
                txtPhone.setText(null);
                cmbAgent.setValue(null);
            }
        }

        routePanel.getChildren().addAll(vBox, separator, btnRoute);
        return routePanel;
    }

    /**
     * Maps flag type "1" to red, "2" to orange and "3" to green; empty or other values give null,
     * which callers treat as no color class.
     */
    private String findStyleForFlag(String flagType) {
        if (StringUtils.isEmpty(flagType)) {
            return null;
        }
        if (flagType.equalsIgnoreCase("1")) {
            return "red";
        } else if (flagType.equalsIgnoreCase("2")) {
            return "orange";
        } else if (flagType.equalsIgnoreCase("3")) {
            return "green";
        }
        return null;
    }

    /**
     * Returns red once the wait reaches the second threshold, and orange when it reaches only the
     * first. Thresholds come from settings as text; a missing, unparsable or non-positive
     * threshold is ignored. With thresholds 60 and 120, a wait of 90 gives orange, 130 gives red
     * and 30 gives null.
     */
    private String findStyleForWaittime(long waittime) {
        boolean oldestInQPassed = false;
        if (ApplicationContext.getSettings().getOldestinqthreshold() != null) {
            int oldestInQTreshold;
            try {
                oldestInQTreshold = Integer.parseInt(ApplicationContext.getSettings().getOldestinqthreshold());
            } catch (Exception e) {
                oldestInQTreshold = 0;
            }
            if (oldestInQTreshold > 0) {
                int seconds = (int) waittime;
                if (seconds >= oldestInQTreshold) {
                    oldestInQPassed = true;
                }
            }
        }
        boolean oldestInQPassed2 = false;
        if (ApplicationContext.getSettings().getOldestinqthreshold2() != null) {
            int oldestInQTreshold2;
            try {
                oldestInQTreshold2 = Integer.parseInt(ApplicationContext.getSettings().getOldestinqthreshold2());
            } catch (Exception e) {
                oldestInQTreshold2 = 0;
            }
            if (oldestInQTreshold2 > 0) {
                int seconds = (int) waittime;
                if (seconds >= oldestInQTreshold2) {
                    oldestInQPassed2 = true;
                }
            }
        }

        if (oldestInQPassed2) {
            return "red";
        } else if (oldestInQPassed) {
            return "orange";
        }
        return null;
    }

    /**
     * Refreshes an existing row in place: id, user data, label texts, color classes and the
     * button's call. Route controls are set from the call only while none of them has focus. A
     * failed lookup or other exception is logged and the row is returned as far as it was updated.
     */
    private Node updateCallRoutePane(WBIncomingCallQueue.WBIncomingCall call, Node routepanel) {
        try {
            routepanel.setId(call.getUid());
            routepanel.setUserData(call);
            Label calling = lookupNode(routepanel, ".calling-label", Label.class);
            Label called = lookupNode(routepanel, ".called-label", Label.class);
            Label queue = lookupNode(routepanel, ".queue-label", Label.class);
            Label flag = lookupNode(routepanel, ".flag-label", Label.class);
            Label waittime = lookupNode(routepanel, ".waittime-label", Label.class);
            RadioButton rdbAgent = lookupNode(routepanel, ".agent-radiobutton", RadioButton.class);
            RadioButton rdbPhone = lookupNode(routepanel, ".phone-radiobutton", RadioButton.class);
            TextField txtPhone = lookupNode(routepanel, ".phone-textfield", TextField.class);
            ComboBox<AgentListModel> cmbAgent = lookupNode(routepanel, ".agent-combobox", ComboBox.class);
            Button btnRoute = lookupNode(routepanel, ".route-button", Button.class);

            String waittimeStyleClass = findStyleForWaittime(call.getWaittime());
            // Both wait classes are removed before the current one is added, so the label carries
            // only the color of the present wait.
            waittime.getStyleClass().remove("orange");
            waittime.getStyleClass().remove("red");
            if (!StringUtils.isEmpty(waittimeStyleClass)) {
                waittime.getStyleClass().add(waittimeStyleClass);
            }

            String flagStyleClass = findStyleForFlag(call.getFlagType());
            flag.getStyleClass().remove("red");
            flag.getStyleClass().remove("orange");
            flag.getStyleClass().remove("green");
            if (!StringUtils.isEmpty(flagStyleClass)) {
                flag.getStyleClass().add(flagStyleClass);
            }

            // The button's call is replaced so a Send after this tick posts the newest data.
            btnRoute.setUserData(call);
            calling.setText(call.getCaller());
            called.setText(call.getCalled());
            queue.setText(call.getQueue());
            flag.setText(call.getFlag());
            waittime.setText(MiscMethods.getTime(call.getWaittime() * 1000L));

            //route information, left alone while the user is editing it
            if (!rdbPhone.isFocused() && !rdbAgent.isFocused() && !txtPhone.isFocused() && !cmbAgent.isFocused() && !btnRoute.isFocused()) {
                if ("PHONE".equalsIgnoreCase(call.getRouteType())) {
                    rdbPhone.setSelected(true);
                    txtPhone.setText(call.getDestination());
                } else if ("AGENT".equalsIgnoreCase(call.getRouteType())) {
                    rdbAgent.setSelected(true);
                    cmbAgent.getSelectionModel().select(new AgentListModel(call.getDestination()));
                } else {
                    rdbAgent.setSelected(true);
                    txtPhone.setText(null);
                    cmbAgent.getSelectionModel().clearSelection();
                }
            }
        } catch (Exception e) {
            ApplicationContext.getLogger().log("SupervisorController", "updateCallRoutePane()", e.getMessage(), e);
        }
        return routepanel;
    }

    /**
     * Searches with a CSS selector and returns the first found node that is assignable to the
     * given class, or null. A null container or empty selector returns null, and callers that
     * dereference a null result end in their catch blocks.
     */
    private <T> T lookupNode(Node pContainer, String pSelector, Class<T> pClass) {
        if (pContainer == null || StringUtils.isEmpty(pSelector)) {
            return null;
        }
        // lookupAll also tests the container itself, so a row's own style classes can match.
        Set<Node> nodes = pContainer.lookupAll(pSelector);
        for (Node childNode : nodes) {
            if (pClass.isAssignableFrom(childNode.getClass())) {
                T item = pClass.cast(childNode);
                return item;
            }
        }
        return null;
    }

    /**
     * Sums outbound calls, average talk times and total talk times over non-logged-out team users
     * with a matching entry. The shown average divides the summed averages by the count of all
     * outbound entries, and times are formatted by MiscMethods.getTimeforOutbound; without entries
     * the times show 00:00 and the calls 0.
     */
    public void updateOutboundTotals(OutboundMembers outboundMembers, Team team) {
        //call, average time , total time
        long outboundCalls = 0;
        long averageTalktime = 0;
        long totalTalkTime = 0;

        if (outboundMembers != null && outboundMembers.getMembers() != null && outboundMembers.getMembers().size() > 0) {
            if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0) {
                for (User user : team.getUsers().getUsers()) {
                    if (user.getState().toString().equalsIgnoreCase("LOGOUT")) {
                        continue;
                    }
                    for (OutboundMembers.OutboundMember member : outboundMembers.getMembers()) {
                        if (user.getLoginId().equals(member.getAgentid())) {
                            outboundCalls += member.getTotalextcalls();
                            averageTalktime += member.getAvgtalktime();
                            totalTalkTime += member.getTotalexttime();
                        }
                    }
                }
            }
        }
        lblOutboundCallsValue.setText(outboundCalls + "");
        if (outboundMembers != null && outboundMembers.getMembers() != null && outboundMembers.getMembers().size() > 0) {
            lblOutboundAvgTalkTimeValue.setText(MiscMethods.getTimeforOutbound(averageTalktime / outboundMembers.getMembers().size()));
            lblOutboundTotalTalkTimeValue.setText(MiscMethods.getTimeforOutbound(totalTalkTime));
        } else {
            lblOutboundAvgTalkTimeValue.setText("00:00");
            lblOutboundTotalTalkTimeValue.setText("00:00");
        }
    }

    /**
     * Appends outbound rows in the order the model returns for the current sort text.
     */
    public void updateOutboundList() {
        for (SupervisorOutboundModel.SupervisorOutboundMember member : outboundModel.getOutboundMemberList(outboundSortCombo.getValue().toString())) {
            Pane pane = getPaneForOutbound(member.getAgentname(), member.getTotalextcalls(), member.getAvgtalktime(), member.getTotalexttime());
            vBoxOutbound.getChildren().add(pane);
        }
    }

    /**
     * Builds one outbound row: name, calls, average talk time and total talk time.
     */
    public Pane getPaneForOutbound(String name, String totalextcalls, String avgtalktime, String totalexttime) {
        HBox row = new HBox();
        row.getChildren().addAll(
                getCell("table-cell, first", "avenir-book, fourteen-px, grey", 30., 150., name, name),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., totalextcalls, null),
                getCell("table-cell", "avenir-book, fourteen-px, grey", 30., 100., avgtalktime, null),
                getCell("table-cell,last", "avenir-book, fourteen-px, grey", 30., 100., totalexttime, null)
        );
        return row;
    }

    //***************Helpers****************************
    //on page load set each team combo
    public void setTeamChoices(ComboBox teamChoiceBox) {
        // Adds each team name from MiscMethods.getUserTeamList to the combo and selects the first
        // one when the list is not empty. The parameter is a raw ComboBox, so the method serves
        // both the typed and the wildcard combos.
        List<User.Teams.Team> userTeams = MiscMethods.getUserTeamList();
        for (User.Teams.Team team : userTeams) {
            teamChoiceBox.getItems().add(team.getName());
        }
        if (userTeams != null && !userTeams.isEmpty()) {
            teamChoiceBox.setValue(userTeams.get(0).getName());
        }
    }

    /**
     * Sets up the notification pane, shows the controls of the isUCCX() branch and hides the
     * others, binds panel visibility to the toggle buttons and attaches the tab listeners. Each
     * control is hidden together with its managed flag so hidden parts take no layout space.
     */
    public void setVisuals() {

        notificationPane.setShowFromTop(true);
        //Sets the close button of the notification pane visible. Default value: false
        notificationPane.setCloseButtonVisible(true);
        btnTeamAgents.setVisible(true);
        btnTeamAgents.setManaged(true);
        btnTeamQueues.setVisible(true);
        btnTeamQueues.setManaged(true);

        if (ApplicationContext.getSettings().isUCCX()) {
            //wallboard api ui components set visible and managed
            btnOutbound.setVisible(true);
            btnOutbound.setManaged(true);
            btnManualRoute.setVisible(true);
            btnManualRoute.setManaged(true);
            paneTotalPane.setVisible(true);
            paneTotalPane.setManaged(true);
            paneHeader.setVisible(true);
            paneHeader.setManaged(true);
            paneHeaderQueues.setVisible(true);
            paneHeaderQueues.setManaged(true);
            paneQueuesTotal.setVisible(true);
            paneQueuesTotal.setManaged(true);
            teamChoiceBoxTeamQueues.setVisible(true);
            teamChoiceBoxTeamQueues.setManaged(true);
            teamQueuesSortCombo.setVisible(true);
            teamQueuesSortCombo.setManaged(true);
            // In this branch the manual-route button is the last visible toggle and gets the last
            // class; the other branch removes it.
            btnManualRoute.getStyleClass().add("last");

            //disable ucce buttons
            btnUCCEUpdateAgents.setVisible(false);
            btnUCCEUpdateAgents.setManaged(false);
            btnUCCEUpdateSkills.setVisible(false);
            btnUCCEUpdateSkills.setManaged(false);
            paneUCCEHeader.setVisible(false);
            paneUCCEHeader.setManaged(false);
            paneUCCEHeaderQueues.setVisible(false);
            paneUCCEHeaderQueues.setManaged(false);
        } else {
            //ucce ui components set visible and managed
            btnUCCEUpdateAgents.setVisible(true);
            btnUCCEUpdateAgents.setManaged(true);
            btnUCCEUpdateSkills.setVisible(true);
            btnUCCEUpdateSkills.setManaged(true);
            paneUCCEHeader.setVisible(true);
            paneUCCEHeader.setManaged(true);
            paneUCCEHeaderQueues.setVisible(true);
            paneUCCEHeaderQueues.setManaged(true);
            btnManualRoute.getStyleClass().remove("last");

            //disable non ucce buttons
            btnOutbound.setVisible(false);
            btnOutbound.setManaged(false);
            btnManualRoute.setVisible(false);
            btnManualRoute.setManaged(false);
            paneTotalPane.setVisible(false);
            paneTotalPane.setManaged(false);
            paneHeader.setVisible(false);
            paneHeader.setManaged(false);
            paneHeaderQueues.setVisible(false);
            paneHeaderQueues.setManaged(false);
            paneQueuesTotal.setVisible(false);
            paneQueuesTotal.setManaged(false);
            teamChoiceBoxTeamQueues.setVisible(false);
            teamChoiceBoxTeamQueues.setManaged(false);
            teamQueuesSortCombo.setVisible(false);
            teamQueuesSortCombo.setManaged(false);
        }

        // sbPanels gets its toggle group before any button is selected.
        sbPanels.setToggleGroup(new PersistentToggleGroup());
        // Each panel is visible and laid out exactly while its toggle is selected; printAction
        // tests the visibility and the ticks test the selection.
        teamAgentsPane.visibleProperty().bind(btnTeamAgents.selectedProperty());
        teamAgentsPane.managedProperty().bind(btnTeamAgents.selectedProperty());
        teamQueuesPane.visibleProperty().bind(btnTeamQueues.selectedProperty());
        teamQueuesPane.managedProperty().bind(btnTeamQueues.selectedProperty());
        outboundPane.visibleProperty().bind(btnOutbound.selectedProperty());
        outboundPane.managedProperty().bind(btnOutbound.selectedProperty());
        manualRoutePane.visibleProperty().bind(btnManualRoute.selectedProperty());
        manualRoutePane.managedProperty().bind(btnManualRoute.selectedProperty());
        updateAgentsPane.visibleProperty().bind(btnUCCEUpdateAgents.selectedProperty());
        updateAgentsPane.managedProperty().bind(btnUCCEUpdateAgents.selectedProperty());
        updateSkillsPane.visibleProperty().bind(btnUCCEUpdateSkills.selectedProperty());
        updateSkillsPane.managedProperty().bind(btnUCCEUpdateSkills.selectedProperty());

        // The print button appears only for the three data panels that have print layouts.
        btnPrint.visibleProperty().bind(btnTeamAgents.selectedProperty().or(btnTeamQueues.selectedProperty()).or(btnOutbound.selectedProperty()));

        // Makes the agents panel the one shown on load, which the first tick refreshes.
        btnTeamAgents.setSelected(true);
        
        //tab
        tbUpdateAgentsSkillGroups.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // Each tab reloads its contents for the selected agent when it becomes selected, so
            // switching tabs shows fresh server data.
            if(newValue) {
                updateAgentsSkillGroupsAction();
            }
        });
        tbUpdateAgentsDefaultSkillGroup.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue) {
                updateAgentsDefaultSkillGroupAction();
            }
        });
        tbUpdateAgentsAttribute.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue) {
                updateAgentsAttributeAction();
            }
        });
        tbUpdateAgentsPassword.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue) {
                updateAgentsPasswordAction();
            }
        });
    }

    /**
     * Accepts the localized ready, not ready, talking, hold, working and reserved texts and the
     * literals Work Ready and Work Not Ready, ignoring case; anything else, such as Logout,
     * returns false and the agent is left out.
     */
    public Boolean getIfStateValid(String resourceState) {
        if (!(resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("ready")) ||
                resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("notReady")) ||
                resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("talking")) ||
                resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("hold")) ||
                resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("working")) ||
                resourceState.equalsIgnoreCase(ApplicationContext.getResource().getString("reserved")) ||
                resourceState.equalsIgnoreCase("Work Ready") ||
                resourceState.equalsIgnoreCase("Work Not Ready"))
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Team changes in the update-agents form reload its agent list.
     */
    public void setUpdateAgentsTeamComboOnChange() {
        updateAgentsTeamCombo.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                updateAgentsTeamComboOnChange();
            }
        });
    }

    /**
     * Maps the selected team name to an id and fills the agent combo from that team; an empty id
     * leaves the combo as it was.
     */
    public void updateAgentsTeamComboOnChange() {
        String teamName = updateAgentsTeamCombo.getSelectionModel().getSelectedItem().toString();
        String teamId = MiscMethods.getUserTeamIdFromName(teamName);
        if (!teamId.equals("")) {
            Team team = ConnectionManager.getConnection().getTeam(teamId);
            setOptionsForAgentCombo(team);
        }
    }

    /**
     * Clears and refills the agent combo with "First Last (loginId)" for every team user, logged
     * out or not, and selects the first entry when there is one.
     */
    public void setOptionsForAgentCombo(Team team) {
        updateAgentsAgentCombo.getSelectionModel().clearSelection();
        updateAgentsAgentCombo.getItems().clear();
        Boolean found = false;
        if (team != null) {
            if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0) {
                for (User user : team.getUsers().getUsers()) {
                    String userName = user.getFirstName() + " " + user.getLastName() + " (" + user.getLoginId() + ")";
                    updateAgentsAgentCombo.getItems().add(userName);
                    found = true;
                }
            }
        }

        if (found) {
            // Selecting the first entry changes the combo's value, which fires its action handler
            // when one is attached.
            updateAgentsAgentCombo.getSelectionModel().select(0);
        }

    }

    /**
     * Choosing an agent reloads the skill-group lists; the other tabs reload when selected.
     */
    public void setUpdateAgentsAgentComboOnChange() {
        updateAgentsAgentCombo.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                updateAgentsSkillGroupsAction();
            }
        });
    }

    /**
     * Fetches the selected team again and returns the user whose "First Last (loginId)" text
     * equals the agent combo's selection; returns null when there is no team id, no selection or
     * no match.
     */
    public User updateAgentsGetSelectedAgentUser() {
        String teamName = updateAgentsTeamCombo.getSelectionModel().getSelectedItem().toString();
        String teamId = MiscMethods.getUserTeamIdFromName(teamName);
        User agentUser = null;
        if (!teamId.equals("")) {
            Team team = ConnectionManager.getConnection().getTeam(teamId);
            if (updateAgentsAgentCombo.getSelectionModel().getSelectedItem() != null) {
                String agentName = updateAgentsAgentCombo.getSelectionModel().getSelectedItem().toString();
                if ((agentName != null || !agentName.equals("")) && team != null) {
                    if (team.getUsers() != null && team.getUsers().getUsers() != null && team.getUsers().getUsers().size() > 0) {
                        for (User user : team.getUsers().getUsers()) {
                            // The comparison rebuilds the text that setOptionsForAgentCombo
                            // displays, so both must keep one format.
                            if (agentName.equals(user.getFirstName() + " " + user.getLastName() + " (" + user.getLoginId() + ")")) {
                                agentUser = user;
                            }
                        }
                    }
                }
            }
        }
        return agentUser;
    }

    /**
     * Reloads the skill-group lists for the agent currently selected.
     */
    public void updateAgentsSkillGroupsAction() {
        updateAgentsFillSkillGroups(updateAgentsGetSelectedAgentUser());
    }
    
    /**
     * Fills the selected list with the agent's skill groups and the available list with the other
     * groups, both as "Name (id)" with id the last segment of the group's reference URL. The agent
     * is found by matching the last segment of the user URI against agent ids from getAgents, then
     * fetched in full by the last segment of its reference URL. A null user leaves both lists
     * empty.
     */
    public void updateAgentsFillSkillGroups(User user) {
        lwUpdateTeamAgentsSkillGroupAvailableSkills.getItems().clear();
        lwUpdateTeamAgentsSkillGroupSelectedSkills.getItems().clear();
        if (user == null) {
            return;
        }
        //the last path segment of the URI is the id
        String[] splitedUserUri = user.getUri().split("/");
        String userId = "";
        for (String piece : splitedUserUri) {
            userId = piece;
        }
        Agent agent = null;
        if (!userId.equals("")) {
            AgentResults agentResults = ConnectionManager.getConnection().getAgents();
            if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                for (AgentResults.Agents.Agent agentSearch : agentResults.getAgents().getAgent()) {
                    // For a user URI ending in /5001, the agent whose id prints as 5001 matches,
                    // and the search stops at the first such agent.
                    if (userId.equals(agentSearch.getAgentId() + "")) {
                        String[] splitedAgentUri = agentSearch.getRefURL().split("/");
                        String agentId = "";
                        for (String piece : splitedAgentUri) {
                            agentId = piece;
                        }
                        agent = ConnectionManager.getConnection().getAgent(agentId);
                        break;
                    }
                }
            }
        }
        if (agent != null && agent.getSkillGroups() != null && agent.getSkillGroups().getSkillGroup() != null) {
            for (Agent.SkillGroups.SkillGroup skillGroup : agent.getSkillGroups().getSkillGroup()) {
                String[] splitedGruoupUri = skillGroup.getRefURL().split("/");
                String groupUri = "";
                for (String piece : splitedGruoupUri) {
                    groupUri = piece;
                }
                lwUpdateTeamAgentsSkillGroupSelectedSkills.getItems().add(skillGroup.getName() + " (" + groupUri + ")");
            }
        }
        Results results = ConnectionManager.getConnection().getSkillGroupList();
        if (results != null && results.getSkillGroups() != null && results.getSkillGroups().getSkillGroup() != null) {
            for (Results.SkillGroups.SkillGroup skillGroup : results.getSkillGroups().getSkillGroup()) {
                String[] splitedGruoupUri = skillGroup.getRefURL().split("/");
                String groupUri = "";
                for (String piece : splitedGruoupUri) {
                    groupUri = piece;
                }
                // Groups whose text is already in the selected list are skipped, so a group the
                // agent has appears only on the selected side.
                if (!lwUpdateTeamAgentsSkillGroupSelectedSkills.getItems().contains(skillGroup.getName() + " (" + groupUri + ")")) {
                    lwUpdateTeamAgentsSkillGroupAvailableSkills.getItems().add(skillGroup.getName() + " (" + groupUri + ")");
                }
            }
        }
    }

    /**
     * Reloads the default-skill combo for the agent currently selected.
     */
    public void updateAgentsDefaultSkillGroupAction() {
        updateAgentsFillDefaultSkillGroup(updateAgentsGetSelectedAgentUser());
    }

    /**
     * Reloads the attribute lists for the agent currently selected.
     */
    public void updateAgentsAttributeAction() {
        fillInAttributes(updateAgentsGetSelectedAgentUser());
    }

    /**
     * Clears both password fields when the tab opens and after a successful change.
     */
    public void updateAgentsPasswordAction() {
        txtPassword.clear();
        txtReenterPassword.clear();
    }

    /**
     * Changing the skill reloads the two agent lists.
     */
    public void setUpdateSkillsSkillsComboOnChange() {
        cmbUpdateSkillsSkill.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                updateSkillsSkillsComboOnChange();
            }
        });
    }

    /**
     * Lists the chosen skill group's agents as "First Last (agentId)" and each other agent from
     * getAgents as available, comparing exact display texts. The group is found by rebuilding
     * "Name (id)" for each group and comparing it with the combo's selection; the last match wins.
     */
    public void updateSkillsSkillsComboOnChange() {
        lwUpdateSkillsSelectedAgents.getItems().clear();
        lwUpdateSkillsAvailableAgents.getItems().clear();
        Results results = ConnectionManager.getConnection().getSkillGroupList();
        Results.SkillGroups.SkillGroup skill = null;
        if (results != null && results.getSkillGroups() != null && results.getSkillGroups().getSkillGroup() != null) {
            for (Results.SkillGroups.SkillGroup skillGroup : results.getSkillGroups().getSkillGroup()) {
                String[] splitedGruoupUri = skillGroup.getRefURL().split("/");
                String groupUri = "";
                for (String piece : splitedGruoupUri) {
                    groupUri = piece;
                }
                if (cmbUpdateSkillsSkill.getSelectionModel().getSelectedItem().equals(skillGroup.getName() + " (" + groupUri + ")")) {
                    skill = skillGroup;
                }
            }
        }
        if (skill != null && skill.getAgents() != null && skill.getAgents().getAgent() != null) {
            for (Results.SkillGroups.SkillGroup.Agents.Agent agent : skill.getAgents().getAgent()) {
                lwUpdateSkillsSelectedAgents.getItems().add(agent.getFirstName() + " " + agent.getLastName() + " (" + agent.getAgentId() + ")");
            }
        }
        AgentResults agentResults = ConnectionManager.getConnection().getAgents();
        if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
            for (AgentResults.Agents.Agent agentSearch : agentResults.getAgents().getAgent()) {
                if (!lwUpdateSkillsSelectedAgents.getItems().contains(agentSearch.getPerson().getFirstName() + " " + agentSearch.getPerson().getLastName() + " (" + agentSearch.getAgentId() + ")")) {
                    lwUpdateSkillsAvailableAgents.getItems().add(agentSearch.getPerson().getFirstName() + " " + agentSearch.getPerson().getLastName() + " (" + agentSearch.getAgentId() + ")");
                }
            }
        }
    }

    /**
     * Fills the skill combo with "Name (id)" for each group and selects the first entry when any
     * exist.
     */
    public void updateSkillsFillSkills() {
        cmbUpdateSkillsSkill.getItems().clear();
        Results results = ConnectionManager.getConnection().getSkillGroupList();
        Boolean found = false;
        if (results != null && results.getSkillGroups() != null && results.getSkillGroups().getSkillGroup() != null) {
            for (Results.SkillGroups.SkillGroup skillGroup : results.getSkillGroups().getSkillGroup()) {
                String[] splitedGruoupUri = skillGroup.getRefURL().split("/");
                String groupUri = "";
                for (String piece : splitedGruoupUri) {
                    groupUri = piece;
                }
                cmbUpdateSkillsSkill.getItems().add(skillGroup.getName() + " (" + groupUri + ")");
                found = true;
            }
        }
        if (found) {
            cmbUpdateSkillsSkill.getSelectionModel().select(0);
        }
    }

    /**
     * Adds the selected agent to the skill group chosen in the available list. Both ids come from
     * the parenthesized part of the display texts: for "First Last (1042)", splitting on "(" gives
     * "1042)" and splitting that on ")" gives 1042. The group is fetched, a member entry is built
     * from the agent's data in getAgents, and the whole group is sent back with its change stamp;
     * a 200 result reloads the lists.
     */
    public void UpdateTeamAgentsSkillGroupUpArrow() {
        try {

            if (lwUpdateTeamAgentsSkillGroupAvailableSkills.getSelectionModel().getSelectedItem() != null) {

                String selectedItem = lwUpdateTeamAgentsSkillGroupAvailableSkills.getSelectionModel().getSelectedItem().toString();
                String[] selectedItemSplited = StringUtils.split(selectedItem, "(");
                String code = StringUtils.split(selectedItemSplited[1], ")")[0];
                Results.SkillGroups.SkillGroup skillGroup = ConnectionManager.getConnection().getSkillGroup(code);

                String selectedAgent = updateAgentsAgentCombo.getSelectionModel().getSelectedItem().toString();
                String[] selectedAgentSplited = StringUtils.split(selectedAgent, "(");
                String agentId = StringUtils.split(selectedAgentSplited[1], ")")[0];
                AgentResults agentResults = ConnectionManager.getConnection().getAgents();
                if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                    for (AgentResults.Agents.Agent agent : agentResults.getAgents().getAgent()) {
                        if ((agent.getAgentId() + "").equals(agentId)) {
                            Results.SkillGroups.SkillGroup.Agents.Agent newAgent = new Results.SkillGroups.SkillGroup.Agents.Agent();
                            // Short.parseShort throws for an id outside the short range, which
                            // lands in the catch and shows the error notification.
                            newAgent.setAgentId(Short.parseShort(agentId));
                            newAgent.setRefURL(agent.getRefURL());
                            newAgent.setFirstName(agent.getPerson().getFirstName());
                            newAgent.setLastName(agent.getPerson().getLastName());
                            newAgent.setUserName(agent.getPerson().getUserName());
                            newAgent.setCanRemove(agent.getCanRemove());

                            // A group with no members yet gets an empty member container before
                            // the new entry is added.
                            if (skillGroup.getAgents() == null) {
                                skillGroup.setAgents(new Results.SkillGroups.SkillGroup.Agents());
                            }
                            newAgent.setAgentTeam(new Results.SkillGroups.SkillGroup.Agents.Agent.AgentTeam());
                            newAgent.getAgentTeam().setName(agent.getAgentTeam().getName());
                            newAgent.getAgentTeam().setRefURL(agent.getAgentTeam().getRefURL());
                            skillGroup.getAgents().addAgent(newAgent);

                            // The object sent carries only the change stamp, reference URL, name
                            // and member list of the fetched group.
                            Results.SkillGroups.SkillGroup newSkillGroup = new Results.SkillGroups.SkillGroup();
                            newSkillGroup.setChangeStamp(skillGroup.getChangeStamp());
                            newSkillGroup.setRefURL(skillGroup.getRefURL());
                            newSkillGroup.setName(skillGroup.getName());
                            newSkillGroup.setAgents(skillGroup.getAgents());
                            int result = ConnectionManager.getConnection().updateSkillGroup(newSkillGroup, code);
                            if (result == 200) {
                                updateAgentsSkillGroupsAction();
                                this.showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("skillUpdateComplete"));
                            } else {
                                this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdateError"));
                            }
                            break;
                        }
                    }
                }
            } else {
                this.showNotification(Alert.AlertType.WARNING, ApplicationContext.getResource().getString("pleaseSelectSkill"));
            }

        } catch (Exception e) {
            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdateError"));
            ApplicationContext.getLogger().log("SupervisorController", "UpdateTeamAgentsSkillGroupUpArrow()", e.getMessage(), e);
        }
    }

    /**
     * Removes the selected agent from the skill group chosen in the selected list, unless its
     * member entry has canRemove set to "false", which shows a permission notification. The group
     * is then sent back with its change stamp, and a 200 result reloads the lists.
     */
    public void UpdateTeamAgentsSkillGroupDownArrow() {
        try {
            if (lwUpdateTeamAgentsSkillGroupSelectedSkills.getSelectionModel().getSelectedItem() != null) {
                String selectedItem = lwUpdateTeamAgentsSkillGroupSelectedSkills.getSelectionModel().getSelectedItem().toString();
                String[] selectedItemSplited = StringUtils.split(selectedItem, "(");
                String code = StringUtils.split(selectedItemSplited[1], ")")[0];
                Results.SkillGroups.SkillGroup skillGroup = ConnectionManager.getConnection().getSkillGroup(code);

                String selectedAgent = updateAgentsAgentCombo.getSelectionModel().getSelectedItem().toString();
                String[] selectedAgentSplited = StringUtils.split(selectedAgent, "(");
                String agentId = StringUtils.split(selectedAgentSplited[1], ")")[0];
                Results.SkillGroups.SkillGroup.Agents.Agent agentToBeRemoved = null;
                for (Results.SkillGroups.SkillGroup.Agents.Agent agent : skillGroup.getAgents().getAgent()) {
                    if ((agent.getAgentId() + "").equals(agentId)) {
                        if (agent.getCanRemove().equalsIgnoreCase("false")) {
                            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillNoPermission"));
                        } else {
                            agentToBeRemoved = agent;
                        }
                        break;
                    }
                }
                skillGroup.getAgents().getAgent().remove(agentToBeRemoved);

                Results.SkillGroups.SkillGroup newSkillGroup = new Results.SkillGroups.SkillGroup();
                newSkillGroup.setChangeStamp(skillGroup.getChangeStamp());
                newSkillGroup.setRefURL(skillGroup.getRefURL());
                newSkillGroup.setName(skillGroup.getName());
                newSkillGroup.setAgents(skillGroup.getAgents());
                int result = ConnectionManager.getConnection().updateSkillGroup(newSkillGroup, code);
                if (result == 200) {
                    updateAgentsSkillGroupsAction();
                    this.showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("skillUpdateComplete"));
                } else {
                    this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdateError"));
                }
            } else {
                this.showNotification(Alert.AlertType.WARNING, ApplicationContext.getResource().getString("pleaseSelectSkill"));
            }

        } catch (Exception e) {
            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdateError"));
            ApplicationContext.getLogger().log("SupervisorController", "UpdateTeamAgentsSkillGroupUpArrow()", e.getMessage(), e);
        }
    }

    /**
     * Fills the default-skill combo with the agent's own skill groups as "Name (id)" and selects
     * the agent's current default when it is among them; the agent is found the same way as in
     * updateAgentsFillSkillGroups.
     */
    public void updateAgentsFillDefaultSkillGroup(User user) {
        cmbUpdateAgentsDefaultSkill.getItems().clear();
        if (user == null) {
            return;
        }
        String[] splitedUserUri = user.getUri().split("/");
        String userId = "";
        for (String piece : splitedUserUri) {
            userId = piece;
        }
        Agent agent = null;
        if (!userId.equals("")) {
            AgentResults agentResults = ConnectionManager.getConnection().getAgents();
            if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                for (AgentResults.Agents.Agent agentSearch : agentResults.getAgents().getAgent()) {
                    if (userId.equals(agentSearch.getAgentId() + "")) {
                        String[] splitedAgentUri = agentSearch.getRefURL().split("/");
                        String agentId = "";
                        for (String piece : splitedAgentUri) {
                            agentId = piece;
                        }
                        agent = ConnectionManager.getConnection().getAgent(agentId);
                        break;
                    }
                }
            }
        }
        if (agent != null && agent.getSkillGroups() != null && agent.getSkillGroups().getSkillGroup() != null) {
            for (Agent.SkillGroups.SkillGroup skillGroup : agent.getSkillGroups().getSkillGroup()) {
                String[] splitedGruoupUri = skillGroup.getRefURL().split("/");
                String groupUri = "";
                for (String piece : splitedGruoupUri) {
                    groupUri = piece;
                }
                cmbUpdateAgentsDefaultSkill.getItems().add(skillGroup.getName() + " (" + groupUri + ")");
            }
        }
        if (agent != null && agent.getDefaultSkillGroup() != null) {
            String[] splitedGruoupUri = agent.getDefaultSkillGroup().getRefURL().split("/");
            String groupUri = "";
            for (String piece : splitedGruoupUri) {
                groupUri = piece;
            }
            if (cmbUpdateAgentsDefaultSkill.getItems().contains(agent.getDefaultSkillGroup().getName() + " (" + groupUri + ")")) {
                // This selection changes the value and so can fire
                // updateDefaultSkillComboOnChange, whose check against the current default keeps
                // it from sending an update.
                cmbUpdateAgentsDefaultSkill.getSelectionModel().select(agent.getDefaultSkillGroup().getName() + " (" + groupUri + ")");
            }
        }
    }

    /**
     * Sets the chosen group as the selected agent's default skill group. Group and agent ids come
     * from the display texts, and an update holding only id, reference URL, change stamp and the
     * new default is sent for the last segment of the agent's reference URL. When the choice's
     * reference URL already equals the current default's, ignoring case, nothing is sent.
     */
    public void updateDefaultSkillComboOnChange() {
        if (cmbUpdateAgentsDefaultSkill.getSelectionModel().getSelectedItem() != null) {
            String selectedSkill = cmbUpdateAgentsDefaultSkill.getSelectionModel().getSelectedItem().toString();
            String[] selectedSkillSplited = StringUtils.split(selectedSkill, "(");
            String code = StringUtils.split(selectedSkillSplited[1], ")")[0];
            Results.SkillGroups.SkillGroup skillGroup = ConnectionManager.getConnection().getSkillGroup(code);

            String selectedAgent = updateAgentsAgentCombo.getSelectionModel().getSelectedItem().toString();
            String[] selectedAgentSplited = StringUtils.split(selectedAgent, "(");
            String agentId = StringUtils.split(selectedAgentSplited[1], ")")[0];
            AgentResults agentResults = ConnectionManager.getConnection().getAgents();
            if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                for (AgentResults.Agents.Agent agent : agentResults.getAgents().getAgent()) {
                    if ((agent.getAgentId() + "").equals(agentId)) {
                        if ((agent.getDefaultSkillGroup() == null) || (!agent.getDefaultSkillGroup().getRefURL().equalsIgnoreCase(skillGroup.getRefURL()))) {
                            Agent agentToUpdate = new Agent();
                            agentToUpdate.setAgentId(Short.parseShort(agentId));
                            agentToUpdate.setRefURL(agent.getRefURL());
                            agentToUpdate.setChangeStamp(agent.getChangeStamp());
                            Agent.DefaultSkillGroup defaultSkillGroup = new Agent.DefaultSkillGroup();
                            defaultSkillGroup.setName(skillGroup.getName());
                            defaultSkillGroup.setRefURL(skillGroup.getRefURL());
                            agentToUpdate.setDefaultSkillGroup(defaultSkillGroup);
                            // The agent code for the update is the last segment of the agent's
                            // reference URL, not the id parsed from the combo text.
                            String[] splitedAgentUri = agent.getRefURL().split("/");
                            String agentCode = "";
                            for (String piece : splitedAgentUri) {
                                agentCode = piece;
                            }
                            int result = ConnectionManager.getConnection().updateAgent(agentToUpdate, agentCode);
                            if (result == 200) {
                                updateAgentsDefaultSkillGroupAction();
                                this.showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("skillUpdateComplete"));
                            } else {
                                this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdateError"));
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Choosing a default group in the combo sends the change at once.
     */
    public void setUpdateDefaultSkillComboOnChange() {
        cmbUpdateAgentsDefaultSkill.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                updateDefaultSkillComboOnChange();
            }
        });
    }

    /**
     * Fills the attribute lists: selected entries are the agent's attributes as "Name (id) :
     * value"; available entries are built per attribute, true and false for data type 3 and 1
     * through 10 for data type 4, leaving out texts already selected. Other data types offer no
     * entries.
     */
    public void fillInAttributes(User user) {
        lwUpdateTeamAgentsSelectedAttributes.getItems().clear();
        lwUpdateTeamAgentsAvailableAttributes.getItems().clear();

        if (user == null) {
            return;
        }
        String[] splitedUserUri = user.getUri().split("/");
        String userId = "";
        for (String piece : splitedUserUri) {
            userId = piece;
        }
        Agent agent = null;
        if (!userId.equals("")) {
            AgentResults agentResults = ConnectionManager.getConnection().getAgents();
            if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                for (AgentResults.Agents.Agent agentSearch : agentResults.getAgents().getAgent()) {
                    if (userId.equals(agentSearch.getAgentId() + "")) {
                        String[] splitedAgentUri = agentSearch.getRefURL().split("/");
                        String agentId = "";
                        for (String piece : splitedAgentUri) {
                            agentId = piece;
                        }
                        agent = ConnectionManager.getConnection().getAgent(agentId);
                        break;
                    }
                }
            }
        }
        if (agent != null && agent.getAgentAttributes() != null && agent.getAgentAttributes().getAgentAttribute() != null) {
            for (Agent.AgentAttributes.AgentAttribute attribute : agent.getAgentAttributes().getAgentAttribute()) {
                String[] splitedAttrUri = attribute.getAttribute().getRefURL().split("/");
                String attrUri = "";
                for (String piece : splitedAttrUri) {
                    attrUri = piece;
                }
                String value = attribute.getAttributeValue();
                lwUpdateTeamAgentsSelectedAttributes.getItems().add(attribute.getAttribute().getName() + " (" + attrUri + ") : " + value);
            }
        }
        AttributeResults attributeResults = ConnectionManager.getConnection().getAttributes();
        if (attributeResults != null && attributeResults.getAttributes() != null && attributeResults.getAttributes().getAttribute() != null) {
            for (AttributeResults.Attributes.Attribute atrr : attributeResults.getAttributes().getAttribute()) {
                String[] splitedAttrUri = atrr.getRefURL().split("/");
                String attrUri = "";
                for (String piece : splitedAttrUri) {
                    attrUri = piece;
                }
                if (atrr.getDataType() == 3) {
                    // The check compares exact texts, so an attribute set to true still offers
                    // "false" as available.
                    if (!lwUpdateTeamAgentsSelectedAttributes.getItems().contains(atrr.getName() + " (" + attrUri + ") : true")) {
                        lwUpdateTeamAgentsAvailableAttributes.getItems().add(atrr.getName() + " (" + attrUri + ") : true");
                    }
                    if (!lwUpdateTeamAgentsSelectedAttributes.getItems().contains(atrr.getName() + " (" + attrUri + ") : false")) {
                        lwUpdateTeamAgentsAvailableAttributes.getItems().add(atrr.getName() + " (" + attrUri + ") : false");
                    }
                }
                if (atrr.getDataType() == 4) {
                    for (int i = 1; i < 11; i++) {
                        if (!lwUpdateTeamAgentsSelectedAttributes.getItems().contains(atrr.getName() + " (" + attrUri + ") : " + i)) {
                            lwUpdateTeamAgentsAvailableAttributes.getItems().add(atrr.getName() + " (" + attrUri + ") : " + i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the attribute chosen in the available list on the selected agent. The update carries
     * each current attribute except the chosen one, plus the chosen one with its new value, so an
     * existing value is replaced rather than repeated. A 200 result reloads the lists.
     */
    public void UpdateTeamAgentsAttrGroupUpArrow() {
        try {

            if (lwUpdateTeamAgentsAvailableAttributes.getSelectionModel().getSelectedItem() != null) {

                String selectedItem = lwUpdateTeamAgentsAvailableAttributes.getSelectionModel().getSelectedItem().toString();
                String[] selectedItemSplited = StringUtils.split(selectedItem, "(");
                String code = StringUtils.split(selectedItemSplited[1], ")")[0];
                // For "Name (7) : 4", the text after "(" is "7) : 4"; splitting that on ":" gives
                // " 4", and removing spaces leaves 4.
                String value = StringUtils.split(selectedItemSplited[1], ":")[1].replace(" ", "");
                AttributeResults.Attributes.Attribute attribute = ConnectionManager.getConnection().getAttribute(code);

                String selectedAgent = updateAgentsAgentCombo.getSelectionModel().getSelectedItem().toString();
                String[] selectedAgentSplited = StringUtils.split(selectedAgent, "(");
                String agentId = StringUtils.split(selectedAgentSplited[1], ")")[0];
                AgentResults agentResults = ConnectionManager.getConnection().getAgents();
                if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                    for (AgentResults.Agents.Agent agent : agentResults.getAgents().getAgent()) {
                        if ((agent.getAgentId() + "").equals(agentId)) {
                            Agent agentToUpdate = new Agent();
                            agentToUpdate.setAgentId(Short.parseShort(agentId));
                            agentToUpdate.setRefURL(agent.getRefURL());
                            agentToUpdate.setChangeStamp(agent.getChangeStamp());
                            if (agentToUpdate.getAgentAttributes() == null) {
                                agentToUpdate.setAgentAttributes(new Agent.AgentAttributes());
                            }
                            // Current attributes are copied into new objects that carry only the
                            // value and the attribute's reference URL.
                            if (agent.getAgentAttributes() != null && agent.getAgentAttributes().getAgentAttribute() != null) {
                                for (AgentResults.Agents.Agent.AgentAttributes.AgentAttribute attr : agent.getAgentAttributes().getAgentAttribute()) {
                                    Agent.AgentAttributes.AgentAttribute attrToAdd = new Agent.AgentAttributes.AgentAttribute();
                                    attrToAdd.setAttributeValue(attr.getAttributeValue());
                                    Agent.AgentAttributes.AgentAttribute.Attribute attrToAddInner = new Agent.AgentAttributes.AgentAttribute.Attribute();
                                    attrToAddInner.setRefURL(attr.getAttribute().getRefURL());
                                    attrToAdd.setAttribute(attrToAddInner);
                                    // Attributes are compared by reference URL ignoring case.
                                    if (!attr.getAttribute().getRefURL().equalsIgnoreCase(attribute.getRefURL())) {
                                        agentToUpdate.getAgentAttributes().getAgentAttribute().add(attrToAdd);
                                    }
                                }
                            }
                            Agent.AgentAttributes.AgentAttribute attrToAdd = new Agent.AgentAttributes.AgentAttribute();
                            attrToAdd.setAttributeValue(value);
                            Agent.AgentAttributes.AgentAttribute.Attribute attrToAddInner = new Agent.AgentAttributes.AgentAttribute.Attribute();
                            attrToAddInner.setRefURL(attribute.getRefURL());
                            attrToAdd.setAttribute(attrToAddInner);
                            agentToUpdate.getAgentAttributes().getAgentAttribute().add(attrToAdd);

                            String[] splitedAgentUri = agent.getRefURL().split("/");
                            String agentCode = "";
                            for (String piece : splitedAgentUri) {
                                agentCode = piece;
                            }
                            int result = ConnectionManager.getConnection().updateAgent(agentToUpdate, agentCode);
                            if (result == 200) {
                                updateAgentsAttributeAction();
                                this.showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("attributeUpdateComplete"));
                            } else {
                                this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("attributeUpdateError"));
                            }
                            break;
                        }
                    }
                }
            } else {
                this.showNotification(Alert.AlertType.WARNING, ApplicationContext.getResource().getString("pleaseSelectAttribute"));
            }

        } catch (Exception e) {
            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("attributeUpdateError"));
            ApplicationContext.getLogger().log("SupervisorController", "UpdateTeamAgentsAttrGroupUpArrow()", e.getMessage(), e);
        }
    }

    /**
     * Removes the chosen attribute from the agent by sending every current attribute except it;
     * the value part of the selected text is not read.
     */
    public void UpdateTeamAgentsAttrGroupDownArrow() {
        try {
            if (lwUpdateTeamAgentsSelectedAttributes.getSelectionModel().getSelectedItem() != null) {
                String selectedItem = lwUpdateTeamAgentsSelectedAttributes.getSelectionModel().getSelectedItem().toString();
                String[] selectedItemSplited = StringUtils.split(selectedItem, "(");
                String code = StringUtils.split(selectedItemSplited[1], ")")[0];
                AttributeResults.Attributes.Attribute attribute = ConnectionManager.getConnection().getAttribute(code);

                String selectedAgent = updateAgentsAgentCombo.getSelectionModel().getSelectedItem().toString();
                String[] selectedAgentSplited = StringUtils.split(selectedAgent, "(");
                String agentId = StringUtils.split(selectedAgentSplited[1], ")")[0];
                AgentResults agentResults = ConnectionManager.getConnection().getAgents();
                if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                    for (AgentResults.Agents.Agent agent : agentResults.getAgents().getAgent()) {
                        if ((agent.getAgentId() + "").equals(agentId)) {
                            Agent agentToUpdate = new Agent();
                            agentToUpdate.setAgentId(Short.parseShort(agentId));
                            agentToUpdate.setRefURL(agent.getRefURL());
                            agentToUpdate.setChangeStamp(agent.getChangeStamp());
                            if (agentToUpdate.getAgentAttributes() == null) {
                                agentToUpdate.setAgentAttributes(new Agent.AgentAttributes());
                            }
                            if (agent.getAgentAttributes() != null && agent.getAgentAttributes().getAgentAttribute() != null) {
                                for (AgentResults.Agents.Agent.AgentAttributes.AgentAttribute attr : agent.getAgentAttributes().getAgentAttribute()) {
                                    Agent.AgentAttributes.AgentAttribute attrToAdd = new Agent.AgentAttributes.AgentAttribute();
                                    attrToAdd.setAttributeValue(attr.getAttributeValue());
                                    Agent.AgentAttributes.AgentAttribute.Attribute attrToAddInner = new Agent.AgentAttributes.AgentAttribute.Attribute();
                                    attrToAddInner.setRefURL(attr.getAttribute().getRefURL());
                                    attrToAdd.setAttribute(attrToAddInner);
                                    if (!attr.getAttribute().getRefURL().equalsIgnoreCase(attribute.getRefURL())) {
                                        agentToUpdate.getAgentAttributes().getAgentAttribute().add(attrToAdd);
                                    }
                                }
                            }
                            String[] splitedAgentUri = agent.getRefURL().split("/");
                            String agentCode = "";
                            for (String piece : splitedAgentUri) {
                                agentCode = piece;
                            }
                            int result = ConnectionManager.getConnection().updateAgent(agentToUpdate, agentCode);
                            if (result == 200) {
                                updateAgentsAttributeAction();
                                this.showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("attributeUpdateComplete"));
                            } else {
                                this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("attributeUpdateError"));
                            }
                            break;
                        }
                    }
                }
            } else {
                this.showNotification(Alert.AlertType.WARNING, ApplicationContext.getResource().getString("pleaseSelectAttribute"));
            }

        } catch (Exception e) {
            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("attributeUpdateError"));
            ApplicationContext.getLogger().log("SupervisorController", "UpdateTeamAgentsAttrGroupUpArrow()", e.getMessage(), e);
        }
    }

    /**
     * Changes the selected agent's password after checking that both fields are non-empty, contain
     * only ASCII characters, have at most 256 characters and are equal. The update holds only id,
     * reference URL, change stamp and a person carrying the password; a 200 result clears the
     * fields.
     */
    public void UpdatePassword() {
        // \A and \z anchor the match to the whole input and \p{ASCII} admits only ASCII
        // characters, so any other character fails the check.
        if (txtPassword.getText().isEmpty() || txtReenterPassword.getText().isEmpty() || !txtPassword.getText().matches("\\A\\p{ASCII}*\\z") || !txtReenterPassword.getText().matches("\\A\\p{ASCII}*\\z")
                || txtPassword.getText().length() > 256 || txtReenterPassword.getText().length() > 256 || !txtPassword.getText().equals(txtReenterPassword.getText())) {
            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("passwordError"));
            return;
        }
        try {
            String selectedAgent = updateAgentsAgentCombo.getSelectionModel().getSelectedItem().toString();
            String[] selectedAgentSplited = StringUtils.split(selectedAgent, "(");
            String agentId = StringUtils.split(selectedAgentSplited[1], ")")[0];
            AgentResults agentResults = ConnectionManager.getConnection().getAgents();
            if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                for (AgentResults.Agents.Agent agent : agentResults.getAgents().getAgent()) {
                    if ((agent.getAgentId() + "").equals(agentId)) {
                        Agent agentToUpdate = new Agent();
                        agentToUpdate.setAgentId(Short.parseShort(agentId));
                        agentToUpdate.setRefURL(agent.getRefURL());
                        agentToUpdate.setChangeStamp(agent.getChangeStamp());
                        agentToUpdate.setPerson(new Agent.Person());
                        agentToUpdate.getPerson().setPassword(txtPassword.getText());
                        String[] splitedAgentUri = agent.getRefURL().split("/");
                        String agentCode = "";
                        for (String piece : splitedAgentUri) {
                            agentCode = piece;
                        }
                        int result = ConnectionManager.getConnection().updateAgent(agentToUpdate, agentCode);
                        if (result == 200) {
                            updateAgentsPasswordAction();
                            this.showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("passwordUpdateComplete"));
                        } else {
                            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("passwordUpdateError"));
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("passwordUpdateError"));
            ApplicationContext.getLogger().log("SupervisorController", "UpdatePassword()", e.getMessage(), e);
        }
    }

    /**
     * Adds the agent chosen in the available-agents list to the skill chosen in the combo,
     * building the member entry from getAgents and sending the whole group with its change stamp;
     * a 200 result reloads both lists. A missing agent selection throws inside the try and ends
     * with the error notification.
     */
    public void btnUpdateSkillsUpArrow() {
        try {
            if (cmbUpdateSkillsSkill.getSelectionModel().getSelectedItem() != null) {

                String selectedItem = cmbUpdateSkillsSkill.getSelectionModel().getSelectedItem().toString();
                String[] selectedItemSplited = StringUtils.split(selectedItem, "(");
                String code = StringUtils.split(selectedItemSplited[1], ")")[0];
                Results.SkillGroups.SkillGroup skillGroup = ConnectionManager.getConnection().getSkillGroup(code);

                String selectedAgent = lwUpdateSkillsAvailableAgents.getSelectionModel().getSelectedItem().toString();
                String[] selectedAgentSplited = StringUtils.split(selectedAgent, "(");
                String agentId = StringUtils.split(selectedAgentSplited[1], ")")[0];
                AgentResults agentResults = ConnectionManager.getConnection().getAgents();
                if (agentResults != null && agentResults.getAgents() != null && agentResults.getAgents().getAgent() != null) {
                    for (AgentResults.Agents.Agent agent : agentResults.getAgents().getAgent()) {
                        if ((agent.getAgentId() + "").equals(agentId)) {
                            Results.SkillGroups.SkillGroup.Agents.Agent newAgent = new Results.SkillGroups.SkillGroup.Agents.Agent();
                            newAgent.setAgentId(Short.parseShort(agentId));
                            newAgent.setRefURL(agent.getRefURL());
                            newAgent.setFirstName(agent.getPerson().getFirstName());
                            newAgent.setLastName(agent.getPerson().getLastName());
                            newAgent.setUserName(agent.getPerson().getUserName());
                            newAgent.setCanRemove(agent.getCanRemove());
                            if (skillGroup.getAgents() == null) {
                                skillGroup.setAgents(new Results.SkillGroups.SkillGroup.Agents());
                            }
                            newAgent.setAgentTeam(new Results.SkillGroups.SkillGroup.Agents.Agent.AgentTeam());
                            // The member entry copies the agent's team name and team reference
                            // URL.
                            newAgent.getAgentTeam().setName(agent.getAgentTeam().getName());
                            newAgent.getAgentTeam().setRefURL(agent.getAgentTeam().getRefURL());
                            skillGroup.getAgents().addAgent(newAgent);

                            Results.SkillGroups.SkillGroup newSkillGroup = new Results.SkillGroups.SkillGroup();
                            newSkillGroup.setChangeStamp(skillGroup.getChangeStamp());
                            newSkillGroup.setRefURL(skillGroup.getRefURL());
                            newSkillGroup.setName(skillGroup.getName());
                            newSkillGroup.setAgents(skillGroup.getAgents());
                            int result = ConnectionManager.getConnection().updateSkillGroup(newSkillGroup, code);
                            if (result == 200) {
                                updateSkillsSkillsComboOnChange();
                                this.showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("skillUpdatedSuccessfull"));
                            } else {
                                this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdatedError"));
                            }
                            break;
                        }
                    }
                }
            } else {
                this.showNotification(Alert.AlertType.WARNING, ApplicationContext.getResource().getString("pleaseSelectSkill"));
            }
        } catch (Exception e) {
            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdatedError"));
            ApplicationContext.getLogger().log("SupervisorController", "btnUpdateSkillsUpArrow()", e.getMessage(), e);
        }
    }

    /**
     * Removes the agent chosen in the selected-agents list from the chosen skill unless its
     * canRemove is "false", then sends the group with its change stamp; a 200 result reloads both
     * lists.
     */
    public void btnUpdateSkillsDownArrow() {
        try {
            if (cmbUpdateSkillsSkill.getSelectionModel().getSelectedItem() != null) {

                String selectedItem = cmbUpdateSkillsSkill.getSelectionModel().getSelectedItem().toString();
                String[] selectedItemSplited = StringUtils.split(selectedItem, "(");
                String code = StringUtils.split(selectedItemSplited[1], ")")[0];
                Results.SkillGroups.SkillGroup skillGroup = ConnectionManager.getConnection().getSkillGroup(code);

                String selectedAgent = lwUpdateSkillsSelectedAgents.getSelectionModel().getSelectedItem().toString();
                String[] selectedAgentSplited = StringUtils.split(selectedAgent, "(");
                String agentId = StringUtils.split(selectedAgentSplited[1], ")")[0];
                Results.SkillGroups.SkillGroup.Agents.Agent agentToBeRemoved = null;
                for (Results.SkillGroups.SkillGroup.Agents.Agent agent : skillGroup.getAgents().getAgent()) {
                    if ((agent.getAgentId() + "").equals(agentId)) {
                        if (agent.getCanRemove().equalsIgnoreCase("false")) {
                            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillNoPermission"));
                        } else {
                            agentToBeRemoved = agent;
                        }
                        break;
                    }
                }
                skillGroup.getAgents().getAgent().remove(agentToBeRemoved);

                Results.SkillGroups.SkillGroup newSkillGroup = new Results.SkillGroups.SkillGroup();
                newSkillGroup.setChangeStamp(skillGroup.getChangeStamp());
                newSkillGroup.setRefURL(skillGroup.getRefURL());
                newSkillGroup.setName(skillGroup.getName());
                newSkillGroup.setAgents(skillGroup.getAgents());
                int result = ConnectionManager.getConnection().updateSkillGroup(newSkillGroup, code);
                if (result == 200) {
                    updateSkillsSkillsComboOnChange();
                    this.showNotification(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("skillUpdatedSuccessfull"));
                } else {
                    this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdatedError"));
                }
            } else {
                this.showNotification(Alert.AlertType.WARNING, ApplicationContext.getResource().getString("pleaseSelectSkill"));
            }
        } catch (Exception e) {
            this.showNotification(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("skillUpdatedError"));
            ApplicationContext.getLogger().log("SupervisorController", "btnUpdateSkillsDownArrow()", e.getMessage(), e);
        }
    }

    /**
     * Shows a message in the notification pane with the icon of its alert type, using the warning
     * icon for other types. A message already showing is hidden and its timer thread interrupted,
     * so the old timer cannot hide the new message, and a new timer thread is started for this
     * one.
     */
    private void showNotification(Alert.AlertType alertType, String message) {
        ImageView image = null;

        switch (alertType) {
            case ERROR:
                image = new ImageView(new Image("/org/controlsfx/dialog/dialog-error.png"));
                break;
            case INFORMATION:
                image = new ImageView(new Image("/org/controlsfx/dialog/dialog-information.png"));
                break;
            case WARNING:
                image = new ImageView(new Image("/org/controlsfx/dialog/dialog-warning.png"));
                break;
            default:
                image = new ImageView(new Image("/org/controlsfx/dialog/dialog-warning.png"));
        }

        notificationPane.setGraphic(image);
        // The previous timer thread was stored in the pane's user data when its message was shown.
        if (notificationPane.isShowing()) {
            notificationPane.hide();
            Thread autoClose = (Thread) notificationPane.getUserData();
            if (autoClose != null && autoClose.isAlive()) {
                autoClose.interrupt();
            }
        }
        notificationPane.show(message);

        //hide the notification after five seconds unless a newer one replaced it
        Thread autoClose = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    // An interrupt during the sleep throws InterruptedException into the empty
                    // catch, so a replaced timer ends without hiding anything.
                    if (!this.isInterrupted() && notificationPane != null && notificationPane.isShowing()) {
                        notificationPane.hide();
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // Stored so the next call can interrupt this thread.
        notificationPane.setUserData(autoClose);
        autoClose.start();
    }
}
