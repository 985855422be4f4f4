package com.alrotix.desktopagent.page.main;
import com.alrotix.agent.ui.component.LabelBarChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.UserSettings;
import com.alrotix.agent.ui.model.ReasonCodes;
import com.alrotix.desktopagent.enums.LicenceCheckSource;
import com.alrotix.desktopagent.enums.PhoneOperations;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.page.call.CallManager;
import com.alrotix.desktopagent.page.main.maintabs.customerchat.CustomerChatController;
import com.alrotix.desktopagent.page.main.maintabs.teamqueues.TeamQueuesController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.TeamStatesController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.teamchat.TeamChatController;
import com.alrotix.desktopagent.page.supervisor.SupervisorManager;
import com.alrotix.desktopagent.util.ConnectionChecker;
import com.alrotix.desktopagent.util.LicenceHelper;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class MainController {

    private MainManager mainManager;
    private CallManager callManager;
    private TeamChatController teamChatController;
    private SupervisorManager supervisorManager;

    private ChangeListener<Number> stateChoiceChangeListener;

    private ScheduledFuture teamMessagesTask;
    private ScheduledFuture updateRealTimeInfoTask;
    private ScheduledFuture syncCallInfosTask;

    private TeamStatesController teamStatesController;
    private TeamQueuesController teamQueues;
    private CustomerChatController customerChat;
    @FXML
    public StackPane mainPanel;
    @FXML
    public BorderPane mainContent;
    @FXML
    public Label breakDurationLabel;
    @FXML
    private Button actionButton;
    @FXML
    private ComboBox<String> stateChoiceBox;
    @FXML
    private javafx.scene.control.Button logoutButton;
    @FXML
    private Pane logoutPanel;
    @FXML
    private javafx.scene.control.Button homeButton;
    @FXML
    private javafx.scene.control.Button statsButton;
    @FXML
    private javafx.scene.control.Button callInfoButton;
    @FXML
    private Button teamButton;
    @FXML
    private Button queuesButton;
    @FXML
    private Button customerButton;
    @FXML
    private javafx.scene.control.Button phoneBookButton;

    //My Dashboard
    @FXML
    private javafx.scene.control.Label callInQueuesText;
    @FXML
    private javafx.scene.control.Label oldestInQueueText;
    @FXML
    private Label breakTotalLabel;
    @FXML
    private Label breakTitleLabel;

    //Home - MyStats
    @FXML
    private LabelBarChart<String, Integer> averageDurationsChart;
    @FXML
    private LabelBarChart<String, Integer> longestDurationsChart;
    @FXML
    private LabelBarChart<String, Integer> totalDurationsChart;

    //MyQueues
    @FXML
    private Tab tabOtherQueues;

    @FXML
    private Tab tabMyQueues;

    @FXML
    private Tab tabMyQueuesLocal;

    @FXML
    private Label teamMessagesLbl;

    //Phone Book
    @FXML
    private TextField callNumber;
    @FXML
    private Button corpDirButton;
    @FXML
    private Button finPhonebookButton;
    @FXML
    private Button myContactsButton;
    @FXML
    private Label corpDirNoResults;
    @FXML
    private Label myContactsNoResults;
    @FXML
    private Label corpDirNoCon;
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
    private Label lblDisconnected;
    @FXML
    private Label lblTryingToReconnect;
    @FXML
    private Button btnCancel;

    //Localization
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
    private ScrollPane logoutPanelScrollPane;
    @FXML
    private VBox logoutPanelVBox;

    @FXML
    private Pane logoutPanelScrollable;
    
    private int logoutOptionsLimit = 9;

    private ConnectionChecker connectionChecker;
    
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
        breakTotalLabel.setText("60 " + ApplicationContext.getResource().getString("minuteShort"));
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

        ObservableList<Node> children = logoutPanel.getChildren();
        children.clear();

        ReasonCodes rcs = ApplicationContext.getReasonCodes();
        List<ReasonCodes.ReasonCode> reasonCodes = rcs.getReasonCode("LOGOUT");

        int size = reasonCodes.size();
        double yPos = ( 460 - (size+1)*80 ) / 2;
        boolean firstInserted = true;

        for (ReasonCodes.ReasonCode rc : reasonCodes) {

            Button reasonCodeButton = new Button(rc.getLabel());
            reasonCodeButton.setPrefWidth(300);
            reasonCodeButton.setPrefHeight(80);

            reasonCodeButton.setOnAction(event -> _lambda$createLogoutOptionButtons$0(rc, event));

            yPos = yPos + 80;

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

        Button cancelButton = new Button(ApplicationContext.getResource().getString("cancel"));
        cancelButton.setPrefWidth(300);
        cancelButton.setPrefHeight(80);

        if(reasonCodes.size() < this.logoutOptionsLimit)
            cancelButton.getStyleClass().add("last-button");
        else
            cancelButton.getStyleClass().add("last-button-square");

        cancelButton.setOnAction(event -> _lambda$createLogoutOptionButtons$1(event));

        children.add(cancelButton);
    }


    @FXML
    private void handleLogoutforDisc() {
        handleLogoutAction(0,true);
    }


    @FXML
    private void handleLogoutAction(int id, Boolean noReason) {

        if (!noReason) {
            String stateValue = stateChoiceBox.getItems().get(stateChoiceBox.getSelectionModel().getSelectedIndex());

            if (!stateValue.equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {

                com.alrotix.desktopagent.model.ReasonCodes.ReasonCode ls = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
                ls.setCode(id);

                mainManager.logout(ls);
            }
        } else {
            mainManager.logoutWithoutReason(connectionChecker.isConnected());
        }

        callManager.closeCallStage();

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

        try {
            ConnectionManager.getConnection().disconnect();
            ApplicationContext.getChatConnection().disconnect();
        } catch (Exception ex) {
            ApplicationContext.getLogger().log("MainController", "handleLogoutAction(int id, Boolean noReason)", ex.getMessage(), ex);
        }

        System.gc();
    }

    @FXML
    private void handleGoToReadyAction() {

        if (stateChoiceBox.getSelectionModel().getSelectedIndex() != -1) {
            String stateValue = stateChoiceBox.getItems().get(stateChoiceBox.getSelectionModel().getSelectedIndex());

            if (!stateValue.equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {
                try {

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

    @FXML
    private void openLogoutPanel() {

        mainPanel.getBoundsInLocal();
        ObservableList<Node> children;
        ReasonCodes rcs = ApplicationContext.getReasonCodes();
        List<ReasonCodes.ReasonCode> reasonCodes = rcs.getReasonCode("LOGOUT");

        if(reasonCodes.size() < this.logoutOptionsLimit)
            children = logoutPanel.getChildren();
        else
            children = FXCollections.observableArrayList(logoutPanel.getChildren());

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
            this.logoutPanelVBox.getChildren().clear();
            this.logoutPanelScrollPane.setLayoutX(30.0);
            this.logoutPanelScrollPane.setPrefWidth(300.0);

            for (Node child : children) {
                this.logoutPanelVBox.getChildren().add(child);
            }

            logoutPanelScrollable.toFront();
            createLogoutOptionButtons();
        }
    }

    @FXML
    private void openAddPhonePanel() {
        drawAddPhonePanel(0, PhoneOperations.Add, "", "", "", true, false);
    }

    @FXML
    private void closeLogoutPanel() {
        mainContent.toFront();
    }

    @FXML
    private void closeAddPhonePanel() {
        mainContent.toFront();
    }

    private void registerStateBoxOnChange() {

        stateChoiceChangeListener = (observable, oldValue, newValue) -> _lambda$registerStateBoxOnChange$2(observable, oldValue, newValue);
    }

    private void handleDialog(Dialog call) {
        if (!ApplicationContext.getInstance().getRegisteredObject(UserSettings.class).getPassiveMode()) {
            mainManager.forceShow();
        } else {
            mainManager.silentShow();
        }

        callManager.handleCall(call);
    }
}
