/*
 * Runs the agent's main window: it fills the FXML controls, keeps the state combo box in step with
 * the user's telephony state, and runs background timers that refresh statistics, team messages
 * and call logs. initialize() wires everything in a fixed order. It creates the call manager, the
 * team, queue and customer tab controllers and the connection checker, and it schedules the
 * periodic tasks. Server pushes arrive through user and dialog listeners and are replayed with
 * Platform.runLater, and the scheduled tasks post their control changes the same way. State
 * requests go out through ConnectionManager, and user events call updateState(), which also
 * records each state in the user state repository. handleLogoutAction() cancels the three
 * scheduled tasks of this class and the tab controllers' tasks, then drops both connections.
 */
package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.component.LabelBarChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.UserSettings;
import com.alrotix.agent.ui.model.ReasonCodes;
import com.alrotix.agent.ui.persistence.CallInfoEntity;
import com.alrotix.agent.ui.persistence.Repository;
import com.alrotix.agent.ui.persistence.UserStateEntity;
import com.alrotix.agent.ui.persistence.UserStateRepository;
import com.alrotix.desktopagent.enums.LicenceCheckSource;
import com.alrotix.desktopagent.enums.PhoneOperations;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.AgentCSQStats;
import com.alrotix.desktopagent.model.AudibleAlert;
import com.alrotix.desktopagent.model.CallPageContact;
import com.alrotix.desktopagent.model.Contacts;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.Dialogs;
import com.alrotix.desktopagent.model.LocalPhones;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.QueueLocal;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.desktopagent.model.RealTimeInfo;
import com.alrotix.desktopagent.model.RealTimeInfoLocal;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.VoiceIAQStats;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.page.call.CallManager;
import com.alrotix.desktopagent.page.dialog.SmsController;
import com.alrotix.desktopagent.page.main.maintabs.customerchat.CustomerChatController;
import com.alrotix.desktopagent.page.main.maintabs.teamqueues.TeamQueuesController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.TeamStatesController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.teamchat.TeamChatController;
import com.alrotix.desktopagent.page.supervisor.SupervisorManager;
import com.alrotix.desktopagent.transport.Host;
import com.alrotix.desktopagent.util.ConnectionChecker;
import com.alrotix.desktopagent.util.LicenceHelper;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.desktopagent.util.RealTimeInfoHelper;
import com.alrotix.finesseclient.impl.AXLConnection;
import com.alrotix.finesseclient.impl.RESTApi;
import com.alrotix.finesseclient.model.AlertsModel;
import com.opencsv.CSVReader;
import java.awt.TrayIcon;
import java.io.FileReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;
import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.codehaus.jettison.json.JSONObject;

public class MainController {

    /**
     * Localized state names resolved once when the class loads; they serve as combo box items, pie
     * tooltips and bar categories, so selections and comparisons against combo items depend on
     * these exact strings.
     */
    public static final String STATUS_NOT_READY = ApplicationContext.getResource().getString("notReady");
    public static final String STATUS_READY = ApplicationContext.getResource().getString("ready");
    public static final String STATUS_RESERVED = ApplicationContext.getResource().getString("reserved");
    public static final String STATUS_TALKING = ApplicationContext.getResource().getString("talking");
    public static final String STATUS_TALK = ApplicationContext.getResource().getString("talk");
    public static final String STATUS_WORKING = ApplicationContext.getResource().getString("working");
    public static final String STATUS_WORK = ApplicationContext.getResource().getString("work");
    public static final String STATUS_HOLD = ApplicationContext.getResource().getString("hold");

    /**
     * Window manager injected through setMainManager after loading; used to show the stage, for
     * tray messages, for logout requests and for centring overlays and dialogs.
     */
    private MainManager mainManager;
    /**
     * Created in initialize() with this controller; callController is taken from it.
     */
    private CallManager callManager;
    /**
     * Set from outside through setTeamChatController and null until then, so logout checks it
     * before hiding.
     */
    private TeamChatController teamChatController;
    /**
     * Only setTeamConfig creates it, and only for supervisors; for other users it stays null,
     * which logout checks.
     */
    private SupervisorManager supervisorManager;

    /**
     * Reason code id to combo label, for example "Not Ready - Lunch"; updateState uses it to
     * select the reason the server reports.
     */
    private Map<Integer, String> reasonsByCode;
    /**
     * Reverse of reasonsByCode, used by getReasonCode to turn the chosen combo label back into an
     * id.
     */
    private Map<String, Integer> reasonIdByLabel;

    /**
     * Kept in a field so the very same instance can be removed and re-added around programmatic
     * selection changes; removeListener only matches the instance that was added.
     */
    private ChangeListener<Number> stateChoiceChangeListener;

    /**
     * Pie slices for the six state totals, created by initiliazeStats and updated in place by both
     * real-time renderers.
     */
    private PieChart.Data totalReservedTime;
    private PieChart.Data totalWorkTime;
    private PieChart.Data totalTalkTime;
    private PieChart.Data totalHoldTime;
    private PieChart.Data totalReadyTime;
    private PieChart.Data totalNotReadyTime;

    /**
     * Bar points for the average chart; like the longest and total sets below, each chart keeps
     * one point per state and only the values change.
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

    /**
     * Milliseconds spent on break today in the isUCCX() path; updateState seeds it from the
     * repository and the real-time task adds 1000 each second while the agent is on break.
     */
    private int breakDurationTime;

    private UserStateRepository userStateRepository;
    /**
     * Guards updateStateUserStateRepo against overlapping runs; set while an entry is written and
     * cleared at the end or on failure.
     */
    private boolean userStateIsBusy;

    private CallController callController;

    private String alertsUri;
    private RESTApi api;

    /**
     * Unique ids of team messages that already have a label in teamMessageBox; printAlerts uses it
     * to choose between updating a label and creating one.
     */
    private List<String> printedAlerts;
    /**
     * Team messages currently shown, in the order they arrived; selectTeamMessage indexes into it
     * with a 1-based position.
     */
    private List<AlertsModel.AlertModel> teamMessages;
    /**
     * 1-based position of the visible team message; 0 means nothing is selected yet.
     */
    private int selectedTeamMessage;
    /**
     * Set by the previous and next buttons so the next automatic refresh does not also move the
     * selection.
     */
    private boolean isUserChangedTeamMessage;

    /**
     * Handles of the scheduled tasks, kept so handleLogoutAction can cancel them; teamMessagesTask
     * stays null when there is no wallboard or team.
     */
    private ScheduledFuture teamMessagesTask;
    private ScheduledFuture updateRealTimeInfoTask;
    private ScheduledFuture syncCallInfosTask;

    /**
     * Previous telephony state. The per-second local tracker compares it with the current state to
     * find transitions, and updateStateUserStateRepo sets it from the last stored entry.
     */
    private State beforeState;

    private TeamStatesController teamStatesController;
    private TeamQueuesController teamQueues;
    private CustomerChatController customerChat;

    /**
     * Created near the end of initialize(); the background tasks treat a null checker as
     * connected.
     */
    private ConnectionChecker connectionChecker;

    /**
     * Milliseconds in the current state for the isUCCX() display; updateState resets it and each
     * render adds 1000.
     */
    private long stateDurationTimer;

    /**
     * Fields rather than locals because the fetchReverse lambda in openCallInfoPanel has to change
     * them.
     */
    private int callInfoOutboundCalls;
    private int callInfoInboundCalls;
    private boolean callInfoCallExists;

    /**
     * Pending-state text saved just before a new combo choice clears it, so setOldPendingState can
     * put it back.
     */
    private String oldPendingState;

    /**
     * With this many logout reason codes or more, the options are shown in a scroll pane instead
     * of the fixed panel.
     */
    private int logoutOptionsLimit = 9;
    /**
     * Latches once the window has been forced up for a threshold crossing, so the window pops up
     * only once per crossing.
     */
    private boolean thresholdPopUp = false;

    private AudibleAlert audibleAlert;
    /**
     * Ticks since the alert sound last played while a threshold is passed; compared with the
     * alert's audio interval to decide on a repeat.
     */
    private int audibleAlertCounter = 0;
    /**
     * True once the sound has played for the current crossing; cleared to allow a repeat or when
     * the thresholds clear.
     */
    private boolean audibleSoundPlayed = false;

    /**
     * Contacts reloaded from localphones.csv in each sync cycle; used to give call logs a contact
     * name.
     */
    private LocalPhones phoneBooks;

    /**
     * Set by the sync task when at least one call log got a contact name in this cycle; it then
     * triggers a redraw of the call info tab.
     */
    private boolean shouldRefreshCallInfos;

	/* UI COMPONENTS */

    @FXML
    public StackPane mainPanel;
    @FXML
    public BorderPane mainContent;
    @FXML
    public Label breakDurationLabel;
    @FXML
    public Button callButton;

    @FXML
    private Button actionButton;
    @FXML
    private Label userInfoLabel;

    /**
     * Holds Ready, plain Not Ready and one entry per not ready reason; updateState also selects
     * texts that are not items, such as wrap-up or hold.
     */
    @FXML
    private ComboBox<String> stateChoiceBox;

    @FXML
    private Button logoutButton;
    @FXML
    private ImageView statusColor;
    @FXML
    private StackPane contentPanel;
    @FXML
    private StackPane phoneBookContentPanel;

    /**
     * Fixed-layout panel with one button per logout reason plus cancel, filled by
     * createLogoutOptionButtons and positioned by openLogoutPanel.
     */
    @FXML
    private Pane logoutPanel;
    /**
     * Overlay that drawAddPhonePanel fills with the contact form.
     */
    @FXML
    private Pane addPhonePanel;

    /**
     * Passed to ConnectionChecker together with statusPanel and mainContent.
     */
    @FXML
    private Pane disconnectedPanel;
    @FXML
    private Pane corpDirPanel;
    @FXML
    private Pane phonebookPanel;
    @FXML
    private Pane myContactsPanel;

    /**
     * Shows the connected server and the user's first name; also handed to ConnectionChecker.
     */
    @FXML
    private Label statusPanel;
    @FXML
    private Button logoutCancel;

    @FXML
    private Button homeButton;
    @FXML
    private ScrollPane homePanel;
    @FXML
    private Button statsButton;
    @FXML
    private ScrollPane statsPanel;
    @FXML
    private Button callInfoButton;
    @FXML
    private Button teamButton;
    @FXML
    private Button queuesButton;
    @FXML
    private Button customerButton;
    @FXML
    private ScrollPane callInfoPanel;

    @FXML
    private VBox phoneBookPanel;

    @FXML
    private VBox teamPanel;

    @FXML
    private Pane queuePanel;

    @FXML
    private VBox customerPanel;

    @FXML
    private Button phoneBookButton;

    @FXML
    private DoughnutChart statusChart;
    @FXML
    private Label loginTimeValue;
    @FXML
    private Label timeInStateValue;
    @FXML
    private Label answeredCalls;
    @FXML
    private Label answeredCallsStats;
    @FXML
    private Label abandonedCalls;
    @FXML
    private Label abandonedCallsStats;
    @FXML
    private Label averageTalkTime;
    @FXML
    private Label averageTalkTimeStats;
    @FXML
    private Label averageSpeedAnswer;
    @FXML
    private Label averageSpeedAnswerStats;
    @FXML
    private Label maxTalkTimeStats;
    @FXML
    private Label callInQueuesValue;
    @FXML
    private Label callInQueuesText;
    @FXML
    private Label oldestInQueueValue;
    @FXML
    private Label oldestInQueueText;
    @FXML
    private Label breakTotalLabel;
    @FXML
    private Label breakTitleLabel;
    @FXML
    private ProgressBar breakDuration;

    /**
     * Server queue tables; myQueuesTableLocal serves the local mode, and the tabs of the mode not
     * in use are removed from tabPaneQueues at start.
     */
    @FXML
    private TableView<AgentCSQStats> myQueuesTable;
    @FXML
    private TableView<VoiceIAQStats> otherQueuesTable;
    @FXML
    private TableView<QueueLocal> myQueuesTableLocal;

    @FXML
    private LabelBarChart<String, Integer> averageDurationsChart;

    @FXML
    private LabelBarChart<String, Integer> longestDurationsChart;

    @FXML
    private LabelBarChart<String, Integer> totalDurationsChart;

    @FXML
    private TabPane tabPaneQueues;

    @FXML
    private TableColumn nameMyQueues;
    @FXML
    private TableColumn nameMyQueuesLocal;
    @FXML
    private TableColumn nameOtherQueues;
    @FXML
    private VBox callInfoValues;
    @FXML
    private Tab tabOtherQueues;
    @FXML
    private Tab tabMyQueues;
    @FXML
    private Tab tabMyQueuesLocal;
    @FXML
    private Pane callInQueuePanel;
    @FXML
    private Pane breakDurationPanel;
    @FXML
    private Pane oldestInQueuePanel;
    @FXML
    private Pane myCallsPanel;
    /**
     * Holds one label per team message, each with the message's unique id as node id, or the
     * single no-messages placeholder.
     */
    @FXML
    private Pane teamMessageBox;
    @FXML
    private Label teamMessagesLbl;
    @FXML
    private Pane teamMessagePane;
    /**
     * Number to dial; a listener in initialize() styles callButton from its text.
     */
    @FXML
    private TextField callNumber;

    @FXML
    private Button corpDirButton;
    @FXML
    private Button finPhonebookButton;
    @FXML
    private Button myContactsButton;
    @FXML
    private Pane corpDirSearch;
    @FXML
    private Pane phonebookSearch;
    @FXML
    private Pane corpDirSearchResults;
    @FXML
    private Pane phonebookSearchResults;
    @FXML
    private Label corpDirSearchText;
    @FXML
    private Label phonebookSearchText;
    @FXML
    private TextField phonebookName;
    @FXML
    private TextField phonebookSurname;
    @FXML
    private TextField corpDirName;
    @FXML
    private TextField corpDirSurname;
    @FXML
    private TextField corpDirDepartment;
    @FXML
    private VBox corpDirSearchListPanel;
    @FXML
    private VBox phonebookSearchListPanel;
    @FXML
    private ScrollPane corpDirSearchListPanelParent;
    @FXML
    private ScrollPane phonebookSearchListPanelParent;
    @FXML
    private ScrollPane myContactsListPanelParent;
    @FXML
    private VBox myContactsListPanel;
    @FXML
    private Label corpDirNoResults;
    @FXML
    private Label phonebookNoResults;
    @FXML
    private Label myContactsNoResults;
    @FXML
    private Label corpDirNoCon;
    @FXML
    private Label phonebookNoCon;
    @FXML
    private Label phonebookNoteLbl;
    @FXML
    private Label phonebookNameLbl;
    @FXML
    private Label phonebookSurnameLbl;
    @FXML
    private Label corpDirNoteLbl;
    @FXML
    private Label corpDirNameLbl;
    @FXML
    private Label corpDirSurnameLbl;
    @FXML
    private Label corpDirDepartmentLbl;
    @FXML
    private Button corpDirSearchButton;
    @FXML
    private Button phonebookSearchButton;

    @FXML
    private Label reconnectAlert;
    @FXML
    private Label lblDisconnected;
    @FXML
    private Label lblTryingToReconnect;
    @FXML
    private Button btnCancel;
    @FXML
    private Label lblMyDashboard;

    @FXML
    private Label lblLoginTime;
    @FXML
    private Label lblTimeInState;
    @FXML
    private Label lblMyCallsToday;
    @FXML
    private Label lblAnswered;
    @FXML
    private Label lblAbandoned;
    @FXML
    private Label lblAvgTalkTime;
    @FXML
    private Label lblAvgSpeedOfAnswer;
    @FXML
    private Label lblNoMyQueueAvailable;
    @FXML
    private Label lblNoOtherQueueAvailable;
    @FXML
    private Label lblNoMyLocalQueueAvailable;
    @FXML
    private Label lblMyStatsToday;
    @FXML
    private Label lblCallAnswered;
    @FXML
    private Label lblCallAbandoned;
    @FXML
    private Label lblAvgHandleTime;
    @FXML
    private Label lblAvgSpeedOfAnswerMyStats;
    @FXML
    private Label lblMaxTalkTime;
    @FXML
    private Label lblAverageDurations;
    @FXML
    private Label lblLongestDurations;
    @FXML
    private Label lblTotalDurations;

    @FXML
    private Button corpDirSearchButtonAgain;
    @FXML
    private Button phonebookSearchButtonAgain;
    @FXML
    private Button addPhoneButton;

    @FXML
    private MenuBar menuBar;

    /**
     * Shows "(pending) state" while a requested change waits for the call to end.
     */
    @FXML
    private Label pendingStateLabel;

    /**
     * Scrollable container used in place of logoutPanel when there are logoutOptionsLimit reasons
     * or more.
     */
    @FXML
    private ScrollPane logoutPanelScrollPane;

    @FXML
    private VBox logoutPanelVBox;

    @FXML
    private Pane logoutPanelScrollable;

    /**
     * Runs once after FXML injection, and the order matters. The connection learns of this
     * controller first, and the menu bar registers UserSettings before anything reads them. The
     * listener field exists before setInitialStates removes and re-adds it. initializeAlerts
     * creates the REST client before the team controllers receive it, and setTeamConfig creates
     * the supervisor manager before the ConnectionChecker is given it.
     */
    public void initialize() {

        ConnectionManager.getConnection().setMainController(this);

        createMenuBar();

        // Time in state starts at zero; updateState resets it again a few steps later.
        stateDurationTimer = 0;

        setUserInfoLabel();
        initializeListeners();
        registerStateBoxOnChange();

        // Fills the combo box and both reason maps before updateState looks up the user's reason
        // code.
        setInitialStates();

        updateState();
        setUserInfoLabel();
        setStatusInfoLabel();
        // Only one real-time task runs: server statistics when isUCCX() is set, otherwise locally
        // counted timers. Each removes the queue tabs of the other mode.
        if (ApplicationContext.getSettings().isUCCX()) {
            updateRealTimeInfo();
        } else {
            updateRealTimeInfoLocal();
        }
        // Builds the logout buttons once from the LOGOUT reason codes; openLogoutPanel positions
        // them later.
        createLogoutOptionButtons();

        callManager = new CallManager(this);

        // Runs before the team and queue controllers exist; selectedTabStyle checks them for null.
        openHomePanel(null);

        initiliazeStats();

        initializeQueueTables();

        // The call manager has to exist first; the phone book buttons, redials and queue transfers
        // all go through this controller.
        callController = callManager.getCallController();

        initializeAlerts();

        initiatePhoneBooks();

        // These receive api, which is still null when initializeAlerts found no wallboard or team.
        teamStatesController = new TeamStatesController(api, callController, this, teamPanel, contentPanel);
        teamQueues = new TeamQueuesController(api, callController, queuePanel, contentPanel);
        customerChat = new CustomerChatController(customerPanel, this);

        setTeamConfig();

        connectionChecker = new ConnectionChecker(statusPanel, callManager, supervisorManager, disconnectedPanel, mainContent, this);

        localization();

        setOmniChannelVisibility();

        // Highlight the call button only for a number other than the agent's own extension
        callNumber.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                callButton.getStyleClass().remove("green-background");
                if (!callNumber.getText().isEmpty() && !callNumber.getText().equals(ApplicationContext.getUser().getExtension() + "")) {
                    callButton.getStyleClass().add("green-background");
                }
            }
        });

        // Kept for thresholdChanges, which plays it while a queue threshold is passed.
        audibleAlert = ApplicationContext.getAudibleAlert();

        // Starts the 10-second contact-name sync, whose first run starts at once on its own
        // thread.
        syncCallInfos();
        userStateIsBusy = false;

        // The break bar and its label span their parent, the two queue tiles each take half the
        // parent's width, and the three result lists stay 16 px smaller than their scroll panes in
        // both directions.
        breakDuration.prefWidthProperty().bind(((Pane) breakDuration.getParent()).widthProperty());
        breakDurationLabel.prefWidthProperty().bind(((Pane) breakDurationLabel.getParent()).widthProperty());
        oldestInQueuePanel.prefWidthProperty().bind(Bindings.divide(((Pane) oldestInQueuePanel.getParent()).widthProperty(), 2));
        callInQueuePanel.prefWidthProperty().bind(Bindings.divide(((Pane) callInQueuePanel.getParent()).widthProperty(), 2));
        corpDirSearchListPanel.prefWidthProperty().bind(Bindings.subtract(corpDirSearchListPanelParent.widthProperty(), 16));
        corpDirSearchListPanel.prefHeightProperty().bind(Bindings.subtract(corpDirSearchListPanelParent.heightProperty(), 16));
        phonebookSearchListPanel.prefWidthProperty().bind(Bindings.subtract(phonebookSearchListPanelParent.widthProperty(), 16));
        phonebookSearchListPanel.prefHeightProperty().bind(Bindings.subtract(phonebookSearchListPanelParent.heightProperty(), 16));
        myContactsListPanel.prefWidthProperty().bind(Bindings.subtract(myContactsListPanelParent.widthProperty(), 16));
        myContactsListPanel.prefHeightProperty().bind(Bindings.subtract(myContactsListPanelParent.heightProperty(), 16));

    }
    
    /**
     * Sets every fixed text from the resource bundle, including the category order of the three
     * duration charts.
     */
    private void localization() {

        lblDisconnected.setText(ApplicationContext.getResource().getString("disconnected"));
        lblTryingToReconnect.setText(ApplicationContext.getResource().getString("tryingToReconnect"));
        btnCancel.setText(ApplicationContext.getResource().getString("cancel"));

        actionButton.setText(ApplicationContext.getResource().getString("goToReady"));
        callNumber.setPromptText(ApplicationContext.getResource().getString("makeACall"));
        homeButton.setText(ApplicationContext.getResource().getString("home"));
        statsButton.setText(ApplicationContext.getResource().getString("myStats"));

        callInfoButton.setText(ApplicationContext.getResource().getString("callInfo"));

        phoneBookButton.setText(ApplicationContext.getResource().getString("phoneBook"));
        teamButton.setText(ApplicationContext.getResource().getString("teamStates"));
        customerButton.setText(ApplicationContext.getResource().getString("omniChannel"));

        // The queues tab is labelled as team queues when isUCCX() is set and as the agent's own
        // queues otherwise.
        if (ApplicationContext.getSettings().isUCCX()) {
            queuesButton.setText(ApplicationContext.getResource().getString("teamQueues"));
        } else {
            queuesButton.setText(ApplicationContext.getResource().getString("myQueues"));
        }

        logoutButton.setText(ApplicationContext.getResource().getString("capitalSignOut"));

        lblMyDashboard.setText(ApplicationContext.getResource().getString("myDashboard"));
        lblLoginTime.setText(ApplicationContext.getResource().getString("loginTime") + "    :");
        lblTimeInState.setText(ApplicationContext.getResource().getString("timeInState") + " : ");

        teamMessagesLbl.setText(ApplicationContext.getResource().getString("teamMessages"));

        breakTitleLabel.setText(ApplicationContext.getResource().getString("breakDuration"));
        // The break bar's full scale is 60 minutes, which matches the 3,600,000 ms divisor in both
        // real-time renderers.
        breakTotalLabel.setText("60 " + ApplicationContext.getResource().getString("minuteShort"));
        // Placeholder until the first real-time tick writes the actual break time.
        breakDurationLabel.setText("0 " + ApplicationContext.getResource().getString("minuteShort"));

        callInQueuesText.setText(ApplicationContext.getResource().getString("callsInQ"));
        oldestInQueueText.setText(ApplicationContext.getResource().getString("oldestInQ"));

        lblMyCallsToday.setText(ApplicationContext.getResource().getString("myCallsToday"));
        lblAnswered.setText(ApplicationContext.getResource().getString("answered") + ":");
        lblAbandoned.setText(ApplicationContext.getResource().getString("abandoned") + ":");
        lblAvgTalkTime.setText(ApplicationContext.getResource().getString("avgTalkTime") + ":");
        lblAvgSpeedOfAnswer.setText(ApplicationContext.getResource().getString("avgSpeedOfAnswer") + ":");

        tabMyQueues.setText(ApplicationContext.getResource().getString("myQueues"));
        lblNoMyQueueAvailable.setText(ApplicationContext.getResource().getString("noQueueAvailable"));

        tabOtherQueues.setText(ApplicationContext.getResource().getString("otherQueues"));
        lblNoOtherQueueAvailable.setText(ApplicationContext.getResource().getString("noQueueAvailable"));

        tabMyQueuesLocal.setText(ApplicationContext.getResource().getString("myQueues"));
        lblNoMyLocalQueueAvailable.setText(ApplicationContext.getResource().getString("noQueueAvailable"));

        lblMyStatsToday.setText(ApplicationContext.getResource().getString("myStatsToday"));

        lblCallAnswered.setText(ApplicationContext.getResource().getString("callAnswered") + ":");
        lblCallAbandoned.setText(ApplicationContext.getResource().getString("callAbandoned") + ":");
        lblAvgHandleTime.setText(ApplicationContext.getResource().getString("avgHandleTime") + ":");
        lblAvgSpeedOfAnswerMyStats.setText(ApplicationContext.getResource().getString("avgSpeedOfAnswer") + ":");
        lblMaxTalkTime.setText(ApplicationContext.getResource().getString("maxTalkTime") + ":");
        lblAverageDurations.setText(ApplicationContext.getResource().getString("averageDurations"));
        lblLongestDurations.setText(ApplicationContext.getResource().getString("longestDurations"));
        lblTotalDurations.setText(ApplicationContext.getResource().getString("totalDurations"));

        corpDirButton.setText(ApplicationContext.getResource().getString("corporateDirectory"));
        finPhonebookButton.setText(ApplicationContext.getResource().getString("phoneBooks"));
        myContactsButton.setText(ApplicationContext.getResource().getString("myContacts"));

        corpDirNoteLbl.setText(ApplicationContext.getResource().getString("corpdirnote"));
        phonebookNoteLbl.setText(ApplicationContext.getResource().getString("finessedirnote"));

        corpDirNameLbl.setText(ApplicationContext.getResource().getString("name"));
        corpDirSurnameLbl.setText(ApplicationContext.getResource().getString("surname"));
        phonebookNameLbl.setText(ApplicationContext.getResource().getString("name"));
        phonebookSurnameLbl.setText(ApplicationContext.getResource().getString("surname"));

        corpDirDepartmentLbl.setText(ApplicationContext.getResource().getString("department"));

        corpDirSearchButton.setText(ApplicationContext.getResource().getString("search"));
        phonebookSearchButton.setText(ApplicationContext.getResource().getString("search"));

        corpDirNoCon.setText(ApplicationContext.getResource().getString("errorConnectingToServer"));
        corpDirSearchButtonAgain.setText(ApplicationContext.getResource().getString("searchAgain"));
        phonebookSearchButtonAgain.setText(ApplicationContext.getResource().getString("searchAgain"));

        corpDirNoResults.setText(ApplicationContext.getResource().getString("noResultsWereFound"));

        addPhoneButton.setText(ApplicationContext.getResource().getString("addNewContact"));
        myContactsNoResults.setText(ApplicationContext.getResource().getString("noResultsWereFound"));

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

    /** Create logout options buttons **/
    private void createLogoutOptionButtons() {

        // The list is rebuilt from scratch on each call, so repeated calls never stack buttons.
        ObservableList<Node> children = logoutPanel.getChildren();
        children.clear();

        ReasonCodes rcs = ApplicationContext.getReasonCodes();
        // Only reason codes of category LOGOUT become buttons; the list may be empty, which leaves
        // just the cancel button.
        List<ReasonCodes.ReasonCode> reasonCodes = rcs.getReasonCode("LOGOUT");

        int size = reasonCodes.size();
        double yPos = ( 460 - (size+1)*80 ) / 2;
        boolean firstInserted = true;

        for (ReasonCodes.ReasonCode rc : reasonCodes) {

            Button reasonCodeButton = new Button(rc.getLabel());
            reasonCodeButton.setPrefWidth(300);
            reasonCodeButton.setPrefHeight(80);

            // Each button captures its own reason code and logs out with that code's id.
            reasonCodeButton.setOnAction(event -> onLogoutOption(rc, event));

            yPos = yPos + 80;

            // In the fixed layout, which is used below logoutOptionsLimit, only the first button
            // gets the first-button class; in the scrolling layout every option is a
            // middle-button.
            if(firstInserted) {

                if(reasonCodes.size() < this.logoutOptionsLimit)
                    reasonCodeButton.getStyleClass().add("first-button");
                else
                    reasonCodeButton.getStyleClass().add("middle-button");

                firstInserted = false;
            }
            else {
                reasonCodeButton.getStyleClass().add("middle-button");
            }

            children.add(reasonCodeButton);
        }

        // Cancel is always added last, so openLogoutPanel can read a single child as "no logout
        // reasons".
        Button cancelButton = new Button(ApplicationContext.getResource().getString("cancel"));
        cancelButton.setPrefWidth(300);
        cancelButton.setPrefHeight(80);

        // The cancel style likewise depends on which of the two layouts will be used.
        if(reasonCodes.size() < this.logoutOptionsLimit)
            cancelButton.getStyleClass().add("last-button");
        else
            cancelButton.getStyleClass().add("last-button-square");

        cancelButton.setOnAction(event -> onLogoutCancel(event));

        children.add(cancelButton);
    }


    /**
     * Logout from the disconnected panel: no reason code is sent, and logoutWithoutReason receives
     * the current connection status.
     */
    @FXML
    private void handleLogoutforDisc() {
        handleLogoutAction(0,true);
    }


    /**
     * Logs out and tears down the session. With noReason false, the reason id is sent only when
     * the combo box does not show Ready. The teardown below runs in every case.
     */
    @FXML
    private void handleLogoutAction(int id, Boolean noReason) {

        if (!noReason) {
            // Reads the text at the current selection index, which has to be a valid index here.
            String stateValue = stateChoiceBox.getItems().get(stateChoiceBox.getSelectionModel().getSelectedIndex());

            if (!stateValue.equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {

                com.alrotix.desktopagent.model.ReasonCodes.ReasonCode ls = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
                ls.setCode(id);

                // The model ReasonCode carries only the numeric id.
                mainManager.logout(ls);
            }
        } else {
            mainManager.logoutWithoutReason(connectionChecker.isConnected());
        }

        // Teardown order: close the call window, then stop this controller's tasks, the tab
        // controllers, the supervisor view, team chat, the connection checker and customer chat,
        // and only then drop the connections.
        callManager.closeCallStage();

        // teamMessagesTask and syncCallInfosTask are null-checked, while updateRealTimeInfoTask is
        // always set by one of the two real-time methods in initialize().
        if (teamMessagesTask != null) {
            teamMessagesTask.cancel(true);
        }

        if (syncCallInfosTask != null) {
            syncCallInfosTask.cancel(true);
        }

        updateRealTimeInfoTask.cancel(true);
        teamStatesController.cancelTask();
        teamQueues.cancelTask();

        if (supervisorManager != null) {
            supervisorManager.getController().cancelTask();
            supervisorManager.Hide();
        }

        if(teamChatController != null) {
            teamChatController.hide();
        }

        connectionChecker.cancelTask();

        if(customerChat != null) {
            customerChat.logout();
        }

        // Disconnect failures are only logged, so logout still completes.
        try {
            ConnectionManager.getConnection().disconnect();
            ApplicationContext.getChatConnection().disconnect();
        } catch (Exception ex) {
            ApplicationContext.getLogger().log("MainController", "handleLogoutAction(int id, Boolean noReason)", ex.getMessage(), ex);
        }

        System.gc();
    }

    /**
     * Requests READY once the licence check passes. With a selection it skips the request when
     * Ready is already shown; with no selection (index -1, as after a call cleared it) it always
     * asks.
     */
    @FXML
    private void handleGoToReadyAction() {

        if (stateChoiceBox.getSelectionModel().getSelectedIndex() != -1) {
            String stateValue = stateChoiceBox.getItems().get(stateChoiceBox.getSelectionModel().getSelectedIndex());

            if (!stateValue.equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {
                try {

                    // blnLicenceAlert has to return true for the request to go out.
                    if(LicenceHelper.blnLicenceAlert(LicenceCheckSource.GoToReady, ApplicationContext.getLicenceCheck()))
                        ConnectionManager.getConnection().changeState(State.READY, null);

                } catch (Exception ex) {
                    ApplicationContext.getLogger().log("MainController", "handleGoToReadyAction()", ex.getMessage(), ex);
                }
            }
        } else {
            try {
                if(LicenceHelper.blnLicenceAlert(LicenceCheckSource.GoToReady, ApplicationContext.getLicenceCheck()))
                    ConnectionManager.getConnection().changeState(State.READY, null);

            } catch (Exception ex) {
                ApplicationContext.getLogger().log("MainController", "handleGoToReadyAction()", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Shows the logout choices. Below logoutOptionsLimit the existing buttons are centred in a 720
     * px tall area at 80 px steps: with four children the first is at (720 - 320) / 2 = 200, then
     * 280, 360 and 440. At or above the limit they move into the scrollable VBox instead.
     */
    @FXML
    private void openLogoutPanel() {

        mainPanel.getBoundsInLocal();
        ObservableList<Node> children;
        ReasonCodes rcs = ApplicationContext.getReasonCodes();
        List<ReasonCodes.ReasonCode> reasonCodes = rcs.getReasonCode("LOGOUT");

        // A copy is needed in the scroll case because adding a node to the VBox removes it from
        // logoutPanel, which would change the list being iterated.
        if(reasonCodes.size() < this.logoutOptionsLimit)
            children = logoutPanel.getChildren();
        else
            children = FXCollections.observableArrayList(logoutPanel.getChildren());

        // A single child is the cancel button alone, so there are no logout reasons and logout
        // happens at once without one.
        if (children.size() == 1) {
            handleLogoutAction(0,true);
            return;
        }

        if(reasonCodes.size() < this.logoutOptionsLimit) {

            double xPos = 30.0;
            double yPos = (720 - (children.size()*80)) / 2.0;

            for (Node child : children) {
                child.setLayoutX(xPos);
                child.setLayoutY(yPos);
                yPos = yPos + 80;
            }

            logoutPanel.toFront();
        }
        else {
            // Clearing first keeps a second opening from showing two sets.
            this.logoutPanelVBox.getChildren().clear();
            this.logoutPanelScrollPane.setLayoutX(30.0);
            this.logoutPanelScrollPane.setPrefWidth(300.0);

            for (Node child : children) {
                this.logoutPanelVBox.getChildren().add(child);
            }

            logoutPanelScrollable.toFront();
            // Moving the buttons left logoutPanel empty; rebuilding it gives the next opening a
            // fresh set to move.
            createLogoutOptionButtons();
        }
    }

    /**
     * Empty Add form, flagged as coming from My Contacts, so a successful add reopens that list.
     */
    @FXML
    private void openAddPhonePanel() {
        drawAddPhonePanel(0, PhoneOperations.Add, "", "", "", true, false);
    }

    /**
     * Both close handlers only raise mainContent above the overlay; the overlay keeps its content
     * until it is drawn again.
     */
    @FXML
    private void closeLogoutPanel() {
        mainContent.toFront();
    }

    @FXML
    private void closeAddPhonePanel() {
        mainContent.toFront();
    }

    /**
     * Only builds the listener; setInitialStates and updateState attach it after their own
     * selection changes.
     */
    private void registerStateBoxOnChange() {

        stateChoiceChangeListener = (observable, oldValue, newValue) -> onStateChoiceChanged(observable, oldValue, newValue);
    }

    /**
     * In passive mode the window is shown with silentShow instead of forceShow; either way the
     * call manager then processes the dialog.
     */
    private void handleDialog(Dialog call) {
        if (!ApplicationContext.getInstance().getRegisteredObject(UserSettings.class).getPassiveMode()) {
            mainManager.forceShow();
        } else {
            mainManager.silentShow();
        }

        callManager.handleCall(call);
    }

    /**
     * Rebuilds the combo box and both reason maps. The listener is detached meanwhile, so clearing
     * the items and setting the value send no state requests.
     */
    private void setInitialStates() {

        reasonsByCode = new HashMap<>();
        reasonIdByLabel = new HashMap<>();

        userStateRepository = Repository.getUserStateRepository();

        actionButton.setDisable(false);
        actionButton.setCursor(Cursor.HAND);

        stateChoiceBox.getSelectionModel().selectedIndexProperty().removeListener(stateChoiceChangeListener);

        stateChoiceBox.getItems().clear();
        stateChoiceBox.getItems().add(STATUS_READY);
        stateChoiceBox.getItems().add(STATUS_NOT_READY);

        stateChoiceBox.setValue(STATUS_NOT_READY);

        final ReasonCodes reasonCodes = ApplicationContext.getReasonCodes();

        // Each not ready reason becomes "Not Ready - <label>"; the same string keys both maps, so
        // the label shown and the id sent stay paired.
        for(final ReasonCodes.ReasonCode notReadyReason : reasonCodes.getReasonCode(ApplicationContext.getResource().getString("capitalNotReady"))) {
            final String label = "Not Ready - " + notReadyReason.getLabel();
            reasonsByCode.put(notReadyReason.getId(), label);
            reasonIdByLabel.put(label, notReadyReason.getId());
            stateChoiceBox.getItems().add(label);
        }

        stateChoiceBox.getSelectionModel().selectedIndexProperty().addListener(stateChoiceChangeListener);

        stateChoiceBox.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
            @Override public ListCell<String> call(ListView<String> param) {
                final ListCell<String> cell = new ListCell<String>() {
                    @Override public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && empty == false) {
                            setText(item);
                            if(item.equalsIgnoreCase(STATUS_READY))
                                setTextFill(Color.GREEN);
                            else
                                setTextFill(Color.RED);
                            // When reason codes exist, the plain Not Ready row collapses to zero
                            // height so the agent picks a specific reason; it stays in the items
                            // so updateState can still select it.
                            if (item.equals(STATUS_NOT_READY) && MiscMethods.getNotReadyReasonCodeCount() > 0)
                                setPrefHeight(0);
                            else
                                setPrefHeight(25);
                        } else {
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });
        // on JavaFX 9+ a cell of the factory above blanks a state that is not in the list (Talking, Hold, Wrap Up)
        stateChoiceBox.setButtonCell(new ListCell<String>() {
            @Override public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && empty == false) {
                    setText(item);
                }
                // The colour follows the text shown, so Ready is green and every other state,
                // including texts that are not items, is red.
                setTextFill(STATUS_READY.equalsIgnoreCase(getText()) ? Color.GREEN : Color.RED);
            }
        });
    }

    /**
     * Writes the new state to the repository and adds today's break time to duration. It closes
     * the previous entry by giving it the gap between the two timestamps, and it takes that
     * entry's state as beforeState. With no previous entry, beforeState becomes the new state. A
     * call that overlaps a run in progress is skipped and leaves duration unchanged.
     */
    public void updateStateUserStateRepo(final State state,final String label,final AtomicInteger duration) {
        try {
            final boolean isPersist = !userStateIsBusy;
            if (isPersist) {
                userStateIsBusy = true;
                final long key = userStateRepository.getNewID();
                UserStateEntity userState;
                // The label is stored lower-cased in the US locale, or empty when there is no
                // reason, which lets the lower-case break filter below match it.
                userState = new UserStateEntity(key, state.name(), label == null ? "" : label.toLowerCase(Locale.US));
                if (userStateRepository.size() > 0 && userStateRepository.getLastState() != null) {
                    UserStateEntity lastState = userStateRepository.getLastState();
                    // Example: a previous timestamp of 1,000,000 and a new one of 1,090,000 give
                    // the previous entry a duration of 90,000 ms.
                    lastState.setDuration((int) (userState.getTimestamp() - lastState.getTimestamp()));
                    beforeState = State.valueOf(lastState.getState());
                    userStateRepository.save(lastState);
                }
                if (beforeState == null) {
                    beforeState = state;
                }
                userStateRepository.save(userState);
                userStateRepository.setCurrentState(userState);
                // An AtomicInteger is the out-parameter because the lambda cannot assign a local.
                // Example: two break entries of 300,000 and 600,000 ms today add 900,000 ms, a
                // quarter of the break bar.
                userStateRepository.fetchAll(((key1, value) -> {
                    if (value.getReasonCode().contains("break") && DateUtils.isSameDay(new Date(value.getTimestamp()), new Date(System.currentTimeMillis()))) {
                        duration.addAndGet(value.getDuration());
                    }
                }));

                userStateIsBusy = false;
            }
        } catch (Exception e) {
            ApplicationContext.getLogger().log("MainController", "updateStateUserStateRepo(State state, String label, AtomicInteger duration)", e.getMessage(), e);
            userStateIsBusy = false;
        }
    }

    /**
     * Applies the user's current state to the UI. It detaches the listener so these selections are
     * not taken as agent requests, records the state and resets the time-in-state counters. Then
     * it picks the combo text, the status image and the enabled controls for the state.
     */
    public void updateState() {
        stateChoiceBox.getSelectionModel().selectedIndexProperty().removeListener(stateChoiceChangeListener);

        final User user = ApplicationContext.getUser();
        // a change asked during a call stays shown while the server holds it as pending
        if (StringUtils.isEmpty(user.getPendingState())) {
            pendingStateLabel.setText("");
        }
        // Null when the user has no reason code or one that is not in the combo box; the NOT_READY
        // branch then falls back to the plain label.
        String label = reasonsByCode.get(user.getReasonCodeId());
        final State state = user.getState();

        AtomicInteger duration = new AtomicInteger(0);

        updateStateUserStateRepo( state,  label,  duration);

        // Both time-in-state counters restart: this one here and the local one at the end of the
        // method.
        stateDurationTimer = 0;

        breakDurationTime = duration.get();
        // Re-enabled for every state; only the RESERVED branch disables it again.
        stateChoiceBox.setDisable(false);

        if (state == State.LOGOUT) {
            // Deferred to a later turn of the JavaFX thread, so teardown starts after this update
            // has finished.
            Platform.runLater(() -> handleLogoutAction(0, true));
        } else if (state == State.NOT_READY) {
            if (label == null)
                label = STATUS_NOT_READY;
            logoutButton.setDisable(false);
            stateChoiceBox.getSelectionModel().select(label);
            statusColor.setImage(new Image("/view/images/red_status_new.png"));
            actionButton.setDisable(false);
            callButton.setDisable(false);
            callNumber.setDisable(false);
        } else if(state == State.READY){
            stateChoiceBox.getSelectionModel().select(STATUS_READY);
            statusColor.setImage(new Image("/view/images/green_status_new.png"));
            // Ready, reserved, talking and hold lock calling, logout and actionButton; only
            // NOT_READY leaves calling and logout open.
            actionButton.setDisable(true);
            logoutButton.setDisable(true);
            callButton.setDisable(true);
            callNumber.setDisable(true);
        } else if(state == State.RESERVED){
            // RESERVED is the only state that also locks the combo box.
            stateChoiceBox.getSelectionModel().select(STATUS_RESERVED);
            statusColor.setImage(new Image("/view/images/orange_status_new.png"));
            actionButton.setDisable(true);
            logoutButton.setDisable(true);
            callButton.setDisable(true);
            callNumber.setDisable(true);
            stateChoiceBox.setDisable(true);
        } else if(state == State.TALKING){
            stateChoiceBox.getSelectionModel().clearSelection();
            stateChoiceBox.getSelectionModel().select(STATUS_TALKING);
            statusColor.setImage(new Image("/view/images/orange_status_new.png"));
            actionButton.setDisable(true);
            logoutButton.setDisable(true);
            callButton.setDisable(true);
            callNumber.setDisable(true);
        } else if(state == State.WORK){
            // The wrap-up and hold texts are not items; the button cell still shows them.
            stateChoiceBox.getSelectionModel().select(ApplicationContext.getResource().getString("wrapUp"));

            statusColor.setImage(new Image("/view/images/purple_status_new.png"));
            // Wrap-up leaves actionButton enabled so the agent can go Ready at once, while calling
            // and logout stay locked.
            actionButton.setDisable(false);
            logoutButton.setDisable(true);
            callButton.setDisable(true);
            callNumber.setDisable(true);
        } else if (state == State.WORK_READY){
            stateChoiceBox.getSelectionModel().select(ApplicationContext.getResource().getString("wrapUp"));

            statusColor.setImage(new Image("/view/images/purple_status_new.png"));
            actionButton.setDisable(false);
            logoutButton.setDisable(true);
            callButton.setDisable(true);
            callNumber.setDisable(true);
        } else if(state == State.HOLD){
            stateChoiceBox.getSelectionModel().select(ApplicationContext.getResource().getString("hold"));

            statusColor.setImage(new Image("/view/images/lightgreen_status_new.png"));
            actionButton.setDisable(true);
            logoutButton.setDisable(true);
            callButton.setDisable(true);
            callNumber.setDisable(true);
        } else {
            // Other states show their value lower-cased with underscores turned into spaces, so a
            // value such as X_Y reads "x y".
            stateChoiceBox.getSelectionModel().select(state.value().toLowerCase().replace("_"," "));

            statusColor.setImage(new Image("/view/images/orange_status_new.png"));
            actionButton.setDisable(true);
            logoutButton.setDisable(true);
            callButton.setDisable(true);
            callNumber.setDisable(true);
        }
        RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setDurationInStateMillis(0);

        stateChoiceBox.getSelectionModel().selectedIndexProperty().addListener(stateChoiceChangeListener);

    }

    /**
     * First and last name joined by a space; StringBuilder prints a null part as "null".
     */
    private void setUserInfoLabel() {
        final User user = ApplicationContext.getUser();
        final StringBuilder infoBuilder = new StringBuilder();

        infoBuilder.append(user.getFirstName());
        infoBuilder.append(" ");
        infoBuilder.append(user.getLastName());

        userInfoLabel.setText(infoBuilder.toString());
    }

    /**
     * The connectedTo resource is used as a format string that receives the server name and the
     * user's first name.
     */
    private void setStatusInfoLabel() {
        final User user = ApplicationContext.getUser();
        final Host currentHost = ConnectionManager.getConnection().getCurrentHost();
        statusPanel.setText(String.format(ApplicationContext.getResource().getString("connectedTo"), currentHost.getFinesseServer(), user.getFirstName()));
    }

    /**
     * Turns a combo label into a model ReasonCode. It returns null for labels without a reason id,
     * such as Ready or plain Not Ready, and callers then send code -1.
     */
    private com.alrotix.desktopagent.model.ReasonCodes.ReasonCode getReasonCode(final String selectedItem) {
        final Integer reasonCodeId = reasonIdByLabel.get(selectedItem);

        if (reasonCodeId == null) {
            return null;
        }
        final com.alrotix.desktopagent.model.ReasonCodes.ReasonCode reasonCode = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
        reasonCode.setCode(reasonCodeId);

        return reasonCode;
    }

    /**
     * contentPanel holds exactly one tab page: each open method clears it, adds its page and
     * restyles the tab buttons.
     */
    public void openHomePanel(ActionEvent actionEvent) {
        contentPanel.getChildren().clear();
        contentPanel.getChildren().add(homePanel);
        selectedTabStyle("home");

    }

    public void openStatsPanel(ActionEvent actionEvent) {
        contentPanel.getChildren().clear();
        contentPanel.getChildren().add(statsPanel);
        selectedTabStyle("stats");
    }

    /**
     * Marks the selected tab button and closes the information popups of the team and queue tabs.
     * Only call info, phone book and stats run a licence alert. The null checks cover the call
     * from initialize() made before those controllers exist.
     */
    public void selectedTabStyle(String selectedTab){
        if(teamStatesController!=null)
        teamStatesController.hideAgentInfo();
        if(teamQueues!=null){
            teamQueues.hideInformation();
        }
        homeButton.getStyleClass().remove("home-button-selected");
        statsButton.getStyleClass().remove("stats-button-selected");
        callInfoButton.getStyleClass().remove("call-info-button-selected");
        phoneBookButton.getStyleClass().remove("phone-book-button-selected");
        teamButton.getStyleClass().remove("team-button-selected");
        queuesButton.getStyleClass().remove("queue-button-selected");
        customerButton.getStyleClass().remove("customer-button-selected");
        // Default source; it is only used for the three tabs that raise an alert.
        LicenceCheckSource source = LicenceCheckSource.OpenCallLogs;
        if(selectedTab.equals("stats")){
            statsButton.getStyleClass().add("stats-button-selected");
            source = LicenceCheckSource.OpenMyStats;
        }
        else if(selectedTab.equals("home")){
            homeButton.getStyleClass().add("home-button-selected");
        }
        else if(selectedTab.equals("call-info")){
            callInfoButton.getStyleClass().add("call-info-button-selected");
            source = LicenceCheckSource.OpenCallLogs;
        }
        else if(selectedTab.equals("phone-book")){
            phoneBookButton.getStyleClass().add("phone-book-button-selected");
            source = LicenceCheckSource.OpenPhoneBook;
        }
        else if(selectedTab.equals("team")){
            teamButton.getStyleClass().add("team-button-selected");
        }
        else if(selectedTab.equals("queue")){
            queuesButton.getStyleClass().add("queue-button-selected");
        }
        else if(selectedTab.equals("customer")){
            customerButton.getStyleClass().add("customer-button-selected");
        }

        if(selectedTab.equals("call-info") || selectedTab.equals("phone-book") || selectedTab.equals("stats")){
            LicenceHelper.licenceAlert(source, ApplicationContext.getLicenceCheck());
        }

    }

    /**
     * Fetches the team's alerts from the first wallboard on port 3000 and falls back to the second
     * on any failure; returns null when both fail. alertsUri keeps the last address tried.
     */
    public AlertsModel getTeamAlerts(String team) {
        AlertsModel model = null;
        try {
            alertsUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":3000/alerts/allalerts/";
            model = api.getTeamAlerts(alertsUri + team);
        } catch (Exception e) {
            ApplicationContext.getLogger().log("MainController", "getTeamAlerts(String team)", e.getMessage(), e);
            try {
                alertsUri = "http://" + ApplicationContext.getSettings().getWallboard2() + ":3000/alerts/allalerts/";
                model = api.getTeamAlerts(alertsUri + team);
            } catch (Exception exception) {

                ApplicationContext.getLogger().log("MainController", "getTeamAlerts(String team)", exception.getMessage(), exception);
            }
        }

        return model;
    }

    /**
     * Merges a fetched alert list into teamMessageBox on the JavaFX thread. Unexpired alerts get a
     * new hidden label or update their existing one, and labels of alerts missing from the list
     * are removed. The visible message then moves on by one unless the user navigated since the
     * last call. updateAlerts calls this every 10 seconds.
     */
    public void printAlerts(final AlertsModel model) {
        if (model == null) {
            return;
        }
        if (model.getMsg().size() == 0) {
            Platform.runLater(new Runnable() { //Needed to run the update inside fx thread
                @Override
                public void run() {
                    noMessagesAction();
                }
            });
        } else {
            Platform.runLater(new Runnable() { //Needed to run the update inside fx thread
                @Override
                public void run() {
                    // The placeholder goes first, so the loops below only meet message labels,
                    // which they cast to Label.
                    final Label noTeamMessage = (Label) teamMessageBox.lookup("#noTeamMessage");

                    if(noTeamMessage != null) {
                        teamMessageBox.getChildren().remove(noTeamMessage);
                    }

                    List<String> currentAlerts = new ArrayList<String>();
                    int count = 0;
                    Date date;
                    for (AlertsModel.AlertModel msg : model.getMsg()) {
                        date = new Date();
                        try {
                            // Only the date part before "T" is parsed; if parsing fails, date
                            // stays at now and the alert counts as current.
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            date = format.parse(msg.getExpiry().split("T")[0]);
                        } catch (Exception e) {
                            ApplicationContext.getLogger().log("MainController", "printAlerts(AlertsModel model)", e.getMessage(), e);
                        }
                        // Alerts that expired before today are skipped
                        if (DateUtils.isSameDay(date, new Date()) || !date.before(new Date())) {
                            // Every unexpired alert is counted and kept in currentAlerts. Because
                            // the parsed expiry is midnight, an alert expiring today is already
                            // before now and is kept only by the same-day test.
                            count++;
                            currentAlerts.add(msg.getUnique_id());
                            // Known id: the loop finds its label by node id and refreshes the text
                            // and priority style.
                            if (printedAlerts.contains(msg.getUnique_id())) {
                                for (int i = 0; i < teamMessageBox.getChildren().size(); i++) {
                                    Label node = (Label) teamMessageBox.getChildren().get(i);
                                    if (node.getId().equals(msg.getUnique_id())) {

                                        //Checking if the text of an already shown message was edited
                                        //if so trigger an alert popup
                                        if (!node.getText().equals(msg.getMsg())) {
                                            mainManager.showTrayMessage(ApplicationContext.getResource().getString("editedTeamMessage"), msg.getMsg(), TrayIcon.MessageType.INFO, true, false, false);
                                        }
                                        node.setText(msg.getMsg());
                                        // All priority classes are removed before the current one
                                        // is added, so a priority change never leaves two;
                                        // priority 2 yields team-messages-pri2.
                                        node.getStyleClass().removeAll("team-messages-pri1", "team-messages-pri2", "team-messages-pri3");
                                        node.getStyleClass().add("team-messages-pri" + msg.getPriority());
                                        break;
                                    }
                                }
                            } else {
                                // New id: it goes into both lists and gets a hidden label as wide
                                // as the box and 45 px tall; selectTeamMessage decides which label
                                // is visible.
                                teamMessages.add(msg);
                                printedAlerts.add(msg.getUnique_id());
                                Label message = new Label(msg.getMsg());
                                message.setVisible(false);
                                message.setId(msg.getUnique_id());
                                message.setLayoutX(0);
                                message.setLayoutY(0);
                                message.setAlignment(Pos.CENTER);
                                message.prefWidthProperty().bind(teamMessageBox.widthProperty());
                                message.minWidthProperty().bind(teamMessageBox.widthProperty());
                                message.maxWidthProperty().bind(teamMessageBox.widthProperty());
                                message.prefHeight(45);
                                message.setMinHeight(45);
                                message.setMaxHeight(45);
                                message.getStyleClass().add("team-messages-pri" + msg.getPriority());
                                message.setWrapText(true);
                                teamMessageBox.getChildren().add(message);
                                mainManager.showTrayMessage(ApplicationContext.getResource().getString("newTeamMessage"), msg.getMsg(), TrayIcon.MessageType.INFO, true, false, false);
                            }
                        }
                    }
                    // Removes labels whose id is missing from this fetch. i is stepped back so the
                    // next child is not skipped, and the matching message entry is dropped too.
                    for (int i = 0; i < teamMessageBox.getChildren().size(); i++) {
                        Node node = teamMessageBox.getChildren().get(i);
                        if (!currentAlerts.contains(node.getId())) {
                            teamMessageBox.getChildren().remove(node);
                            i--;
                            printedAlerts.remove(node.getId());
                            for (int j = 0; j < teamMessages.size(); j++) {
                                AlertsModel.AlertModel model1 = teamMessages.get(j);
                                if (model1.getUnique_id().equals(node.getId())) {
                                    teamMessages.remove(model1);
                                    break;
                                }

                            }

                            // Keeps the selection within the labels that remain.
                            if (selectedTeamMessage > teamMessageBox.getChildren().size()) {
                                selectedTeamMessage = teamMessageBox.getChildren().size();
                            }
                        }
                    }
                    if (count == 0) {
                        noMessagesAction();
                    }
                    // Automatic rotation: with three messages and 3 selected, selectTeamMessage(4)
                    // wraps to 1. A selection beyond the list, or none yet, restarts at 1.
                    if (!isUserChangedTeamMessage) {
                        if (selectedTeamMessage <= 0) {
                            selectTeamMessage(1);
                        } else if (teamMessages.size() < selectedTeamMessage) {
                            selectTeamMessage(selectedTeamMessage);
                        } else {
                            selectTeamMessage(selectedTeamMessage + 1);
                        }
                    }
                    // A user's navigation holds off only a single rotation.
                    isUserChangedTeamMessage = false;
                }
            });
        }
    }



	/**
	 * Shows the single "no team messages" placeholder with id noTeamMessage, which printAlerts
	 * looks up and removes. Message state is reset only when alerts had been printed, and an old
	 * placeholder is removed first so two never appear.
	 */
	public void noMessagesAction() {
		Label noTeamMessage = (Label) teamMessageBox.lookup("#noTeamMessage");
		if (noTeamMessage != null) {
			teamMessageBox.getChildren().remove(noTeamMessage);
		}
		if (printedAlerts.size() > 0) {
			printedAlerts.clear();
			teamMessages.clear();
			teamMessageBox.getChildren().clear();
			teamMessagesLbl.setText(ApplicationContext.getResource().getString("teamMessages"));
			selectedTeamMessage = 0;
		}

		Label message = new Label(ApplicationContext.getResource().getString("thereAreNoTeamMessages"));
		message.setVisible(true);
		message.setId("noTeamMessage");
		message.setLayoutX(0);
		message.setLayoutY(0);
		message.setAlignment(Pos.CENTER);
		message.prefWidthProperty().bind(teamMessageBox.widthProperty());
		message.minWidthProperty().bind(teamMessageBox.widthProperty());
		message.maxWidthProperty().bind(teamMessageBox.widthProperty());
		message.prefHeight(45);
		message.setMinHeight(45);
		message.setMaxHeight(45);
		message.getStyleClass().add("team-messages-pri3");
		message.setWrapText(true);
		teamMessageBox.getChildren().add(message);
	}

	/**
	 * Shows the message at a 1-based index and wraps both ways: with three messages, 0 shows the
	 * third and 4 shows the first. Every message label is hidden first, and the title shows the
	 * position, such as "(2/3)".
	 */
	public void selectTeamMessage(int index) {
		if (index - 1 < 0) {
			index = teamMessages.size();
		} else if (index > teamMessages.size()) {
			index = 1;
		}
		for (AlertsModel.AlertModel teamMessage : teamMessages) {
			Label selected = (Label) teamMessageBox.lookup("#" + teamMessage.getUnique_id());
			selected.setVisible(false);
		}

		if (teamMessages.size() != 0) {
			Label selected = (Label) teamMessageBox.lookup("#" + teamMessages.get(index - 1).getUnique_id());
			selected.setVisible(true);
			selectedTeamMessage = index;
			teamMessagesLbl.setText(ApplicationContext.getResource().getString("teamMessages") + " ("
					+ selectedTeamMessage + "/" + teamMessages.size() + ")");
		}
		else if(teamMessages.size() == 0 && selectedTeamMessage == 0){
			teamMessagesLbl.setText("   " + ApplicationContext.getResource().getString("teamMessages") );
		}
	}

	
	
	/* 1. CALL INFO PANEL */
	public void openCallInfoPanel(ActionEvent actionEvent){
		//Clearing the previous content
		callInfoValues.getChildren().clear();
		// Rebuilds the call info page from the call info repository each time it opens. It adds
		// one box per log that has a name and whose phone number equals the agent's login id, with
		// an incoming and outgoing summary above them. When no log matches, a no-data note is
		// shown instead.
		contentPanel.getChildren().clear();
		contentPanel.getChildren().add(callInfoPanel);
		selectedTabStyle("call-info");
		// The counters restart, so repeated openings do not add up.
		callInfoOutboundCalls = 0 ;
		callInfoInboundCalls = 0;
		callInfoCallExists = false;
		Repository.getCallInfoRepository().fetchReverse((key, entity) -> {
			if(StringUtils.isNotEmpty(entity.getName()) && StringUtils.isNotEmpty(entity.getPhoneNumber()) && entity.getPhoneNumber().equals(ApplicationContext.getUser().getLoginId())){
				callInfoCallExists = true;
				// A name containing the localized from word counts as incoming; any other matching
				// log counts as outgoing.
				if((entity.getName().contains(ApplicationContext.getResource().getString("from")))) {
					callInfoInboundCalls = callInfoInboundCalls + 1;
				}else {
					callInfoOutboundCalls = callInfoOutboundCalls + 1;
				}
				VBox content = getPaneForCallLog(entity);
				callInfoValues.getChildren().add(content);
			}
		});

		/*In/Out BOX INFO */
		if(callInfoCallExists){
			HBox inOutBoundInfo = new HBox();
			HBox.setHgrow(inOutBoundInfo, Priority.ALWAYS);
			VBox inboundPane = getPaneForInboundCalls(callInfoInboundCalls);
			VBox outboundPane = getPaneForOutboundCalls(callInfoOutboundCalls);
			inboundPane.prefWidthProperty().bind(Bindings.divide(callInfoValues.widthProperty(), 2));
			outboundPane.prefWidthProperty().bind(Bindings.divide(callInfoValues.widthProperty(), 2));
			inOutBoundInfo.getChildren().addAll(inboundPane,outboundPane);
			
			// Index 0 places the summary above the log boxes added during the scan.
			callInfoValues.getChildren().add(0,inOutBoundInfo);
		}

		if(!callInfoCallExists){
			HBox cover = new HBox();
			HBox.setHgrow(cover, Priority.ALWAYS);
			VBox.setVgrow(cover, Priority.ALWAYS);
			HBox left = new HBox();
			HBox.setHgrow(left, Priority.ALWAYS);
			VBox.setVgrow(left, Priority.ALWAYS);
			HBox right = new HBox();
			HBox.setHgrow(right, Priority.ALWAYS);
			VBox.setVgrow(right, Priority.ALWAYS);	
			Label label = new Label(ApplicationContext.getResource().getString("noDataAvailableForToday"));
			HBox.setHgrow(label, Priority.ALWAYS);
			VBox.setVgrow(label, Priority.ALWAYS);
			label.getStyleClass().add("callInfoBoxNoData");
			cover.getChildren().addAll(left,label,right);
			
			VBox vCover = new VBox();
			HBox.setHgrow(vCover, Priority.ALWAYS);
			VBox.setVgrow(vCover, Priority.ALWAYS);
			// The placeholder height is half the content panel's height, read once when the page
			// opens.
			vCover.setMinHeight(contentPanel.getHeight() / 2);
			vCover.setMaxHeight(contentPanel.getHeight() / 2);
			HBox top = new HBox();
			HBox.setHgrow(top, Priority.ALWAYS);
			VBox.setVgrow(top, Priority.ALWAYS);
			HBox bottom = new HBox();
			HBox.setHgrow(bottom, Priority.ALWAYS);
			VBox.setVgrow(bottom, Priority.ALWAYS);
			vCover.getChildren().addAll(top,cover);
			callInfoValues.getChildren().add(vCover);
		}

	}
	
	/**
	 * Builds one collapsible log entry: a header with the contact name (or the raw from/to name),
	 * the start time and the duration, plus a hidden block of call variables. A left click on the
	 * header toggles the block, and a right click redials the number derived from the log name.
	 */
	private VBox getPaneForCallLog(CallInfoEntity entity){
		
		/* BOXES FOR EACH SINGLE CALL LOG */
		Label fromToString = new Label(entity.getName());
		if (entity.getContactName() != null && !entity.getContactName().isEmpty()) {
			fromToString.setText(entity.getContactName());
		}

		
		// MMMMM prints the full month name, followed by the day, year and 24-hour time.
		Label time = new Label(new SimpleDateFormat("MMMMM dd, yyyy - HH:mm").format(new Date(entity.getStartCall())));
		time.getStyleClass().addAll("avenir-book","ten-px", "grey");
		VBox c1 = new VBox(fromToString, time);
		c1.setSpacing(2);
		
		HBox grower = new HBox();
		HBox.setHgrow(grower, Priority.ALWAYS);
		VBox.setVgrow(grower, Priority.ALWAYS);
		
		VBox c2 = new VBox();
		c2.setSpacing(2);
		Label duration = new Label(MiscMethods.getTime(entity.getDuration()));
		c2.getChildren().add(duration);
		boolean featureEnabled = false;
		if (featureEnabled && MiscMethods.isWallBoardAvailable()) {
		    String phoneNumber = getPhonenumberFromEntity(entity);
		    if(StringUtils.isNotEmpty(phoneNumber) && StringUtils.isNotBlank(phoneNumber)) {
			Button btnSms = getSendSmsButton(phoneNumber);
			c2.getChildren().add(btnSms);
		    }
		}
		HBox header = new HBox(c1, grower, c2);
		HBox.setHgrow(header, Priority.ALWAYS);
		VBox.setVgrow(header, Priority.ALWAYS);
		header.getStyleClass().add("callInfoBoxHeader");
		
		
		HBox callVariables = new HBox();
		HBox.setHgrow(callVariables, Priority.ALWAYS);
		VBox.setVgrow(callVariables, Priority.ALWAYS);
		callVariables.getStyleClass().add("callInfoBoxCV");
		// Binding managed to visible makes the hidden block take no layout space, so collapsed
		// entries stay compact.
		callVariables.managedProperty().bindBidirectional(callVariables.visibleProperty());
		callVariables.setVisible(false);
		
		HBox left = new HBox();
		left.setMinWidth(35);
		left.setMaxWidth(35);
		HBox right = new HBox();
		HBox.setHgrow(right, Priority.ALWAYS);
		VBox.setVgrow(right, Priority.ALWAYS);
		
		
		/*READING CALL VARIABLES WITH JSON */
		if(entity.getCallVariables().equals("{\"CallVariables\":[]}")){
			Label callVars = new Label(ApplicationContext.getResource().getString("noCallVariableAvailable"));
			callVars.getStyleClass().add("callInfoCallVarText");
			callVariables.getChildren().addAll(left,callVars,right);
		}else{
			JsonObject jsonObject = Json.createReader(new StringReader(entity.getCallVariables())).readObject();
			JsonArray jsonArray = jsonObject.getJsonArray("CallVariables");
			VBox callVariablesBox = new VBox();
			HBox.setHgrow(callVariablesBox, Priority.ALWAYS);
			VBox.setVgrow(callVariablesBox, Priority.ALWAYS);
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject obj = jsonArray.getJsonObject(i);
				HBox cv = new HBox();
				HBox.setHgrow(cv, Priority.ALWAYS);
				VBox.setVgrow(cv, Priority.ALWAYS);
				cv.getStyleClass().add("callInfoCallVar");
				String text = obj.getString("name") + " : " + obj.getString("value");
				Label cvName = new Label(text);
				cvName.getStyleClass().add("callInfoCallVarText");
				// The tooltip repeats the text for entries too long for the row.
				Tooltip tp = new Tooltip(text);
				Tooltip.install(cvName, tp);
				cv.getChildren().addAll(cvName);
				callVariablesBox.getChildren().add(cv);
			}
			callVariables.getChildren().addAll( left,callVariablesBox, right);	
		}

		header.addEventHandler(MouseEvent. MOUSE_CLICKED  , new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				if(event.getButton() == MouseButton.SECONDARY) {
					String phoneNumber = getPhonenumberFromEntity(entity);
					makeNewCall(phoneNumber);
				}
				if(event.getButton().equals(MouseButton.PRIMARY)) {
					callVariables.setVisible(!callVariables.isVisible());
				}
			}
			    
			});
		
		VBox content = new VBox(header,callVariables);
		HBox.setHgrow(content, Priority.ALWAYS);
		VBox.setVgrow(content, Priority.ALWAYS);
		content.getStyleClass().add("callInfoBox");
		return content;
	}

	/**
	 * Derives a dialable number from the log name. It deletes every occurrence of the localized
	 * from and to words with their trailing space, then keeps the last 10 characters. For example,
	 * the 13-character remainder 0011234567890 becomes 1234567890.
	 */
	private String getPhonenumberFromEntity(CallInfoEntity entity) {
		if(entity == null) return null;
		String phoneNumber = entity.getName();
		phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("from") + " ", "");
		phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("to") + " ", "");
		if(phoneNumber.length() > 10) {
		    phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
		}
		return phoneNumber;
	}
	
	/**
	 * Icon-only 24 px button that opens the SMS dialog for the given number.
	 */
	private Button getSendSmsButton(String phoneNumber) {
	    Button btnSms = new Button();
		btnSms.getStyleClass().addAll("action-button", "no-border", "no-background");
		Image smsImage = new Image("/view/images/sms-icon_24x24.png");
		ImageView smsImageView = new ImageView(smsImage);
		smsImageView.setFitHeight(24);
		smsImageView.setFitWidth(24);
		btnSms.setGraphic(smsImageView);
		btnSms.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		btnSms.setOnAction((event) -> showSmsDialog(phoneNumber, event));
		return btnSms;
	}
	
	/**
	 * Summary tile for outgoing calls; the value shown comes from the callInfoOutboundCalls field
	 * set during the scan. The width listener keeps both labels as wide as the tile, so their
	 * centred text stays centred.
	 */
	private VBox getPaneForOutboundCalls(int numOfCalls){
		VBox outboundPane = new VBox();
		outboundPane.getStyleClass().add("bottom-border");
		HBox.setHgrow(outboundPane, Priority.ALWAYS);
		Label outboundLabel = new Label(ApplicationContext.getResource().getString("outgoing"));
		outboundLabel.getStyleClass().addAll("twenty-px", "avenir-roman", "red");
		outboundLabel.setAlignment(Pos.CENTER);
		outboundLabel.setTextAlignment(TextAlignment.CENTER);

		Label outboundValue = new Label();
		outboundValue.getStyleClass().addAll("twenty-four-px", "avenir-roman", "red");
		outboundValue.setAlignment(Pos.CENTER);
		outboundValue.setTextAlignment(TextAlignment.CENTER);

		outboundPane.widthProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				outboundLabel.setPrefWidth(newValue.doubleValue());
				outboundValue.setPrefWidth(newValue.doubleValue());
			}

		});

		outboundValue.setText(callInfoOutboundCalls + "");
		outboundPane.getChildren().addAll(outboundLabel, outboundValue);
		return outboundPane;
		
		
	}
	
	/**
	 * Incoming tile; it shows numOfCalls and keeps its labels full width with the same kind of
	 * listener.
	 */
	private VBox getPaneForInboundCalls(int numOfCalls){
		VBox inboundPane = new VBox();
		inboundPane.getStyleClass().add("bottom-right-border");
		HBox.setHgrow(inboundPane, Priority.ALWAYS);
		Label inboundLabel = new Label(ApplicationContext.getResource().getString("incoming"));
		inboundLabel.setAlignment(Pos.CENTER);
		inboundLabel.setTextAlignment(TextAlignment.CENTER);
		inboundLabel.getStyleClass().addAll("twenty-px", "avenir-roman", "red");
		Label inboundValue = new Label();
		inboundValue.getStyleClass().addAll("twenty-four-px", "avenir-roman", "red");
		inboundValue.setAlignment(Pos.CENTER);
		inboundValue.setTextAlignment(TextAlignment.CENTER);

		inboundPane.widthProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				inboundLabel.setPrefWidth(newValue.doubleValue());
				inboundValue.setPrefWidth(newValue.doubleValue());
			}

		});

		inboundValue.setText(numOfCalls + "");
		inboundPane.getChildren().addAll(inboundLabel, inboundValue);
		return inboundPane;
	}
	
	
	/**
	 * Every 10 seconds, with the first run at once on its own thread, reloads the local phone list
	 * and gives call logs without a contact name one from it. If anything changed and the call
	 * info page is showing, the page is redrawn. The work is skipped while the connection checker
	 * reports a disconnect. Exceptions are logged, so the schedule keeps running.
	 */
	public void syncCallInfos() {
		syncCallInfosTask = Executors.newSingleThreadScheduledExecutor()
				.scheduleAtFixedRate(() -> {
					try {
						//Starting Phonebook
						shouldRefreshCallInfos = false;
						if (this.connectionChecker == null || this.connectionChecker.isConnected()) {
							
							/*START PHONE BOOK */
							try {
								// A new list is made each cycle; a read error leaves it holding
								// the rows read so far.
								phoneBooks = new LocalPhones();
								
								final String PHONE_FILE_PATH = "localphones.csv";

								String PHONE_FILE_PATH_URL = PlatformUtil.getFileOnDefaultDir(PHONE_FILE_PATH).toString();
							      // Tab-separated file whose first column holds one JSON object
							      // per contact with id, agent, firstName, lastName, department
							      // and extension.
							      try (CSVReader reader = new CSVReader(new FileReader(PHONE_FILE_PATH_URL), '\t')) {
							      String [] nextLine;
							      while ((nextLine = reader.readNext()) != null) {
								  		JSONObject jsonObj = new JSONObject(nextLine[0]);

								  		LocalPhones.LocalPhone phone = new LocalPhones.LocalPhone();
								  		phone.setId(jsonObj.getInt("id"));
								  		phone.setAgent(jsonObj.getString("agent"));
								  		phone.setFirstName(jsonObj.getString("firstName"));
								  		phone.setLastName(jsonObj.getString("lastName"));
								  		phone.setDepartment(jsonObj.getString("department"));
								  		phone.setExtension(jsonObj.getString("extension"));

								  		phoneBooks.getList().add(phone);
							      }
							      }
							} catch (Exception e) {
								ApplicationContext.getLogger().log(MainController.class.getSimpleName(), "syncCallInfos()", e.getMessage(), e);
								e.printStackTrace();
							}
							
							/* UPDATING CONTACT NAME OF CALL LOGS*/
							Repository.getCallInfoRepository().fetchReverse((key, entity) -> {
								// Only logs without a contact name are looked up, so each log is
								// named at most once.
								if(StringUtils.isEmpty(entity.getContactName())) {
									Boolean isFrom = false;
									String fromTo = ApplicationContext.getResource().getString("to") + " ";
									String name = "";
									String phoneNumber = StringUtils.defaultString(entity.getName());
									// Both direction words are stripped to leave the number; the
									// stored contact name keeps the original direction word.
									phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("from") + " ", "");
									phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("to") + " ", "");
									
									if(StringUtils.isNotEmpty(entity.getName()) && entity.getName().contains(ApplicationContext.getResource().getString("from"))) {
										isFrom = true;
									}
									if(isFrom) {
										fromTo = ApplicationContext.getResource().getString("from") + " ";
									}
									
									if (phoneBooks != null && phoneBooks.getList() != null) {
										for (LocalPhones.LocalPhone phone : phoneBooks.getList()) {
											// The match is on the exact extension and the first
											// match wins. For example, a log for 1234 and a
											// contact Ann Lee with extension 1234 give the from or
											// to word followed by Ann Lee.
											if (phone.getExtension().equals(phoneNumber)) {
												name = phone.getFirstName() + " " + phone.getLastName();
												break;
											}
										}
									}
									if (StringUtils.isNotEmpty(name)) {
										entity.setContactName(fromTo + name);
										Repository.getCallInfoRepository().saveExisting(entity);
										shouldRefreshCallInfos = true;
									}
								}
							});
							
						}
						
						// The selected-style class is the only record of which tab is open; the
						// redraw itself goes through the JavaFX thread.
						if( shouldRefreshCallInfos && callInfoButton.getStyleClass().contains("call-info-button-selected")) {
						    
						    Platform.runLater(new Runnable() {

							@Override
							public void run() {
								openCallInfoPanel(null);
							}
							
						    });
						}
						
					} catch (Exception e) {
						ApplicationContext.getLogger().log(MainController.class.getSimpleName(), "syncCallInfos()", e.getMessage(), e);
					}
				}, 0, 10, TimeUnit.SECONDS);
	}

	
	
	public void openPhoneBookPanel(){
		/* Clearing the previous content */
		contentPanel.getChildren().clear();
		contentPanel.getChildren().add(phoneBookPanel);
		selectedTabStyle("phone-book");

	}

    /**
     * Ignores an empty field and the agent's own extension; the text passes through getCalNumber
     * before dialling.
     */
    public void makeNewCall(ActionEvent actionEvent) {
        if(!callNumber.getText().isEmpty() && !(callNumber.getText().equals("" + ApplicationContext.getUser().getExtension())))
            callController.makeCallFromMain(callController.getCalNumber(callNumber.getText()));
    }

    /**
     * Dials the given number as it is; used by the right click on a call log.
     */
    public void makeNewCall(String number) {
        if (!number.isEmpty())
            callController.makeCallFromMain(number);
    }

    /**
     * isUCCX() path: drops the local queue tab and fetches RealTimeInfo every second on the
     * scheduler thread, then renders it on the JavaFX thread. While the last stored state's reason
     * code contains the localized break word, 1000 ms is added to the break total.
     */
    public void updateRealTimeInfo() {
        tabPaneQueues.getTabs().remove(tabMyQueuesLocal);

        updateRealTimeInfoTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                final RealTimeInfo realTimeInfo = ConnectionManager.getConnection().getRealTimeInfo();
                Platform.runLater(() -> {
                    updateRealTimeInfo(realTimeInfo);
                });

                UserStateEntity lastState = userStateRepository.getLastState();
                if (lastState != null && lastState.getReasonCode().contains(ApplicationContext.getResource().getString("break"))) {
                    breakDurationTime += 1000;
                }
            } catch (Exception ex) {
                ApplicationContext.getLogger().log("MainController", "updateRealTimeInfo()", ex.getMessage(), ex);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Local path: removes the server queue tabs and counts every statistic itself, adding 1000 ms
     * per tick on the basis that the task runs once a second. For each state group it adds to the
     * current and total times, and counts an entry when beforeState was outside the group and the
     * current state is inside. It resets the current time on leaving and keeps the longest run.
     * Answered and abandoned calls are inferred from what follows RESERVED.
     */
    public void updateRealTimeInfoLocal() {
        tabPaneQueues.getTabs().remove(tabOtherQueues);
        tabPaneQueues.getTabs().remove(tabMyQueues);
        // Fixed tab width once only the local tab is left.
        tabPaneQueues.setStyle("-fx-tab-min-width:230px; -fx-tab-max-width:230px;");

        RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setDurationInStateMillis(0);

        // Every second: advance the local timers and update per-state counters on state changes
        updateRealTimeInfoTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLogonDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLogonDuration() + 1000);
                RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setDurationInStateMillis(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getDurationInStateMillis() + 1000);

                UserStateEntity lastState = userStateRepository.getLastState();
                if (lastState != null && lastState.getReasonCode().contains(ApplicationContext.getResource().getString("break"))) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setBreakDurationTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getBreakDurationTime() + 1000);
                }

                // Read once, so every check in this tick sees the same state.
                State state = ApplicationContext.getUser().getState();

                //State Reserved
                if (state == State.RESERVED ||
                        state == State.RESERVED_OUTBOUND ||
                        state == State.RESERVED_OUTBOUND_PREVIEW) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentReservedTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReservedTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalReservedTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalReservedTime() + 1000);
                }

                // Example: beforeState READY and state RESERVED in one tick add 1000 ms to both
                // reserved times and one to the reserved count, and the ready branch below resets
                // the current ready time.
                if (beforeState != State.RESERVED &&
                        beforeState != State.RESERVED_OUTBOUND &&
                        beforeState != State.RESERVED_OUTBOUND_PREVIEW &&
                        (state == State.RESERVED ||
                                state == State.RESERVED_OUTBOUND ||
                                state == State.RESERVED_OUTBOUND_PREVIEW)) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setReservedCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getReservedCount() + 1);
                }
                if ((beforeState == State.RESERVED ||
                        beforeState == State.RESERVED_OUTBOUND ||
                        beforeState == State.RESERVED_OUTBOUND_PREVIEW) &&
                        (state != State.RESERVED &&
                                state != State.RESERVED_OUTBOUND &&
                                state != State.RESERVED_OUTBOUND_PREVIEW)) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentReservedTime(0);
                }

                // The current run replaces the longest reserved duration once it grows past it.
                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestReservedDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReservedTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestReservedDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReservedTime());
                }

                //State WorkReady + Work
                if (state == State.WORK_READY || state == State.WORK) {
                    // WORK and WORK_READY form one group, so moving between them neither counts an
                    // entry nor resets the current time.
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentWorkTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentWorkTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalWorkTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalWorkTime() + 1000);
                }
                if (beforeState != State.WORK_READY && beforeState != State.WORK &&
                        (state == State.WORK_READY || state == State.WORK)) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setWorkCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getWorkCount() + 1);
                }
                if ((beforeState == State.WORK_READY || beforeState == State.WORK) &&
                        (state != State.WORK_READY && state != State.WORK)) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentWorkTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestWorkDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentWorkTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestWorkDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentWorkTime());
                }

                //State Talking
                if (state == State.TALKING) {
                    // Talking is a group on its own, so going on hold ends the current talk run,
                    // and coming back counts a new talk entry.
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentTalkDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentTalkDuration() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalTalkTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalTalkTime() + 1000);
                }

                if (beforeState != State.TALKING && state == State.TALKING) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTalkCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTalkCount() + 1);
                }
                if (beforeState == State.TALKING && state != State.TALKING) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentTalkDuration(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestTalkDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentTalkDuration()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestTalkDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentTalkDuration());
                }

                //State OnHold
                if (state == State.HOLD) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentHoldTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentHoldTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalHoldTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalHoldTime() + 1000);
                }

                if (beforeState != State.HOLD && state == State.HOLD) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setHoldCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getHoldCount() + 1);
                }
                if (beforeState == State.HOLD && state != State.HOLD) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentHoldTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestHoldDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentHoldTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestHoldDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentHoldTime());
                }

                //State Ready
                if (state == State.READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentReadyTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReadyTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalReadyTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalReadyTime() + 1000);
                }

                if (beforeState != State.READY && state == State.READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setReadyCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getReadyCount() + 1);
                }
                if (beforeState == State.READY && state != State.READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentReadyTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestReadyDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReadyTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestReadyDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentReadyTime());
                }

                //State NotReady
                if (state == State.NOT_READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentNotReadyTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentNotReadyTime() + 1000);
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setTotalNotReadyTime(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getTotalNotReadyTime() + 1000);
                }

                if (beforeState != State.NOT_READY && state == State.NOT_READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setNotReadyCount(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getNotReadyCount() + 1);
                }
                if (beforeState == State.NOT_READY && state != State.NOT_READY) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setCurrentNotReadyTime(0);
                }

                if (RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getLongestNotReadyDuration() < RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentNotReadyTime()) {
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setLongestNotReadyDuration(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getCurrentNotReadyTime());
                }

                //Answered / abandoned call counters
                if (beforeState == State.RESERVED && state == State.TALKING) {
                    //CALL Answered Process
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setAnsweredCalls(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getAnsweredCalls() + 1);
                }

                // Both call counters accept only plain RESERVED as the previous sample, and only a
                // direct step to TALKING or NOT_READY is counted.
                if (beforeState == State.RESERVED && state == State.NOT_READY) {
                    //CALL Abandoned Process
                    RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().setAbandonedCalls(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal().getAbandonedCalls() + 1);
                }

                // Set at the end so the next tick compares with this one; updateStateUserStateRepo
                // may also set it between ticks.
                beforeState = state;
                // The counters are saved on every tick.
                RealTimeInfoHelper.getInstance().saveRealTimeInfo();

                Platform.runLater(() -> {
                    // The queues are fetched on the JavaFX thread inside the posted render.
                    updateRealTimeInfoLocal(RealTimeInfoHelper.getInstance().getRealTimeInfoLocal(), ConnectionManager.getConnection().getQueues());
                });
            } catch (Exception ex) {
                ApplicationContext.getLogger().log("MainController", "updateRealTimeInfoLocal()", ex.getMessage(), ex);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Every 10 seconds, starting now, fetches and merges the team alerts unless the connection
     * checker reports a disconnect; initializeAlerts calls it only when a wallboard and a team
     * exist.
     */
    public void updateAlerts() {
        teamMessagesTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                if (connectionChecker == null || connectionChecker.isConnected()) {
                    printAlerts(getTeamAlerts(ApplicationContext.getSettings().getTeam()));
                }
            } catch (Exception ex) {
                ApplicationContext.getLogger().log("MainController", "updateAlerts()", ex.getMessage(), ex);
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * Renders one server sample on the JavaFX thread; it returns early when the sample is missing
     * or the connection is down, leaving the last values shown.
     */
    private void updateRealTimeInfo(RealTimeInfo realTimeInfo) {
        if (realTimeInfo == null || !connectionChecker.isConnected()) {
            return;
        }

        // updating progress bar for taking a break
        double progress = breakDurationTime / (double) 3600000;
        // Example: 1,800,000 ms of break gives 0.5; beyond an hour the bar stays full.
        breakDuration.setProgress(progress > 1 ? 1 : progress);

        breakDurationLabel.setText(MiscMethods.getTime(breakDurationTime));
        // updates labels to represent realTime info
        loginTimeValue.setText(MiscMethods.getTime(realTimeInfo.getLogonDuration()));
        // Time in state is counted here, one second per render, rather than taken from the sample.
        stateDurationTimer += 1000;
        timeInStateValue.setText(MiscMethods.getTime(stateDurationTimer));
        callInQueuesValue.setText("" + realTimeInfo.getCallInQueues());
        oldestInQueueValue.setText(MiscMethods.getTime(realTimeInfo.getOldestInQueue()));
        // A negative oldest-in-queue value is passed on as 0.
        thresholdChanges(realTimeInfo.getCallInQueues(), realTimeInfo.getOldestInQueue() > 0 ? realTimeInfo.getOldestInQueue() : 0L);
        answeredCalls.setText("" + realTimeInfo.getAnsweredCalls());
        abandonedCalls.setText("" + realTimeInfo.getAbandonedCalls());
        averageTalkTime.setText(MiscMethods.getTime(realTimeInfo.getAverageTalkDuration()));
        averageSpeedAnswer.setText(MiscMethods.getTime(realTimeInfo.getAverageSpeedOfAnswer()));
        answeredCallsStats.setText("" + realTimeInfo.getAnsweredCalls());
        abandonedCallsStats.setText("" + realTimeInfo.getAbandonedCalls());
        averageTalkTimeStats.setText(MiscMethods.getTime(realTimeInfo.getAverageTalkDuration()));
        averageSpeedAnswerStats.setText(MiscMethods.getTime(realTimeInfo.getAverageSpeedOfAnswer()));
        maxTalkTimeStats.setText(MiscMethods.getTime(realTimeInfo.getLongestTalkDuration()));
        int totalTime = realTimeInfo.getTotalTime();

        // updates pie chart
        totalReservedTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalReservedTime(), totalTime));
        totalWorkTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalWorkTime(), totalTime));
        totalTalkTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalTalkTime(), totalTime));
        totalHoldTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalHoldTime(), totalTime));
        totalReadyTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalReadyTime(), totalTime));
        totalNotReadyTime.setPieValue(MiscMethods.getPercent(realTimeInfo.getTotalNotReadyTime(), totalTime));

        // updates averageDurations bar chart
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReservedTime, realTimeInfo.getTotalReservedTime() / (realTimeInfo.getCallsReceived() > 0 ? realTimeInfo.getCallsReceived() : 1) > 15 ? 15 : realTimeInfo.getTotalReservedTime() / (realTimeInfo.getCallsReceived() > 0 ? realTimeInfo.getCallsReceived() : 1));
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationWorkTime, realTimeInfo.getAverageWorkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationTalkTime, realTimeInfo.getAverageTalkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationHoldTime, realTimeInfo.getAverageHoldDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReadyTime, realTimeInfo.getAverageReadyTime());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationNotReadyTime, realTimeInfo.getAverageNotReadyTime());

        // updates longestDurations bar chart
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReservedTime, realTimeInfo.getTotalReservedTime() / (realTimeInfo.getCallsReceived() > 0 ? realTimeInfo.getCallsReceived() : 1) > 15 ? 15 : realTimeInfo.getTotalReservedTime() / (realTimeInfo.getCallsReceived() > 0 ? realTimeInfo.getCallsReceived() : 1));
        // Both reserved bars, here and in the average chart, show the total reserved time divided
        // by the calls received (at least 1), capped at 15. A total of 40 over 2 calls gives 20,
        // shown as 15; with no calls the total itself is used, still capped.
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationWorkTime, realTimeInfo.getMaxWorkTime());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationTalkTime, realTimeInfo.getLongestTalkDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationHoldTime, realTimeInfo.getLongestHoldDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReadyTime, realTimeInfo.getMaxReadyTime());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationNotReadyTime, realTimeInfo.getMaxNotReadyTime());

        // updates totalDurations bar chart
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReservedTime, realTimeInfo.getTotalReservedTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationWorkTime, realTimeInfo.getTotalWorkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationTalkTime, realTimeInfo.getTotalTalkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationHoldTime, realTimeInfo.getTotalHoldTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReadyTime, realTimeInfo.getTotalReadyTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationNotReadyTime, realTimeInfo.getTotalNotReadyTime());

        // updates myQueuesTable
        List<AgentCSQStats> agentCSQStats = realTimeInfo.getAgentCSQStats();
        // Both tables are cleared each second; myQueuesTable gets the CSQs that list the agent's
        // login id, and createQueuesTable fills the other table.
        myQueuesTable.getItems().clear();
        otherQueuesTable.getItems().clear();
        for (AgentCSQStats agentCSQStat : agentCSQStats) {
            if (agentCSQStat.getAgentIds().contains(ApplicationContext.getUser().getLoginId())) {
                myQueuesTable.getItems().add(agentCSQStat);

            }
        }

        createQueuesTable(realTimeInfo);
    }

    /**
     * Renders the local counters and a queue snapshot; unlike the server renderer it has no
     * connection check.
     */
    private void updateRealTimeInfoLocal(RealTimeInfoLocal realTimeInfoLocal, Queues queues) {
        // updating progress bar for taking a break
        double progress = realTimeInfoLocal.getBreakDurationTime() / (double) 3600000;
        breakDuration.setProgress(progress > 1 ? 1 : progress);
        breakDurationLabel.setText(MiscMethods.getTime(realTimeInfoLocal.getBreakDurationTime()));
        // update labels to represent localRealTime info
        loginTimeValue.setText(MiscMethods.getTime(realTimeInfoLocal.getLogonDuration()));
        timeInStateValue.setText(MiscMethods.getTime(realTimeInfoLocal.getDurationInStateMillis()));
        callInQueuesValue.setText("" + queues.getCallInQueues());
        if (queues.getOldestInQueue() > 0) {
            // getOldestInQueue is used as a start time here, so the value shown is its age; 0 or
            // less shows zero.
            oldestInQueueValue.setText(MiscMethods.getTime(System.currentTimeMillis() - queues.getOldestInQueue()));
        } else {
            oldestInQueueValue.setText(MiscMethods.getTime(0L));
        }
        // The threshold check receives the same age in milliseconds.
        thresholdChanges(queues.getCallInQueues(), queues.getOldestInQueue() > 0 ? System.currentTimeMillis() - queues.getOldestInQueue() : 0L);
        answeredCalls.setText("" + realTimeInfoLocal.getAnsweredCalls());
        abandonedCalls.setText("" + realTimeInfoLocal.getAbandonedCalls());
        averageTalkTime.setText(MiscMethods.getTime(realTimeInfoLocal.getAverageTalkDuration()));
        averageSpeedAnswer.setText(MiscMethods.getTime(realTimeInfoLocal.getAverageSpeedOfAnswer()));
        answeredCallsStats.setText("" + realTimeInfoLocal.getAnsweredCalls());
        abandonedCallsStats.setText("" + realTimeInfoLocal.getAbandonedCalls());
        // In this path the stats page's average talk label shows the average handle duration.
        averageTalkTimeStats.setText(MiscMethods.getTime(realTimeInfoLocal.getAverageHandleDuration()));
        averageSpeedAnswerStats.setText(MiscMethods.getTime(realTimeInfoLocal.getAverageSpeedOfAnswer()));
        maxTalkTimeStats.setText(MiscMethods.getTime(realTimeInfoLocal.getLongestTalkDuration()));
        int totalTime = realTimeInfoLocal.getTotalTime();

        // updates pie chart for localInfo
        totalReservedTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalReservedTime(), totalTime));
        totalWorkTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalWorkTime(), totalTime));
        totalTalkTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalTalkTime(), totalTime));
        totalHoldTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalHoldTime(), totalTime));
        totalReadyTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalReadyTime(), totalTime));
        totalNotReadyTime.setPieValue(MiscMethods.getPercent(realTimeInfoLocal.getTotalNotReadyTime(), totalTime));

        // updates averageDurations bar chart for localInfo
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReservedTime, realTimeInfoLocal.getAverageReservedDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationWorkTime, realTimeInfoLocal.getAverageWorkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationTalkTime, realTimeInfoLocal.getAverageTalkDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationHoldTime, realTimeInfoLocal.getAverageHoldDuration());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationReadyTime, realTimeInfoLocal.getAverageReadyTime());
        MiscMethods.barChartSetValue(averageDurationsChart, avgDurationNotReadyTime, realTimeInfoLocal.getAverageNotReadyTime());

        // updates longestDurations bar chart for localInfo
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReservedTime, realTimeInfoLocal.getLongestReservedDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationWorkTime, realTimeInfoLocal.getLongestWorkDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationTalkTime, realTimeInfoLocal.getLongestTalkDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationHoldTime, realTimeInfoLocal.getLongestHoldDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationReadyTime, realTimeInfoLocal.getLongestReadyDuration());
        MiscMethods.barChartSetValue(longestDurationsChart, longestDurationNotReadyTime, realTimeInfoLocal.getLongestNotReadyDuration());

        // updates totalDurations bar chart for localInfo
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReservedTime, realTimeInfoLocal.getTotalReservedTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationWorkTime, realTimeInfoLocal.getTotalWorkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationTalkTime, realTimeInfoLocal.getTotalTalkTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationHoldTime, realTimeInfoLocal.getTotalHoldTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationReadyTime, realTimeInfoLocal.getTotalReadyTime());
        MiscMethods.barChartSetValue(totalDurationsChart, totalDurationNotReadyTime, realTimeInfoLocal.getTotalNotReadyTime());

        // updates myQueuesTable for localInfo (mine)
        myQueuesTableLocal.getItems().clear();
        // One row per queue: a call count of 0 or less is shown as 0, and the oldest call's age is
        // taken from its local start time, or "00:00" when there is none.
        for (Queues.Queue queue : queues.getQueues()) {
            QueueLocal queueLocal = new QueueLocal();
            queueLocal.setName(queue.getName());
            if (queue.getStatistics().getCallsInQueue() > 0) {
                queueLocal.setCallsInQueue(queue.getStatistics().getCallsInQueue());
            } else {
                queueLocal.setCallsInQueue(0);
            }
            if (queue.getStatistics().getStartTimeOfLongestCallInQueue() != null) {
                queueLocal.setCurrentOldestInMin(MiscMethods.getTime(System.currentTimeMillis() - queue.getStatistics().getLocalStartTimeOfLongestCallInQueue()));
            } else {
                queueLocal.setCurrentOldestInMin("00:00");
            }
            myQueuesTableLocal.getItems().add(queueLocal);
        }
    }

    public void setMainManager(MainManager mainManager) {
        this.mainManager = mainManager;
    }

    public CallManager getCallManager() {
        return callManager;
    }

    /**
     * Fills otherQueuesTable with the queues the agent is not part of, makes their names clickable
     * and resizes the queue tables.
     *
     * @param realTimeInfo Single real time info object.
     */
    public void createQueuesTable(RealTimeInfo realTimeInfo) {
        ObservableList<VoiceIAQStats> dataVoice = FXCollections.observableArrayList();
        // converts queues set to observable list
        List<AgentCSQStats> agentCSQStats = realTimeInfo.getAgentCSQStats();
        List<VoiceIAQStats> voiceIAQStatses = realTimeInfo.getVoiceIAQStatses();
        // A copy is filtered so the original can be iterated while the queues whose esdName equals
        // a CSQ the agent belongs to are removed.
        List<VoiceIAQStats> voiceIAQStatsesTemp = new ArrayList<>(voiceIAQStatses);
        for (AgentCSQStats agentCSQStat : agentCSQStats) {
            if (agentCSQStat.getAgentIds().contains(ApplicationContext.getUser().getLoginId())) {
                for (VoiceIAQStats voiceIAQStat : voiceIAQStatses) {
                    if (voiceIAQStat.getEsdName().equals(agentCSQStat.getName())) {
                        voiceIAQStatsesTemp.remove(voiceIAQStat);
                    }
                }
            }
        }
        dataVoice.addAll(voiceIAQStatsesTemp);

        // creates callback for a table cell that includes ability to make it clickable
        Callback<TableColumn, TableCell> cellFactory =
                new Callback<TableColumn, TableCell>() {
                    @Override
                    public TableCell call(final TableColumn param) {
                        final TableCell cell = new TableCell<CallPageContact, String>() {

                            @Override
                            public void updateItem(String item, boolean empty) {
                                super.updateItem(item, empty);
                                setText(empty ? null : getString());
                                setGraphic(null);
                            }

                            private String getString() {
                                return getItem() == null ? "" : getItem().toString();
                            }
                        };
                        // adds all necessary eventHandlers for click event
                        cell.addEventFilter(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent event) {
                                if (!((TableCell) event.getSource()).isEmpty()) {
                                    handleTransferToQueue(event);
                                }
                            }
                        });

                        return cell;
                    }
                };
        // The cell factory is installed again on every render; each non-empty name cell forwards
        // its clicks to handleTransferToQueue, which acts only on right clicks.
        nameOtherQueues.setCellValueFactory(new PropertyValueFactory<VoiceIAQStats, String>("esdName"));
        nameOtherQueues.setCellFactory(cellFactory);
        otherQueuesTable.setItems(dataVoice);

        // resizing tables
        int size = 1;
        // The height follows the longer list at the fixed 30 px rows plus 5. Two own and five
        // other queues give 5 × 30 + 5 = 155 px, and the tab pane 205. With both lists empty, the
        // tables are 5 px high.
        if (myQueuesTable.getItems().size() >= otherQueuesTable.getItems().size()) {
            size = myQueuesTable.getItems().size();
        } else {
            size = otherQueuesTable.getItems().size();
        }
        int height = size * (int) myQueuesTable.getFixedCellSize() + 5;
        myQueuesTable.setPrefHeight(height);
        myQueuesTable.setMaxHeight(height);
        myQueuesTable.setMinHeight(height);
        otherQueuesTable.setPrefHeight(height);
        otherQueuesTable.setMaxHeight(height);
        otherQueuesTable.setMinHeight(height);
        tabPaneQueues.setPrefHeight(height + 50);
        tabPaneQueues.setMaxHeight(height + 50);
        tabPaneQueues.setMinHeight(height + 50);
        tabPaneQueues.autosize();

    }

    /**
     * A right click on an other-queue row consults the active call to that queue's pilot number
     * after confirmation. The pilot is the phone book contact whose first name equals the queue
     * name; with several matches the last one found wins. Errors are shown when there is no active
     * call or no such contact.
     */
    public void handleTransferToQueue(MouseEvent event) {
        if (event.getButton().equals(MouseButton.SECONDARY)) {
            if (callManager == null || callController == null || callController.getActiveCall() == null) {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle(ApplicationContext.getResource().getString("noActiveCall"));
                alert.setHeaderText(ApplicationContext.getResource().getString("noActiveCall"));
                alert.setContentText(ApplicationContext.getResource().getString("thereIsNoCallToTransfer"));
                alert.show();
                return;
            }
            Dialog activeCall = callController.getActiveCall();
            // The row is found through the clicked cell's index in otherQueuesTable's items.
            VoiceIAQStats queue = otherQueuesTable.getItems().get(((TableCell) event.getSource()).getIndex());

            // find pilot number
            boolean found = false;
            Contacts.Contact queueContact = new Contacts.Contact();
            final PhoneBooks phoneBooks = ApplicationContext.getPhoneBooks();
            if (phoneBooks != null && phoneBooks.getPhoneBooks() != null && phoneBooks.getPhoneBooks().size() > 0) {
                for (PhoneBooks.PhoneBook phoneBook : phoneBooks.getPhoneBooks()) {
                    for (Contacts.Contact contact : phoneBook.getContacts().getContacts()) {
                        if (contact.getFirstName().equals(queue.getEsdName())) {
                            queueContact = contact;
                            found = true;
                        }
                    }
                }
            }

            if (!found) {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle(ApplicationContext.getResource().getString("pilotNumberNotFound"));
                alert.setHeaderText(ApplicationContext.getResource().getString("queuePilotNumberNotFound"));
                alert.setContentText(
                        String.format(ApplicationContext.getResource().getString("pilotNotFoundInfo"), queue.getEsdName()));
                alert.show();
                return;
            }

            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle(ApplicationContext.getResource().getString("transferCallToQueue"));
            alert.setHeaderText(ApplicationContext.getResource().getString("transferCallToQueue"));
            alert.setContentText(String.format(ApplicationContext.getResource().getString("transferQuestion"), queue.getEsdName()));
            final Optional<ButtonType> result = alert.showAndWait();
            if (result.get() != ButtonType.OK) {
                return;
            }
            // The dialog id has to parse as an int; consultCall gets the pilot contact's phone
            // number.
            callManager.consultCall(Integer.parseInt(activeCall.getId()), queueContact.getPhoneNumber());
            callManager.focusCallStage();
        }
    }

    /**
     * Steps back one message, wrapping to the last; the flag stops the next refresh from also
     * stepping.
     */
    public void teamMessagesBefore() {
        isUserChangedTeamMessage = true;
        selectTeamMessage(selectedTeamMessage - 1);
    }

    /**
     * Steps forward one message; past the end it wraps to the first.
     */
    public void teamMessagesNext() {
        isUserChangedTeamMessage = true;
        selectTeamMessage(selectedTeamMessage + 1);
    }

    /**
     * Creates the pie slices and the points of the three bar charts once. Each chart uses the
     * order reserved, work, talk, hold, ready, not ready, with one colour per state shared by all
     * charts. Nodes are styled only after the data is added, because a data item gets its node
     * when it joins a chart.
     */
    public void initiliazeStats() {


        // Equal starting values of 20 give six same-size slices until the first real-time tick.
        totalReservedTime = new PieChart.Data(null, 20);
        totalWorkTime = new PieChart.Data(null, 20);
        totalTalkTime = new PieChart.Data(null, 20);
        totalHoldTime = new PieChart.Data(null, 20);
        totalReadyTime = new PieChart.Data(null, 20);
        totalNotReadyTime = new PieChart.Data(null, 20);
        final ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList(new PieChart.Data[]{totalReservedTime, totalWorkTime, totalTalkTime, totalHoldTime, totalReadyTime, totalNotReadyTime});

        statusChart.getData().addAll(pieChartData);

        totalReservedTime.getNode().setStyle("-fx-pie-color: #450E9F");
        MiscMethods.addToolTip(totalReservedTime, STATUS_RESERVED);
        totalWorkTime.getNode().setStyle("-fx-pie-color: #0D70B1");
        MiscMethods.addToolTip(totalWorkTime, STATUS_WORK);
        totalTalkTime.getNode().setStyle("-fx-pie-color: #F2A533");
        MiscMethods.addToolTip(totalTalkTime, STATUS_TALK);
        totalHoldTime.getNode().setStyle("-fx-pie-color: #B11F97");
        MiscMethods.addToolTip(totalHoldTime, STATUS_HOLD);
        totalReadyTime.getNode().setStyle("-fx-pie-color: #22BB0D");
        MiscMethods.addToolTip(totalReadyTime, STATUS_READY);
        totalNotReadyTime.getNode().setStyle("-fx-pie-color: #ED4553");
        MiscMethods.addToolTip(totalNotReadyTime, STATUS_NOT_READY);

        // Bar points use the STATUS_ strings as categories and start at 0.
        avgDurationReservedTime = new XYChart.Data<>(STATUS_RESERVED, 0);
        avgDurationWorkTime = new XYChart.Data<>(STATUS_WORK, 0);
        avgDurationTalkTime = new XYChart.Data<>(STATUS_TALKING, 0);
        avgDurationHoldTime = new XYChart.Data<>(STATUS_HOLD, 0);
        avgDurationReadyTime = new XYChart.Data<>(STATUS_READY, 0);
        avgDurationNotReadyTime = new XYChart.Data<>(STATUS_NOT_READY, 0);

        XYChart.Series<String, Integer> avgDurationSeries = new XYChart.Series<>();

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

        longestDurationReservedTime = new XYChart.Data<>(STATUS_RESERVED, 0);
        longestDurationWorkTime = new XYChart.Data<>(STATUS_WORK, 0);
        longestDurationTalkTime = new XYChart.Data<>(STATUS_TALKING, 0);
        longestDurationHoldTime = new XYChart.Data<>(STATUS_HOLD, 0);
        longestDurationReadyTime = new XYChart.Data<>(STATUS_READY, 0);
        longestDurationNotReadyTime = new XYChart.Data<>(STATUS_NOT_READY, 0);

        XYChart.Series<String, Integer> longestDurationSeries = new XYChart.Series<>();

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

        totalDurationReservedTime = new XYChart.Data<>(STATUS_RESERVED, 0);
        totalDurationWorkTime = new XYChart.Data<>(STATUS_WORK, 0);
        totalDurationTalkTime = new XYChart.Data<>(STATUS_TALKING, 0);
        totalDurationHoldTime = new XYChart.Data<>(STATUS_HOLD, 0);
        totalDurationReadyTime = new XYChart.Data<>(STATUS_READY, 0);
        totalDurationNotReadyTime = new XYChart.Data<>(STATUS_NOT_READY, 0);

        XYChart.Series<String, Integer> totalDurationSeries = new XYChart.Series<>();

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
     * User events store the new user and refresh the labels and the state; dialog events go to
     * handleDialog. Both are replayed with Platform.runLater.
     */
    public void initializeListeners() {
        // after a reconnect the new connection needs the main controller too
        ConnectionManager.getConnection().setMainController(this);
        ConnectionManager.getConnection().addUserEventListener(finesseUser -> {
            Platform.runLater(() -> {
                ApplicationContext.getInstance().register(finesseUser);
                setUserInfoLabel();
                setStatusInfoLabel();
                updateState();
            });
        });

        ConnectionManager.getConnection().addDialogEventListener(dialog -> {
            Platform.runLater(() -> handleDialog(dialog));
        });
    }

    /**
     * Starts team message alerts when a wallboard and a team are available; otherwise hides the
     * team message pane and moves the panels below it up.
     */
    public void initializeAlerts() {
        if (MiscMethods.isWallBoardAvailable() && !ApplicationContext.getSettings().getTeam().isEmpty()) {
            printedAlerts = new ArrayList<String>();
            teamMessages = new ArrayList<AlertsModel.AlertModel>();
            selectedTeamMessage = 0;
            isUserChangedTeamMessage = false;
            api = new RESTApi();
            updateAlerts();
        } else {
            teamMessagePane.setVisible(false);

            // The five panels below the hidden message pane all move up by the same 75 px.
            double minusValue = 75d;
            myCallsPanel.setLayoutY(myCallsPanel.getLayoutY() - minusValue);
            oldestInQueuePanel.setLayoutY(oldestInQueuePanel.getLayoutY() - minusValue);
            callInQueuePanel.setLayoutY(callInQueuePanel.getLayoutY() - minusValue);
            breakDurationPanel.setLayoutY(breakDurationPanel.getLayoutY() - minusValue);
            tabPaneQueues.setLayoutY(tabPaneQueues.getLayoutY() - minusValue);
        }
    }

    /**
     * Pins the first column of each queue table to the table width minus a margin (90 px for the
     * own-queue tables, 10 px for the other queues). It also fixes rows at 30 px, the height
     * createQueuesTable uses.
     */
    public void initializeQueueTables() {
        myQueuesTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        TableColumn<AgentCSQStats, String> myQueuesTableC1 = (TableColumn<AgentCSQStats, String>) myQueuesTable.getColumns().get(0);
        myQueuesTableC1.prefWidthProperty().bind(myQueuesTable.widthProperty().subtract(90 + 0));
        myQueuesTableC1.maxWidthProperty().bind(myQueuesTableC1.prefWidthProperty());
        myQueuesTableC1.setResizable(false);

        otherQueuesTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        TableColumn<VoiceIAQStats, String> otherQueuesTableC1 = (TableColumn<VoiceIAQStats, String>) otherQueuesTable.getColumns().get(0);
        otherQueuesTableC1.prefWidthProperty().bind(otherQueuesTable.widthProperty().subtract(10 + 0));
        otherQueuesTableC1.maxWidthProperty().bind(otherQueuesTableC1.prefWidthProperty());
        otherQueuesTableC1.setResizable(false);

        myQueuesTableLocal.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        TableColumn<QueueLocal, String> myQueuesTableLocalC1 = (TableColumn<QueueLocal, String>) myQueuesTableLocal.getColumns().get(0);
        myQueuesTableLocalC1.prefWidthProperty().bind(myQueuesTableLocal.widthProperty().subtract(90 + 0));
        myQueuesTableLocalC1.maxWidthProperty().bind(myQueuesTableLocalC1.prefWidthProperty());
        myQueuesTableLocalC1.setResizable(false);

        myQueuesTable.setFixedCellSize(30);
        otherQueuesTable.setFixedCellSize(30);
        myQueuesTableLocal.setFixedCellSize(30);
    }

    public void openCorpDirPanel() {
        phoneBookContentPanel.getChildren().clear();
        phoneBookContentPanel.getChildren().add(corpDirPanel);
        selectedPhoneTabStyle("corp-dir");
    }

    public void openFinessePhonebookPanel() {
        phoneBookContentPanel.getChildren().clear();
        phoneBookContentPanel.getChildren().add(phonebookPanel);
        selectedPhoneTabStyle("fin-book");
    }

    /**
     * Refreshes the list before showing it; when the local phone book is not available, the tab
     * does not switch.
     */
    public void openMyContactsPanel() {
        myContactsNoResults.setVisible(false);
        myContactsNoResults.setManaged(false);
        LocalPhones localPhones = callController.getLocalPhonebook().getPhoneBooks();
        if (localPhones == null) return;
        addMyContactsResults(localPhones);
        phoneBookContentPanel.getChildren().clear();
        phoneBookContentPanel.getChildren().add(myContactsPanel);
        selectedPhoneTabStyle("my-contacts");
    }

    /**
     * Only the chosen phone book sub-tab keeps its selected style class.
     */
    public void selectedPhoneTabStyle(String selectedTab) {
        corpDirButton.getStyleClass().remove("corp-dir-button-selected");
        myContactsButton.getStyleClass().remove("my-contacts-button-selected");
        finPhonebookButton.getStyleClass().remove("fin-pb-button-selected");

        if (selectedTab.equals("corp-dir")) {
            corpDirButton.getStyleClass().add("corp-dir-button-selected");
        } else if (selectedTab.equals("my-contacts")) {
            myContactsButton.getStyleClass().add("my-contacts-button-selected");
        } else if (selectedTab.equals("fin-book")) {
            finPhonebookButton.getStyleClass().add("fin-pb-button-selected");
        }
    }
        
        
        /**
         * Runs a directory search and replaces the form with the results. A null from
         * searchCUCMEndUsers (empty criteria or an error, already reported) leaves the form. The
         * caption quotes the non-empty fields joined by spaces: name Ann and department Sales give
         * Searching: "Ann Sales" with the localized word.
         */
        public void corpDirectorySearch()
        {
                corpDirNoResults.setVisible(false);
                corpDirNoResults.setManaged(false);
                
                List<AXLConnection.CUCMEndUser> users = searchCUCMEndUsers();
                if (users == null)
                {
                        return;
                }
                corpDirPanel.getChildren().clear();
                String searchingText = "   " + ApplicationContext.getResource().getString("searching") + ": " + "\"";
                boolean isFirst = true;
                if (!corpDirName.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += corpDirName.getText();
                }
                if (!corpDirSurname.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += corpDirSurname.getText();
                }
                if (!corpDirDepartment.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += corpDirDepartment.getText();
                }
                searchingText += "\"";
                corpDirSearchText.setText(searchingText);
                corpDirPanel.getChildren().add(corpDirSearchResults);
                addCorpDirResults(users);
        }
        
        /**
         * Back to the search form; the last criteria stay in their fields.
         */
        public void corpDirectorySearchAgain()
        {
                corpDirPanel.getChildren().clear();
                corpDirPanel.getChildren().add(corpDirSearch);
        }
        
        public void phonebookSearchAgain()
        {
                phonebookPanel.getChildren().clear();
                phonebookPanel.getChildren().add(phonebookSearch);
        }
        
        /**
         * Same flow as corpDirectorySearch, over the phone books, with name and surname only.
         */
        public void phonebookSearch()
        {
                phonebookNoResults.setVisible(false);
                phonebookNoResults.setManaged(false);
                
                List<Contacts.Contact> users = searchPhonebookUsers();
                if (users == null)
                {
                        return;
                }
                phonebookPanel.getChildren().clear();
                String searchingText = "   " + ApplicationContext.getResource().getString("searching") + ": " + "\"";
                boolean isFirst = true;
                if (!phonebookName.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += phonebookName.getText();
                }
                if (!phonebookSurname.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += phonebookSurname.getText();
                }
                searchingText += "\"";
                phonebookSearchText.setText(searchingText);
                phonebookPanel.getChildren().add(phonebookSearchResults);
                addPhoneBookResults(users);
        }
        
        /**
         * Opens the corporate directory tab with both search forms reset. Without an AXL
         * connection, the inputs of both forms are hidden and their no-connection notes shown.
         */
        public void initiatePhoneBooks()
        { 
                openCorpDirPanel();
                corpDirPanel.getChildren().clear();
                corpDirectorySearchAgain();
                phonebookSearchAgain();
                if (ApplicationContext.getAXLConnection() == null)
                {
                        corpDirNoCon.setVisible(true);
                        corpDirNameLbl.setVisible(false);
                        corpDirSurnameLbl.setVisible(false);
                        corpDirDepartmentLbl.setVisible(false);
                        corpDirName.setVisible(false);
                        corpDirSurname.setVisible(false);
                        corpDirDepartment.setVisible(false);
                        corpDirSearchButton.setVisible(false);

                        phonebookNoCon.setVisible(true);
                        phonebookName.setVisible(false);
                        phonebookSurname.setVisible(false);
                        phonebookSearchButton.setVisible(false);
                }
        }
        
        /**
         * Returns null after an info alert when all three fields are empty, or after an error
         * alert when the query throws; otherwise it returns the AXL result for the three fields.
         */
        public List<AXLConnection.CUCMEndUser> searchCUCMEndUsers()
        {
                try
                {
                        if (corpDirName.getText().isEmpty() && corpDirSurname.getText().isEmpty() && corpDirDepartment.getText().isEmpty())
                        {
                                MiscMethods.showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("pleaseEnterASearchCriteria"));
                                return null;
                        }
                        
                        return ApplicationContext.getAXLConnection().getCUCMEndUsers(corpDirName.getText(), corpDirSurname.getText(), corpDirDepartment.getText(), -999);
                }
                catch (Exception e)
                {
                        ApplicationContext.getLogger().log("MainController", "List<AXLConnection.CUCMEndUser> searchCUCMEndUsers()", e.getMessage(), e);
                        MiscMethods.showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("anErrorOccured"), ApplicationContext.getResource().getString("anErrorOccured"), e.getMessage());
                        return null;
                }
        }
        
        /**
         * Case-insensitive substring match over every contact of every phone book: each non-empty
         * field must match, and an empty field matches everything. For example, name "an" matches
         * Ann and Dana. Returns an empty list when no phone books are loaded, and null after an
         * alert.
         */
        public List<Contacts.Contact> searchPhonebookUsers()
        {
                List<Contacts.Contact> result = new ArrayList<>();
                try
                {
                        if (phonebookName.getText().isEmpty() && phonebookSurname.getText().isEmpty())
                        {
                                MiscMethods.showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("pleaseEnterASearchCriteria"));
                                return null;
                        }
                        if (ApplicationContext.getPhoneBooks().getPhoneBooks() != null)
                        {
                                for (PhoneBooks.PhoneBook phoneBookObj : ApplicationContext.getPhoneBooks().getPhoneBooks())
                                {
                                        for (Contacts.Contact contact : phoneBookObj.getContacts().getContacts())
                                        {
                                                if (!phonebookName.getText().isEmpty())
                                                {
                                                        boolean nameMatch = contact.getFirstName().toLowerCase().contains(phonebookName.getText().toLowerCase());
                                                        if (!nameMatch)
                                                        {
                                                                continue;
                                                        }
                                                }
                                                if (!phonebookSurname.getText().isEmpty())
                                                {
                                                        boolean surnameMatch = contact.getLastName().toLowerCase().contains(phonebookSurname.getText().toLowerCase());
                                                        if (!surnameMatch)
                                                        {
                                                                continue;
                                                        }
                                                }
                                                result.add(contact);
                                        }
                                }
                        }
                        return result;
                }
                catch (Exception e)
                {
                        ApplicationContext.getLogger().log("MainController", "List<Contacts.Contact> searchPhonebookUsers()", e.getMessage(), e);
                        MiscMethods.showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("anErrorOccured"), ApplicationContext.getResource().getString("anErrorOccured"), e.getMessage());
                        return null;
                }
        }
        
        /**
         * Lists users sorted by upper-cased last name and skips the agent's own extension. A
         * letter header goes before the first user of each new initial, and before every user with
         * an empty last name. Each row has a call button, plus an add button when uniqueCheck
         * returns false for the extension.
         */
        public void addCorpDirResults(List<AXLConnection.CUCMEndUser> users)
        {
                corpDirSearchListPanel.getChildren().clear();
		users.sort(new Comparator<AXLConnection.CUCMEndUser>()
		{
			@Override
			public int compare(AXLConnection.CUCMEndUser o1, AXLConnection.CUCMEndUser o2)
			{
				// Sorts the caller's list in place.
				return o1.getLastName().toUpperCase().compareTo(o2.getLastName().toUpperCase());
			}
		});
                int count = 0;
                char lastFirstLetter = ' ';
                for (final AXLConnection.CUCMEndUser user : users)
                {
                        if (user.getExtension().equals(ApplicationContext.getUser().getExtension() + ""))
                        {
                                continue;
                        }
                        
                        VBox pane = new VBox();
                        pane.getStyleClass().add("corp-dir-search-result");
                        pane.setPrefWidth(-1);
                        
			TextFlow fullName = new TextFlow();
                        fullName.setPrefWidth(-1);
                        
                        Label name = new Label();
                        name.getStyleClass().addAll("fourteen-px", "roboto");
                        name.setText(user.getFirstName() + " ");
                        Label surName = new Label();
                        surName.getStyleClass().addAll("fourteen-px", "roboto-bold");
                        surName.setText(user.getLastName());
                        
                        fullName.getChildren().addAll(name, surName);
			VBox.setVgrow(fullName, Priority.NEVER);
			
                        Label number = new Label();
                        number.setPrefWidth(-1);
			number.getStyleClass().addAll("fourteen-px", "roboto");
			number.setText(user.getExtension());
			
                        Button callButton = new Button();
			callButton.getStyleClass().add("answer-button");
			callButton.setPrefHeight(22);
			callButton.setMaxHeight(22);
			callButton.setMinHeight(22);
			callButton.setPrefWidth(22);
			callButton.setMaxWidth(22);
			callButton.setMinWidth(22);
                        callButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					callController.makeCallFromMain(user.getExtension());
				} 
			});
			
                        Button addButton = new Button();
			addButton.getStyleClass().add("add-button");
			addButton.setPrefHeight(22);
			addButton.setMaxHeight(22);
			addButton.setMinHeight(22);
			addButton.setPrefWidth(22);
			addButton.setMaxWidth(22);
			addButton.setMinWidth(22);
                        addButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
                                        drawAddPhonePanel(0, PhoneOperations.Add, user.getFirstName(), user.getLastName(), user.getExtension(), false, false);
				} 
			});
			
                        Separator line = new Separator();
                        line.setStyle("-fx-background-color: #CCCBD0");
                        
			char firstLetter;
			if (user.getLastName().length() > 0)
			{
			        firstLetter = user.getLastName().charAt(0);
			}
			else
			{
                                firstLetter = ' ';
			}
			
                        // Example: Adams, Allen and Brown produce headers A and B; initials are
                        // compared upper-cased, so adams and Allen share A.
                        if (Character.toUpperCase(lastFirstLetter) != Character.toUpperCase(firstLetter) || (firstLetter == ' ' && lastFirstLetter == ' '))
			{
				Label firstLetterLbl = new Label();
				firstLetterLbl.getStyleClass().addAll("searching-text", "avenir-roman", "roboto");
				firstLetterLbl.setText("   " + Character.toUpperCase(firstLetter) + "");
				
                                HBox header = new HBox(firstLetterLbl);
				header.setAlignment(Pos.CENTER_LEFT);
                                header.getStyleClass().addAll("searching-text");
				corpDirSearchListPanel.getChildren().add(header);
				lastFirstLetter = firstLetter;
			}
			
			HBox p = new HBox();
			p.setSpacing(8);
			p.setPadding(new Insets(8, 8, 8, 8));
			VBox.setVgrow(p, Priority.NEVER);
			
                        HBox spacer = new HBox();
			HBox.setHgrow(spacer, Priority.ALWAYS);
			
			VBox.setVgrow(number, Priority.NEVER);
			VBox.setVgrow(callButton, Priority.NEVER);
			VBox.setVgrow(addButton, Priority.NEVER);
                        
                        if (callController.getLocalPhonebook().uniqueCheck(user.getExtension()))
                        {
                                p.getChildren().addAll(number, spacer ,callButton);
                        }
                        else
                        {
                                p.getChildren().addAll(number, spacer ,callButton, addButton);
                        }
			
			pane.getChildren().addAll(fullName, p, line);
			corpDirSearchListPanel.getChildren().add(pane);
                        count++;
                }
                // Skipped own-extension entries are not counted, so a result holding only the
                // agent shows the no-results note.
                if (count == 0)
                {
                        corpDirNoResults.setVisible(true);
                        corpDirNoResults.setManaged(true);
                }
        }
        
        /**
         * Same layout as addCorpDirResults for phone book contacts, keyed on the phone number; its
         * add button opens the form marked as coming from the phone book.
         */
        public void addPhoneBookResults(List<Contacts.Contact> users)
        {
                phonebookSearchListPanel.getChildren().clear();
		users.sort(new Comparator<Contacts.Contact>()
		{
			@Override
			public int compare(Contacts.Contact o1, Contacts.Contact o2)
			{
				return o1.getLastName().toUpperCase().compareTo(o2.getLastName().toUpperCase());
			}
		});
                int count = 0;
                char lastFirstLetter = ' ';
                for (final Contacts.Contact user : users)
                {
                        if (user.getPhoneNumber().equals(ApplicationContext.getUser().getExtension() + ""))
                        {
                                continue;
                        }
                        
                        VBox pane = new VBox();
                        pane.getStyleClass().add("corp-dir-search-result");
                        pane.setPrefWidth(-1);
                        
			TextFlow fullName = new TextFlow();
                        fullName.setPrefWidth(-1);
                        
                        Label name = new Label();
                        name.getStyleClass().addAll("fourteen-px", "roboto");
                        name.setText(user.getFirstName() + " ");
                        Label surName = new Label();
                        surName.getStyleClass().addAll("fourteen-px", "roboto-bold");
                        surName.setText(user.getLastName());
                        
                        fullName.getChildren().addAll(name, surName);
			VBox.setVgrow(fullName, Priority.NEVER);
			
                        Label number = new Label();
			number.getStyleClass().addAll("fourteen-px", "roboto");
			number.setText(user.getPhoneNumber());
			
                        Button callButton = new Button();
			callButton.getStyleClass().add("answer-button");
			callButton.setPrefHeight(22);
			callButton.setMaxHeight(22);
			callButton.setMinHeight(22);
			callButton.setPrefWidth(22);
			callButton.setMaxWidth(22);
			callButton.setMinWidth(22);
                        callButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					callController.makeCallFromMain(user.getPhoneNumber());
				} 
			});
			
                        Button addButton = new Button();
			addButton.getStyleClass().add("add-button");
			addButton.setPrefHeight(22);
			addButton.setMaxHeight(22);
			addButton.setMinHeight(22);
			addButton.setPrefWidth(22);
			addButton.setMaxWidth(22);
			addButton.setMinWidth(22);
                        addButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
                                        drawAddPhonePanel(0, PhoneOperations.Add, user.getFirstName(), user.getLastName(), user.getPhoneNumber(), false, true);
				} 
			});
			
                        Separator line = new Separator();
                        line.setStyle("-fx-background-color: #CCCBD0");
                        
			char firstLetter;
			if (user.getLastName().length() > 0)
			{
			        firstLetter = user.getLastName().charAt(0);
			}
			else
			{
                                firstLetter = ' ';
			}
			
                        if (Character.toUpperCase(lastFirstLetter) != Character.toUpperCase(firstLetter) || (firstLetter == ' ' && lastFirstLetter == ' '))
			{
				Label firstLetterLbl = new Label();
				firstLetterLbl.getStyleClass().addAll("searching-text", "avenir-roman", "roboto");
				firstLetterLbl.setText("   " + Character.toUpperCase(firstLetter) + "");
				
                                HBox header = new HBox(firstLetterLbl);
				header.setAlignment(Pos.CENTER_LEFT);
                                header.setPrefHeight(-1);
				header.setMinHeight(Region.USE_PREF_SIZE);
				header.setMaxHeight(Region.USE_PREF_SIZE);
                                header.getStyleClass().addAll("searching-text");
				phonebookSearchListPanel.getChildren().add(header);
				lastFirstLetter = firstLetter;
			}
			
			HBox p = new HBox();
			p.setSpacing(8);
			p.setPadding(new Insets(8, 8, 8, 8));
			VBox.setVgrow(p, Priority.NEVER);
			
                        HBox spacer = new HBox();
			HBox.setHgrow(spacer, Priority.ALWAYS);
			
			VBox.setVgrow(number, Priority.NEVER);
			VBox.setVgrow(callButton, Priority.NEVER);
			VBox.setVgrow(addButton, Priority.NEVER);
                        
                        if (callController.getLocalPhonebook().uniqueCheck(user.getPhoneNumber()))
                        {
                                p.getChildren().addAll(number, spacer ,callButton);
                        }
                        else
                        {
                                p.getChildren().addAll(number, spacer ,callButton, addButton);
                        }
			
			pane.getChildren().addAll(fullName, p, line);
			phonebookSearchListPanel.getChildren().add(pane);
                        count++;
                }
                if (count == 0)
                {
                        phonebookNoResults.setVisible(true);
                        phonebookNoResults.setManaged(true);
                }
        }

    /**
     * Lists the agent's own entries from the local phone book, sorting that list in place by
     * upper-cased last name; each row gets delete, edit and call buttons. Entries of other agents
     * and the agent's own extension are skipped.
     */
    public void addMyContactsResults(LocalPhones phones) {
        myContactsListPanel.getChildren().clear();
        phones.getList().sort(new Comparator<LocalPhones.LocalPhone>() {
            @Override
            public int compare(LocalPhones.LocalPhone o1, LocalPhones.LocalPhone o2) {
                return o1.getLastName().toUpperCase().compareTo(o2.getLastName().toUpperCase());
            }
        });
        int count = 0;
        char lastFirstLetter = ' ';
        for (LocalPhones.LocalPhone phone : phones.getList()) {
            if (!phone.getAgent().equals(ApplicationContext.getUser().getLoginId()) || phone.getExtension().equals(ApplicationContext.getUser().getExtension() + "")) {
                continue;
            }

            VBox pane = new VBox();
            pane.getStyleClass().add("corp-dir-search-result");
            pane.setPrefWidth(-1);

            TextFlow fullName = new TextFlow();
            fullName.setPrefWidth(-1);

            Label name = new Label();
            name.getStyleClass().addAll("fourteen-px", "roboto");
            name.setText(phone.getFirstName() + " ");

            Label surName = new Label();
            surName.getStyleClass().addAll("fourteen-px", "roboto-bold");
            surName.setText(phone.getLastName());

            fullName.getChildren().addAll(name, surName);

            Label number = new Label();
            number.setPrefWidth(190);
            number.getStyleClass().addAll("fourteen-px", "roboto");
            number.setText(phone.getExtension());

            Button callButton = new Button();
            callButton.getStyleClass().add("answer-button");
            callButton.setPrefHeight(22);
            callButton.setMaxHeight(callButton.getPrefHeight());
            callButton.setMinHeight(callButton.getPrefHeight());
            callButton.setPrefWidth(22);
            callButton.setMaxWidth(callButton.getPrefWidth());
            callButton.setMinWidth(callButton.getPrefWidth());
            callButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    callController.makeCallFromMain(phone.getExtension());
                }
            });

            Button editButton = new Button();
            editButton.getStyleClass().add("edit-button");
            editButton.setPrefHeight(22);
            editButton.setMaxHeight(editButton.getPrefHeight());
            editButton.setMinHeight(editButton.getPrefHeight());
            editButton.setPrefWidth(22);
            editButton.setMaxWidth(editButton.getPrefWidth());
            editButton.setMinWidth(editButton.getPrefWidth());
            editButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    drawAddPhonePanel(phone.getId(),
                            PhoneOperations.Edit,
                            phone.getFirstName(),
                            phone.getLastName(),
                            phone.getExtension(),
                            true, false);
                }
            });

            Button deleteButton = new Button();
            deleteButton.getStyleClass().add("delete-button");
            deleteButton.setPrefHeight(22);
            deleteButton.setMaxHeight(deleteButton.getPrefHeight());
            deleteButton.setMinHeight(deleteButton.getPrefHeight());
            deleteButton.setPrefWidth(22);
            deleteButton.setMaxWidth(deleteButton.getPrefWidth());
            deleteButton.setMinWidth(deleteButton.getPrefWidth());
            deleteButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // setEditPhone has to accept the id before the delete form opens.
                    if (callController.getLocalPhonebook().setEditPhone(phone.getId())) {
                        drawAddPhonePanel(phone.getId(),
                                PhoneOperations.Delete,
                                phone.getFirstName(),
                                phone.getLastName(),
                                phone.getExtension(),
                                true, false);
                    }
                }
            });

            Separator line = new Separator();
            line.setStyle("-fx-background-color: #CCCBD0");

            char firstLetter;
            if (phone.getLastName().length() > 0) {
                firstLetter = phone.getLastName().charAt(0);
            } else {
                firstLetter = ' ';
            }

            // Letter header before the first contact of each new last-name initial
            if (Character.toUpperCase(lastFirstLetter) != Character.toUpperCase(firstLetter)
                    || (firstLetter == ' ' && lastFirstLetter == ' ')) {
                Label firstLetterLbl = new Label();
                firstLetterLbl.getStyleClass().addAll("searching-text", "avenir-roman", "roboto");
                firstLetterLbl.setText("   " + Character.toUpperCase(firstLetter) + "");
                HBox header = new HBox(firstLetterLbl);
                header.setAlignment(Pos.CENTER_LEFT);
                header.setPrefHeight(-1);
                header.setMinHeight(HBox.USE_PREF_SIZE);
                header.setMaxHeight(HBox.USE_PREF_SIZE);
                header.getStyleClass().addAll("searching-text");
                myContactsListPanel.getChildren().add(header);
                lastFirstLetter = firstLetter;
            }

            HBox p = new HBox();
            p.setSpacing(8);
            p.setPadding(new Insets(8, 8, 8, 8));
            VBox.setVgrow(p, Priority.NEVER);

            HBox spacer = new HBox();
            HBox.setHgrow(spacer, Priority.ALWAYS);

            VBox.setVgrow(number, Priority.NEVER);
            VBox.setVgrow(callButton, Priority.NEVER);
            VBox.setVgrow(deleteButton, Priority.NEVER);
            VBox.setVgrow(editButton, Priority.NEVER);

            p.getChildren().addAll(number, spacer, deleteButton, editButton, callButton);

            pane.getChildren().addAll(fullName, p, line);
            myContactsListPanel.getChildren().add(pane);
            count += 1;
        }
        if (count == 0) {
            myContactsNoResults.setVisible(true);
            myContactsNoResults.setManaged(true);
        }
    }

    /**
     * Builds a centred 300 × 300 contact form for Add, Edit or Delete with the fields prefilled.
     * The two flags choose which view is refreshed after success: My Contacts, the phone book, or
     * else the directory search. The form closes only when the local phone book call reports
     * success.
     */
    public void drawAddPhonePanel(int id, PhoneOperations operation, String firstNameText, String lastNameText, String numberText, Boolean fromMyContacts, Boolean fromPhonebook) {
        addPhonePanel.getChildren().clear();

        Pane container = new Pane();
        container.getStyleClass().add("white-background");
        container.setStyle("-fx-border-radius: 10 10 10 10; -fx-background-radius: 10 10 10 10;");
        int width = 300;
        int height = 300;
        container.setPrefWidth(width);
        container.setMaxWidth(width);
        container.setMinWidth(width);
        container.setPrefHeight(height);
        container.setMaxHeight(height);
        container.setMinHeight(height);

        int elementWidth = 200;
        int elementHeight = 30;
        int elementSpacing = 20;
        int totalElementHeight = 0;

        TextField firstName = new TextField();
        firstName.setPrefWidth(elementWidth);
        firstName.setMaxWidth(elementWidth);
        firstName.setMinWidth(elementWidth);
        firstName.setPrefHeight(elementHeight);
        firstName.setMaxHeight(elementHeight);
        firstName.setMinHeight(elementHeight);
        firstName.getStyleClass().addAll("corp-dir-search", "fifteen-px", "avenir-bold", "top-dark-grey,bold");
        firstName.setPromptText(ApplicationContext.getResource().getString("firstName"));
        // Elements are 200 px wide and centred in 300: x = 150 - 100 = 50.
        firstName.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;

        TextField lastName = new TextField();
        lastName.setPrefWidth(elementWidth);
        lastName.setMaxWidth(elementWidth);
        lastName.setMinWidth(elementWidth);
        lastName.setPrefHeight(elementHeight);
        lastName.setMaxHeight(elementHeight);
        lastName.setMinHeight(elementHeight);
        lastName.getStyleClass().addAll("corp-dir-search", "fifteen-px", "avenir-bold", "top-dark-grey,bold");
        lastName.setPromptText(ApplicationContext.getResource().getString("lastName"));
        lastName.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;

        TextField number = new TextField();
        number.setPrefWidth(elementWidth);
        number.setMaxWidth(elementWidth);
        number.setMinWidth(elementWidth);
        number.setPrefHeight(elementHeight);
        number.setMaxHeight(elementHeight);
        number.setMinHeight(elementHeight);
        number.getStyleClass().addAll("corp-dir-search", "fifteen-px", "avenir-bold", "top-dark-grey,bold");
        number.setPromptText(ApplicationContext.getResource().getString("number"));
        number.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;

        Button action = new Button();
        action.setPrefWidth(elementWidth);
        action.setMaxWidth(elementWidth);
        action.setMinWidth(elementWidth);
        action.setPrefHeight(elementHeight);
        action.setMaxHeight(elementHeight);
        action.setMinHeight(elementHeight);
        if (operation == PhoneOperations.Add) {
            action.getStyleClass().addAll("green-background", "white", "twenty-px", "avenir-roman", "button-ready", "bold-nine");
        } else if (operation == PhoneOperations.Edit) {
            action.getStyleClass().addAll("orange-background", "white", "twenty-px", "avenir-roman", "button-ready", "bold-nine");
        } else if (operation == PhoneOperations.Delete) {
            action.getStyleClass().addAll("red-background", "white", "twenty-px", "avenir-roman", "button-ready", "bold-nine");
        }
        // The button text is the operation's toString.
        action.setText(operation.toString());
        action.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;

        if (operation == PhoneOperations.Add) {
            action.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // On success the originating list is redrawn, and an open directory or phone
                    // book result list is searched again so its rows reflect the new entry.
                    if (callController.getLocalPhonebook().addPhoneFromMain(firstName.getText(), lastName.getText(), number.getText(), true)) {
                        if (fromMyContacts) {
                            openMyContactsPanel();
                            if (corpDirPanel.getChildren().contains(corpDirSearchResults)) {
                                corpDirectorySearch();
                            }
                        } else if (fromPhonebook) {
                            openFinessePhonebookPanel();
                            if (phonebookPanel.getChildren().contains(phonebookSearchResults)) {
                                phonebookSearch();
                            }
                        } else {
                            corpDirectorySearch();
                        }

                        closeAddPhonePanel();
                    }
                }
            });
        } else if (operation == PhoneOperations.Edit) {
            action.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // editPhoneFromMain and deletePhoneFromMain take no id, so the entry is chosen
                    // by setEditPhone first.
                    if (callController.getLocalPhonebook().setEditPhone(id)) {
                        if (callController.getLocalPhonebook().editPhoneFromMain(firstName.getText(), lastName.getText(), number.getText(), true)) {
                            if (fromMyContacts) {
                                openMyContactsPanel();
                                if (corpDirPanel.getChildren().contains(corpDirSearchResults)) {
                                    corpDirectorySearch();
                                }
                            } else {
                                corpDirectorySearch();
                            }

                            closeAddPhonePanel();
                        }
                    }
                }
            });
        } else if (operation == PhoneOperations.Delete) {
            action.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (callController.getLocalPhonebook().setEditPhone(id)) {
                        if (callController.getLocalPhonebook().deletePhoneFromMain()) {
                            if (fromMyContacts) {
                                openMyContactsPanel();
                                if (corpDirPanel.getChildren().contains(corpDirSearchResults)) {
                                    corpDirectorySearch();
                                }
                            } else {
                                corpDirectorySearch();
                            }

                            closeAddPhonePanel();
                        }
                    }
                }
            });
        }

        Button back = new Button();
        back.setPrefWidth(elementWidth);
        back.setMaxWidth(elementWidth);
        back.setMinWidth(elementWidth);
        back.setPrefHeight(elementHeight);
        back.setMaxHeight(elementHeight);
        back.setMinHeight(elementHeight);
        back.getStyleClass().addAll("grey-background", "white", "twenty-px", "avenir-roman", "button-ready", "bold-nine");
        back.setText(ApplicationContext.getResource().getString("back"));
        back.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;
        back.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                closeAddPhonePanel();
            }
        });

        // Five elements of 30 px with 20 px gaps total 250, so the first starts at 150 - 125 = 25
        // and the rest at 75, 125, 175 and 225.
        int positionY = height / 2 - totalElementHeight / 2;
        firstName.setLayoutY(positionY);
        positionY += elementHeight + elementSpacing;
        lastName.setLayoutY(positionY);
        positionY += elementHeight + elementSpacing;
        number.setLayoutY(positionY);
        positionY += elementHeight + elementSpacing;
        action.setLayoutY(positionY);
        positionY += elementHeight + elementSpacing;
        back.setLayoutY(positionY);


        // Centred using the stage's current width and height.
        container.setLayoutX(mainManager.getStage().getWidth() / 2 - width / 2);
        container.setLayoutY(mainManager.getStage().getHeight() / 2 - height / 2);
        container.getChildren().addAll(firstName, lastName, number, action, back);


        firstName.setText(firstNameText);
        lastName.setText(lastNameText);
        number.setText(numberText);
        // Delete shows the entry read-only.
        if (operation == PhoneOperations.Delete) {
            firstName.setDisable(true);
            lastName.setDisable(true);
            number.setDisable(true);
        }

        addPhonePanel.getChildren().add(container);
        addPhonePanel.toFront();
    }

    public void openTeamPanel() {

        contentPanel.getChildren().clear();
        contentPanel.getChildren().add(teamPanel);
        selectedTabStyle("team");
    }

    public void openQueuesPanel() {
        contentPanel.getChildren().clear();
        contentPanel.getChildren().add(queuePanel);
        selectedTabStyle("queue");
    }

    public void openCustomerPanel() {
        contentPanel.getChildren().clear();
        contentPanel.getChildren().add(customerPanel);
        selectedTabStyle("customer");
    }
	
	/**
	 * Colours the calls-in-queue and oldest-in-queue tiles against two levels each: level 2 red,
	 * level 1 orange, otherwise transparent with green text. Only level 1 crossings force the
	 * window up, once per crossing, and play the audible alert; passive mode suppresses both.
	 */
	public void thresholdChanges(int callInQueues, long oldestInQueue) {
		
		
		Boolean callInQueuesPassed = false;
		Boolean oldestInQPassed = false;
		Boolean callInQueuesPassed2 = false;
		Boolean oldestInQPassed2 = false;
		
		if (ApplicationContext.getSettings().getCallsinqthreshold() != null) {
			int callsInQTreshold = 0;
			try {
				// A missing, non-numeric or zero setting disables that level.
				callsInQTreshold = Integer.parseInt(ApplicationContext.getSettings().getCallsinqthreshold());
			} catch (Exception e) {
				callsInQTreshold = 0;
			}
			if (callsInQTreshold > 0) {
				if (callInQueues >= callsInQTreshold) {
					callInQueuesPassed = true;
				}
			}
		}

		if (ApplicationContext.getSettings().getCallsinqthreshold2() != null) {
			int callsInQTreshold2 = 0;
			try {
				callsInQTreshold2 = Integer.parseInt(ApplicationContext.getSettings().getCallsinqthreshold2());
			} catch (Exception e) {
				callsInQTreshold2 = 0;
			}
			if (callsInQTreshold2 > 0) {
				if (callInQueues >= callsInQTreshold2) {
					callInQueuesPassed2 = true;
				}
			}
		}
		
		// All colour classes come off before one goes on, because this runs every second.
		callInQueuePanel.getStyleClass().remove("transparent-background");
		callInQueuePanel.getStyleClass().remove("red-background");
		callInQueuePanel.getStyleClass().remove("orange-background");
		callInQueuesValue.getStyleClass().remove("green");
		callInQueuesValue.getStyleClass().remove("white");
		callInQueuesText.getStyleClass().remove("green");
		callInQueuesText.getStyleClass().remove("white");
		
		if(callInQueuesPassed2) {
			callInQueuePanel.getStyleClass().add("red-background");
			callInQueuesValue.getStyleClass().add("white");
			callInQueuesText.getStyleClass().add("white");
		} else if(callInQueuesPassed) {
			callInQueuePanel.getStyleClass().add("orange-background");
			callInQueuesValue.getStyleClass().add("white");
			callInQueuesText.getStyleClass().add("white");
		} else {
			callInQueuePanel.getStyleClass().add("transparent-background");
			callInQueuesValue.getStyleClass().add("green");
			callInQueuesText.getStyleClass().add("green");
		}

		if (ApplicationContext.getSettings().getOldestinqthreshold() != null) {
			int oldestInQTreshold = 0;
			try {
				oldestInQTreshold = Integer.parseInt(ApplicationContext.getSettings().getOldestinqthreshold());
			} catch (Exception e) {
				oldestInQTreshold = 0;
			}
			if (oldestInQTreshold > 0) {
				// oldestInQueue is in milliseconds; for example, a threshold of 30 with 45,000 ms
				// gives 45 s, which passes.
				int seconds = (int) (oldestInQueue / 1000);
				if (seconds >= oldestInQTreshold) {
					oldestInQPassed = true;
				}
			}
		}
		
		if (ApplicationContext.getSettings().getOldestinqthreshold2() != null) {
			int oldestInQTreshold2 = 0;
			try {
				oldestInQTreshold2 = Integer.parseInt(ApplicationContext.getSettings().getOldestinqthreshold2());
			} catch (Exception e) {
				oldestInQTreshold2 = 0;
			}
			if (oldestInQTreshold2 > 0) {
				int seconds = (int) (oldestInQueue / 1000);
				if (seconds >= oldestInQTreshold2) {
					oldestInQPassed2 = true;
				}
			}
		}
		
		oldestInQueuePanel.getStyleClass().remove("transparent-background");
		oldestInQueuePanel.getStyleClass().remove("red-background");
		oldestInQueuePanel.getStyleClass().remove("orange-background");
		oldestInQueueValue.getStyleClass().remove("green");
		oldestInQueueValue.getStyleClass().remove("white");
		oldestInQueueText.getStyleClass().remove("green");
		oldestInQueueText.getStyleClass().remove("white");
		
		if(oldestInQPassed2) {
			oldestInQueuePanel.getStyleClass().add("red-background");
			oldestInQueueValue.getStyleClass().add("white");
			oldestInQueueText.getStyleClass().add("white");
		} else if(oldestInQPassed) {
			oldestInQueuePanel.getStyleClass().add("orange-background");
			oldestInQueueValue.getStyleClass().add("white");
			oldestInQueueText.getStyleClass().add("white");
		} else {
			oldestInQueuePanel.getStyleClass().add("transparent-background");
			oldestInQueueValue.getStyleClass().add("green");
			oldestInQueueText.getStyleClass().add("green");
		}
		
		UserSettings userSettings = new UserSettings();
		try {
			// The settings are read from storage on every call; if reading fails, defaults apply.
			userSettings = UserSettings.readUserSettings();
		} catch (Exception e) {
			ApplicationContext.getLogger().log("MainController", "thresholdChanges(int callInQueues, long oldestInQueue )", e.getMessage(), e);
		}
		// thresholdPopUp stays set until neither level 1 check passes.
		if((callInQueuesPassed||oldestInQPassed)&&!thresholdPopUp) {
			thresholdPopUp=true;
			if(!userSettings.getPassiveMode()) {
				mainManager.forceShowMainScreen();
			}
		}
		if(!oldestInQPassed&&!callInQueuesPassed) {
			thresholdPopUp = false;
		}
		
		if (callInQueuesPassed || oldestInQPassed) {
			// Example with an audio interval of 5 and one call per second: the sound plays on the
			// first tick and the counter reaches 4 on the fifth, where 4 + 1 = 5 clears the played
			// flag, so the sixth tick plays again. An interval of 0 or less plays once per
			// crossing.
			audibleAlertCounter++;
			if(!audibleSoundPlayed) {
				if(!userSettings.getPassiveMode()) {
					audibleAlert.playSound();
				}
				audibleSoundPlayed = true;
				audibleAlertCounter = 0;
			}
			if(audibleAlert.getAudioInterval()>0 && audibleAlert.getAudioInterval()==(audibleAlertCounter+1)) {
				audibleSoundPlayed=false;
				audibleAlertCounter=0;
			}
		}

		if(!oldestInQPassed&&!callInQueuesPassed) {
			audibleSoundPlayed = false;
			audibleAlertCounter = 0;
		}
	}
	
	/**
	 * For supervisors, whether or not isUCCX() is set, creates the supervisor manager and lets a
	 * right click or a primary double click on the team or queues button show it. For other users
	 * supervisorManager stays null.
	 */
	public void setTeamConfig() {
		if (ApplicationContext.getSettings().isUCCX()) {
			if (MiscMethods.isUserSupervisor()) {
				supervisorManager = new SupervisorManager();
				supervisorManager.getController().setManager(supervisorManager);
				teamButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						if (event.getButton() == MouseButton.SECONDARY) {
							if (MiscMethods.isUserSupervisor()) {
								supervisorManager.Show();
							}
						}
						if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
							supervisorManager.Show();
						}
					}
				});
				
				queuesButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						if (event.getButton() == MouseButton.SECONDARY) {
							if (MiscMethods.isUserSupervisor()) {
								supervisorManager.Show();
							}
						}
						if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
							supervisorManager.Show();
						}
					}
				});
			}
		} else {
			if (MiscMethods.isUserSupervisor()) {
				supervisorManager = new SupervisorManager();
				supervisorManager.getController().setManager(supervisorManager);
				teamButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						if (event.getButton() == MouseButton.SECONDARY) {
							if (MiscMethods.isUserSupervisor()) {
								supervisorManager.Show();
							}
						}
						if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
							supervisorManager.Show();
						}
					}
				});
				queuesButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						if (event.getButton() == MouseButton.SECONDARY) {
							if (MiscMethods.isUserSupervisor()) {
								supervisorManager.Show();
							}
						}
						if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
							supervisorManager.Show();
						}
					}
				});
			}
		}
	}

	public void setOmniChannelVisibility() {
	}
	
	/**
	 * Hands each dialog the server already holds to handleDialog; a null or empty result does
	 * nothing.
	 */
	public void getDialogs() {
		Dialogs dialogs = ConnectionManager.getConnection().getExistingDialogs();
		if (dialogs != null) {
			if (dialogs.getDialogs() != null) {
				if (dialogs.getDialogs().size() > 0) {
					for (Dialog dialog : dialogs.getDialogs()) {
						handleDialog(dialog);
					}
				}
			}
		}
	}
	
	public void setReconnectAlert(String alert) {
		reconnectAlert.setText(alert);
	}
	
	/**
	 * Loads the user settings, or defaults if reading fails, and registers that instance, which
	 * handleDialog later reads for passive mode. Each check item updates the registered instance
	 * and saves it at once.
	 */
	public void createMenuBar() {
		UserSettings userSettings = new UserSettings();
		try {
			userSettings = UserSettings.readUserSettings();
		} catch (Exception e) {
			ApplicationContext.getLogger().log("MainController", "createMenuBar()", e.getMessage(), e);
		}
		ApplicationContext.getInstance().register(userSettings);

		Menu menuFile = new Menu(ApplicationContext.getResource().getString("settings"));
		CheckMenuItem silentMode = new CheckMenuItem(ApplicationContext.getResource().getString("passiveMode"));
		silentMode.setSelected(userSettings.getPassiveMode());

		silentMode.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				ApplicationContext.getInstance().getRegisteredObject(UserSettings.class)
						.setPassiveMode(silentMode.isSelected());
				try {
					UserSettings.saveUserSettings(
							ApplicationContext.getInstance().getRegisteredObject(UserSettings.class));
				} catch (Exception e) {
					ApplicationContext.getLogger().log("MainController",
							"createMenuBar()", e.getMessage(), e);
				}
			}
		});

		CheckMenuItem silentInNotReadyMode = new CheckMenuItem(ApplicationContext.getResource().getString("passiveModeInNotReady"));
		silentInNotReadyMode.setSelected(userSettings.getPassiveModeInNotReady());
		silentInNotReadyMode.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				ApplicationContext.getInstance().getRegisteredObject(UserSettings.class)
						.setPassiveModeInNotReady(silentInNotReadyMode.isSelected());
				try {
					UserSettings.saveUserSettings(
							ApplicationContext.getInstance().getRegisteredObject(UserSettings.class));
				} catch (Exception e) {
					ApplicationContext.getLogger().log("MainController",
							"createMenuBar()", e.getMessage(), e);
				}
			}
		});
		
		menuFile.getItems().addAll(new MenuItem[]{silentMode, silentInNotReadyMode});

		menuBar.getMenus().addAll(menuFile);
		
	}
	
	public MainManager getMainManager() {
		return mainManager;
	}
	
	/**
	 * Restores the previous pending state label and shows an error alert.
	 */
	public void setOldPendingState() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// oldPendingState is null until the combo box has been used, and then nothing is
				// shown.
				if(oldPendingState!=null) {
					pendingStateLabel.setText(oldPendingState);
					MiscMethods.showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("operationError"), ApplicationContext.getResource().getString("operationError"), ApplicationContext.getResource().getString("pendingStateError"));
				}
			}
		});
	}
	
	/**
	 * Code -1 is the same code onStateChoiceChanged sends when a label has no reason id.
	 */
	public void goToNotReady() {
		com.alrotix.desktopagent.model.ReasonCodes.ReasonCode reasonCode = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
		reasonCode.setCode(-1);
		ConnectionManager.getConnection().changeState(State.NOT_READY, reasonCode);
	}
	
	public void setTeamChatController(TeamChatController teamChatController) {
		this.teamChatController = teamChatController;
	}
	

	public void onOmniChannelLogout() {
		if (customerChat != null) {
			customerChat.logout();
		}
	}
	
	/**
	 * Opens the SMS window modally over the main stage with the number as the only recipient;
	 * showAndWait blocks until it closes, and load failures are logged.
	 */
	private void showSmsDialog(String phoneNumber, ActionEvent event) {
		try {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/alrotix/desktopagent/page/dialog/sms.fxml"));
			Pane mainPane = (Pane) loader.load();
			Scene scene = new Scene(mainPane, -1, -1, Color.TRANSPARENT);
			final Stage dialog = new Stage();
			dialog.setResizable(false);
			dialog.initStyle(StageStyle.UNDECORATED);
			dialog.setAlwaysOnTop(true);
			dialog.setScene(scene);
			dialog.sizeToScene();
			SmsController ctrl = loader.getController();
			ctrl.setStage(dialog);
			ctrl.setReceipentsList(Arrays.asList(phoneNumber));
			dialog.initOwner(mainManager.getStage());
			dialog.initModality(Modality.APPLICATION_MODAL);
			MiscMethods.makeStageDraggable(dialog);
			MiscMethods.centerStageInParent(mainManager.getStage(), dialog);
			dialog.showAndWait();
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("MainController", "showScreenPosition()", ex.getMessage(), ex);
		}
	}
	
	/**
	 * Turns an agent selection into a state request. The listener is detached, so re-selecting the
	 * old index after a licence refusal or an error does not call this again, and the finally
	 * block reattaches it. The pending text is saved for setOldPendingState and then cleared.
	 */
	private void onStateChoiceChanged(ObservableValue<?> observable, Number oldValue, Number newValue) {
		stateChoiceBox.getSelectionModel().selectedIndexProperty().removeListener(stateChoiceChangeListener);
		try {
			if (((String) stateChoiceBox.getItems().get(newValue.intValue())).equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {
				if(!LicenceHelper.blnLicenceAlert(LicenceCheckSource.GoToReady, ApplicationContext.getLicenceCheck())) {
					stateChoiceBox.getSelectionModel().select(oldValue.intValue());
					return;
				}
			}
			oldPendingState = pendingStateLabel.getText();
			pendingStateLabel.setText("");
			// While talking, the selection is cleared afterwards and the prompt reads Talking,
			// since the requested state does not take effect during the call.
			if (ApplicationContext.getUser().getState().value().equalsIgnoreCase(ApplicationContext.getResource().getString("talking"))) {
				int status=0;
				if (((String) stateChoiceBox.getItems().get(newValue.intValue())).equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {
					status=ConnectionManager.getConnection().changeState(State.READY, null);
				} else {
					com.alrotix.desktopagent.model.ReasonCodes.ReasonCode reasonCode = this.getReasonCode((String) stateChoiceBox.getItems().get(newValue.intValue()));
					// Labels without an id, such as plain Not Ready, go out with code -1.
					if (reasonCode == null) {
						reasonCode = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
						reasonCode.setCode(-1);
					}
					status = ConnectionManager.getConnection().changeState(State.NOT_READY, reasonCode);
					
				}
				stateChoiceBox.getSelectionModel().clearSelection();
				stateChoiceBox.setPromptText(STATUS_TALKING);
				// 202: the state change was accepted and is pending until the call ends
				if(status==202) {
					if (ConnectionManager.getConnection().getUser().getState().equals(State.TALKING)) {
						// Set pending state
						pendingStateLabel.setText("(" + ApplicationContext.getResource().getString("pending") + ") " + (String) stateChoiceBox.getItems().get(newValue.intValue()));
					}
				}
			} else {
				// Outside a call, the change is requested directly and the selection stays as
				// chosen.
				String selectedItem = (String) stateChoiceBox.getItems().get(newValue.intValue());
				if (selectedItem.equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {
					ConnectionManager.getConnection().changeState(State.READY, null);
				} else {
					com.alrotix.desktopagent.model.ReasonCodes.ReasonCode reasonCode = this.getReasonCode(selectedItem);
					if (reasonCode == null) {
						reasonCode = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
						reasonCode.setCode(-1);
					}
					ConnectionManager.getConnection().changeState(State.NOT_READY, reasonCode);
				}
			}
		} catch (Exception e) {
			// Any failure restores the previous selection.
			stateChoiceBox.getSelectionModel().select(oldValue.intValue());
			ApplicationContext.getLogger().log("MainController", "registerStateBoxOnChange()", e.getMessage(), e);
		} finally {
			stateChoiceBox.getSelectionModel().selectedIndexProperty().addListener(stateChoiceChangeListener);
		}
	}
	
	private void onLogoutCancel(ActionEvent event) {
		closeLogoutPanel();
	}
	
	/**
	 * Logs out with the button's reason id.
	 */
	private void onLogoutOption(ReasonCodes.ReasonCode reasonCode, ActionEvent event) {
		handleLogoutAction(reasonCode.getId(),false);
	}

}
