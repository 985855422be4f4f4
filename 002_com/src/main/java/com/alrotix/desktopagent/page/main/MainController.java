package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.component.LabelBarChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.persistence.UserStateRepository;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.AgentCSQStats;
import com.alrotix.desktopagent.model.AudibleAlert;
import com.alrotix.desktopagent.model.LocalPhones;
import com.alrotix.desktopagent.model.QueueLocal;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.VoiceIAQStats;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.page.call.CallManager;
import com.alrotix.desktopagent.page.main.maintabs.customerchat.CustomerChatController;
import com.alrotix.desktopagent.page.main.maintabs.teamqueues.TeamQueuesController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.TeamStatesController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.teamchat.TeamChatController;
import com.alrotix.desktopagent.page.supervisor.SupervisorManager;
import com.alrotix.desktopagent.util.ConnectionChecker;
import com.alrotix.finesseclient.impl.RESTApi;
import com.alrotix.finesseclient.model.AlertsModel;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class MainController {

    public static final String STATUS_NOT_READY = ApplicationContext.getResource().getString("notReady");
    public static final String STATUS_READY = ApplicationContext.getResource().getString("ready");
    public static final String STATUS_RESERVED = ApplicationContext.getResource().getString("reserved");
    public static final String STATUS_TALKING = ApplicationContext.getResource().getString("talking");
    public static final String STATUS_TALK = ApplicationContext.getResource().getString("talk");
    public static final String STATUS_WORKING = ApplicationContext.getResource().getString("working");
    public static final String STATUS_WORK = ApplicationContext.getResource().getString("work");
    public static final String STATUS_HOLD = ApplicationContext.getResource().getString("hold");

    private MainManager mainManager;
    private CallManager callManager;
    private TeamChatController teamChatController;
    private SupervisorManager supervisorManager;

    private Map<Integer, String> reasonsByCode;
    private Map<String, Integer> reasonIdByLabel;

    private ChangeListener<Number> stateChoiceChangeListener;

    private PieChart.Data totalReservedTime;
    private PieChart.Data totalWorkTime;
    private PieChart.Data totalTalkTime;
    private PieChart.Data totalHoldTime;
    private PieChart.Data totalReadyTime;
    private PieChart.Data totalNotReadyTime;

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

    private int breakDurationTime;

    private UserStateRepository userStateRepository;
    private boolean userStateIsBusy;

    private CallController callController;

    private String alertsUri;
    private RESTApi api;

    private List<String> printedAlerts;
    private List<AlertsModel.AlertModel> teamMessages;
    private int selectedTeamMessage;
    private boolean isUserChangedTeamMessage;

    private ScheduledFuture teamMessagesTask;
    private ScheduledFuture updateRealTimeInfoTask;
    private ScheduledFuture syncCallInfosTask;

    private State beforeState;

    private TeamStatesController teamStatesController;
    private TeamQueuesController teamQueues;
    private CustomerChatController customerChat;

    private ConnectionChecker connectionChecker;

    private long stateDurationTimer;

    private int callInfoOutboundCalls;
    private int callInfoInboundCalls;
    private boolean callInfoCallExists;

    private String oldPendingState;

    private int logoutOptionsLimit = 9;
    private boolean thresholdPopUp = false;

    private AudibleAlert audibleAlert;
    private int audibleAlertCounter = 0;
    private boolean audibleSoundPlayed = false;

    private LocalPhones phoneBooks;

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

    @FXML
    private Pane logoutPanel;
    @FXML
    private Pane addPhonePanel;

    @FXML
    private Pane disconnectedPanel;
    @FXML
    private Pane corpDirPanel;
    @FXML
    private Pane phonebookPanel;
    @FXML
    private Pane myContactsPanel;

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
    @FXML
    private Pane teamMessageBox;
    @FXML
    private Label teamMessagesLbl;
    @FXML
    private Pane teamMessagePane;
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

    @FXML
    private Label pendingStateLabel;

    @FXML
    private ScrollPane logoutPanelScrollPane;

    @FXML
    private VBox logoutPanelVBox;

    @FXML
    private Pane logoutPanelScrollable;

    public void initialize() {

        ConnectionManager.getConnection().setMainController(this);

        createMenuBar();

        stateDurationTimer = 0;

        setUserInfoLabel();
        initializeListeners();
        registerStateBoxOnChange();

        setInitialStates();

        updateState();
        setUserInfoLabel();
        setStatusInfoLabel();
        if (ApplicationContext.getSettings().isUCCX()) {
            updateRealTimeInfo();
        } else {
            updateRealTimeInfoLocal();
        }
        createLogoutOptionButtons();

        callManager = new CallManager(this);

        openHomePanel(null);

        initiliazeStats();

        initializeQueueTables();

        callController = callManager.getCallController();

        initializeAlerts();

        initiatePhoneBooks();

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

        audibleAlert = ApplicationContext.getAudibleAlert();

        syncCallInfos();
        userStateIsBusy = false;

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

}
