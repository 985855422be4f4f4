package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.component.LabelBarChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.AgentCSQStats;
import com.alrotix.desktopagent.model.Contacts;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.LocalPhones;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.QueueLocal;
import com.alrotix.desktopagent.model.VoiceIAQStats;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.page.call.CallManager;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.finesseclient.impl.RESTApi;
import com.alrotix.finesseclient.model.AlertsModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class MainController {

    public static final String STATUS_NOT_READY = ApplicationContext.getResource().getString("notReady");
    public static final String STATUS_READY = ApplicationContext.getResource().getString("ready");
    public static final String STATUS_RESERVED = ApplicationContext.getResource().getString("reserved");
    public static final String STATUS_TALKING = ApplicationContext.getResource().getString("talking");
    public static final String STATUS_TALK = ApplicationContext.getResource().getString("talk");
    public static final String STATUS_WORK = ApplicationContext.getResource().getString("work");
    public static final String STATUS_HOLD = ApplicationContext.getResource().getString("hold");

    private CallManager callManager;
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

    private CallController callController;

    private RESTApi api;
    private List<String> printedAlerts;
    private List<AlertsModel.AlertModel> teamMessages;
    private int selectedTeamMessage;
    private boolean isUserChangedTeamMessage;

    private LocalPhones phoneBooks;

    @FXML
    private StackPane phoneBookContentPanel;
    @FXML
    private Pane corpDirPanel;
    @FXML
    private Pane phonebookPanel;
    @FXML
    private Pane myContactsPanel;
    @FXML
    private DoughnutChart statusChart;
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
    private Pane callInQueuePanel;
    @FXML
    private Pane breakDurationPanel;
    @FXML
    private Pane oldestInQueuePanel;
    @FXML
    private Pane myCallsPanel;
    @FXML
    private Pane teamMessagePane;
    @FXML
    private Button corpDirButton;
    @FXML
    private Button finPhonebookButton;
    @FXML
    private Button myContactsButton;
    @FXML
    private Label myContactsNoResults;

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
            callManager.consultCall(Integer.parseInt(activeCall.getId()), queueContact.getPhoneNumber());
            callManager.focusCallStage();
        }
    }

    public void teamMessagesBefore() {
        isUserChangedTeamMessage = true;
        selectTeamMessage(selectedTeamMessage - 1);
    }

    public void teamMessagesNext() {
        isUserChangedTeamMessage = true;
        selectTeamMessage(selectedTeamMessage + 1);
    }

    public void initiliazeStats() {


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

    public void initializeListeners() {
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

            double minusValue = 75d;
            myCallsPanel.setLayoutY(myCallsPanel.getLayoutY() - minusValue);
            oldestInQueuePanel.setLayoutY(oldestInQueuePanel.getLayoutY() - minusValue);
            callInQueuePanel.setLayoutY(callInQueuePanel.getLayoutY() - minusValue);
            breakDurationPanel.setLayoutY(breakDurationPanel.getLayoutY() - minusValue);
            tabPaneQueues.setLayoutY(tabPaneQueues.getLayoutY() - minusValue);
        }
    }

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
}
