package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.model.ReasonCodes;
import com.alrotix.agent.ui.persistence.Repository;
import com.alrotix.agent.ui.persistence.UserStateEntity;
import com.alrotix.agent.ui.persistence.UserStateRepository;
import com.alrotix.desktopagent.enums.LicenceCheckSource;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.page.main.maintabs.teamqueues.TeamQueuesController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.TeamStatesController;
import com.alrotix.desktopagent.transport.Host;
import com.alrotix.desktopagent.util.LicenceHelper;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.desktopagent.util.RealTimeInfoHelper;
import com.alrotix.finesseclient.impl.RESTApi;
import com.alrotix.finesseclient.model.AlertsModel;

import java.awt.TrayIcon;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.util.Callback;
import org.apache.commons.lang.time.DateUtils;

public class MainController {

    public  static final String STATUS_NOT_READY = ApplicationContext.getResource().getString("notReady");
    public  static final String STATUS_READY     = ApplicationContext.getResource().getString("ready");
    public  static final String STATUS_RESERVED  = ApplicationContext.getResource().getString("reserved");
    public  static final String STATUS_TALKING   = ApplicationContext.getResource().getString("talking");


    private MainManager mainManager;

    private Map<Integer, String> reasonsByCode;
    private Map<String, Integer> reasonIdByLabel;

    private ChangeListener<Number> stateChoiceChangeListener;

    private int breakDurationTime;

    private UserStateRepository userStateRepository;
    private boolean userStateIsBusy;


    private String alertsUri;
    private RESTApi api;
    private List<String> printedAlerts;

    private List<AlertsModel.AlertModel> teamMessages;

    private int selectedTeamMessage;
    private boolean isUserChangedTeamMessage;

    private State beforeState;
    private TeamStatesController teamStatesController;
    private TeamQueuesController teamQueues;
    private long stateDurationTimer;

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
    private Label statusPanel;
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
    private Button phoneBookButton;

    @FXML
    private Pane teamMessageBox;

    @FXML
    private TextField callNumber;
    @FXML
    private Label pendingStateLabel;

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
    }

    public void updateStateUserStateRepo(final State state,final String label,final AtomicInteger duration) {
        try {
            final boolean isPersist = !userStateIsBusy;
            if (isPersist) {
                userStateIsBusy = true;
                final long key = userStateRepository.getNewID();
                UserStateEntity userState;
                userState = new UserStateEntity(key, state.name(), label == null ? "" : label.toLowerCase(Locale.US));
                if (userStateRepository.size() > 0 && userStateRepository.getLastState() != null) {
                    UserStateEntity lastState = userStateRepository.getLastState();
                    lastState.setDuration((int) (userState.getTimestamp() - lastState.getTimestamp()));
                    beforeState = State.valueOf(lastState.getState());
                    userStateRepository.save(lastState);
                }
                if (beforeState == null) {
                    beforeState = state;
                }
                userStateRepository.save(userState);
                userStateRepository.setCurrentState(userState);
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

    public void updateState() {
        stateChoiceBox.getSelectionModel().selectedIndexProperty().removeListener(stateChoiceChangeListener);

        pendingStateLabel.setText("");

        final User user = ApplicationContext.getUser();
        String label = reasonsByCode.get(user.getReasonCodeId());
        final State state = user.getState();

        AtomicInteger duration = new AtomicInteger(0);

        updateStateUserStateRepo( state,  label,  duration);

        stateDurationTimer = 0;

        breakDurationTime = duration.get();
        stateChoiceBox.setDisable(false);

        if (state == State.LOGOUT) {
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
            actionButton.setDisable(true);
            logoutButton.setDisable(true);
            callButton.setDisable(true);
            callNumber.setDisable(true);
        } else if(state == State.RESERVED){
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
            stateChoiceBox.getSelectionModel().select(ApplicationContext.getResource().getString("wrapUp"));

            statusColor.setImage(new Image("/view/images/purple_status_new.png"));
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

    private void setUserInfoLabel() {
        final User user = ApplicationContext.getUser();
        final StringBuilder infoBuilder = new StringBuilder();

        infoBuilder.append(user.getFirstName());
        infoBuilder.append(" ");
        infoBuilder.append(user.getLastName());

        userInfoLabel.setText(infoBuilder.toString());
    }

    private void setStatusInfoLabel() {
        final User user = ApplicationContext.getUser();
        final Host currentHost = ConnectionManager.getConnection().getCurrentHost();
        statusPanel.setText(String.format(ApplicationContext.getResource().getString("connectedTo"), currentHost.getFinesseServer(), user.getFirstName()));
    }

    private com.alrotix.desktopagent.model.ReasonCodes.ReasonCode getReasonCode(final String selectedItem) {
        final Integer reasonCodeId = reasonIdByLabel.get(selectedItem);

        if (reasonCodeId == null) {
            return null;
        }
        final com.alrotix.desktopagent.model.ReasonCodes.ReasonCode reasonCode = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
        reasonCode.setCode(reasonCodeId);

        return reasonCode;
    }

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
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            date = format.parse(msg.getExpiry().split("T")[0]);
                        } catch (Exception e) {
                            ApplicationContext.getLogger().log("MainController", "printAlerts(AlertsModel model)", e.getMessage(), e);
                        }
                        // Alerts that expired before today are skipped
                        if (DateUtils.isSameDay(date, new Date()) || !date.before(new Date())) {
                            count++;
                            currentAlerts.add(msg.getUnique_id());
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
                                        node.getStyleClass().removeAll("team-messages-pri1", "team-messages-pri2", "team-messages-pri3");
                                        node.getStyleClass().add("team-messages-pri" + msg.getPriority());
                                        break;
                                    }
                                }
                            } else {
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

                            if (selectedTeamMessage > teamMessageBox.getChildren().size()) {
                                selectedTeamMessage = teamMessageBox.getChildren().size();
                            }
                        }
                    }
                    if (count == 0) {
                        noMessagesAction();
                    }
                    if (!isUserChangedTeamMessage) {
                        if (selectedTeamMessage <= 0) {
                            selectTeamMessage(1);
                        } else if (teamMessages.size() < selectedTeamMessage) {
                            selectTeamMessage(selectedTeamMessage);
                        } else {
                            selectTeamMessage(selectedTeamMessage + 1);
                        }
                    }
                    isUserChangedTeamMessage = false;
                }
            });
        }
    }

}
