/*
 * Shows the online members of a chosen team as rows with state icons, reason text and time in
 * state, plus a doughnut chart and count labels that summarize the states. The constructor loads
 * the FXML with this pane as root and controller, then initiliazeTeamTab starts a one-second
 * poller on its own scheduler thread. Each tick fetches the team (or, in isUCCX mode, all agents)
 * and hands the result to drawTeamMembersTab on the FX thread; that clears the rows and counts,
 * rebuilds every row through getSinglePane, and finishes in afterTeamStateTask. isMenuOpen, set by
 * each row's context menu, and isTeamTaskRunning are the state shared between the poller and the
 * UI, and cancelTask stops the poller and the child controllers' tasks.
 */
package com.alrotix.desktopagent.page.main.maintabs.teamstates;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.customcontrols.agentinformation.AgentInformation;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.Contacts;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.Team;
import com.alrotix.desktopagent.model.TeamMemberRealTime;
import com.alrotix.desktopagent.model.TeamStatesChartModel;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.WBReasonCodes;
import com.alrotix.desktopagent.model.WBTeamMembers;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.page.main.MainController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.teamchat.TeamChatController;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.desktopagent.util.WBTeamHelper;
import com.alrotix.finesseclient.impl.RESTApi;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Alert.AlertType;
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
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Line;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class TeamStatesController extends Pane {

    /**
     * True while a poll tick is fetching; it is set and cleared on the poll thread and also
     * cleared by showUnableToMessage on the FX thread.
     */
    private boolean isTeamTaskRunning;
    /**
     * Lets the very first tick run even when the tab is not on screen or a menu is open, so the
     * list is filled once at start.
     */
    private boolean isTeamTaskFirstRun;
    /**
     * Handle from scheduleAtFixedRate, kept so cancelTask can stop the poller.
     */
    private ScheduledFuture teamTask;
    private WBTeamMembers wbTeamMembers;
    private WBReasonCodes reasonCodes;
    private RESTApi api;
    private CallController callController;
    private MainController mainController;
    private TeamChatController teamChatController;
    /**
     * Cached once in initiliazeTeamTab, before setTeamChoices reads it to decide on the show-all
     * entry.
     */
    private boolean isSupervisor;
    /**
     * Holds the six chart slices and the per-state counters that every redraw resets and
     * getSinglePane increments.
     */
    private TeamStatesChartModel model;
    /**
     * True while any row's context menu is on screen; the poller skips redraws then, because a
     * redraw clears and replaces every row, including the one the menu belongs to.
     */
    private boolean isMenuOpen;

    @FXML
    private VBox teamInfoPanel;

    @FXML
    private ScrollPane teamInfoScrollPanel;

    @FXML
    private StackPane contentPanel;

    @FXML
    private Pane teamPanel;

    @FXML
    private Pane membersPane;

    @FXML
    private Label noTeamMemberOnline;

    @FXML
    private DoughnutChart teamChart;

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
    private Label lblTeamName;

    @FXML
    private AgentInformation agentInformation;

    @FXML
    private Pane teamStates;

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

    /**
     * Raw combo box whose items are team name strings, plus the localized show-all label for
     * supervisors in isUCCX mode.
     */
    @FXML
    private ComboBox teamChoiceBox;
    
    @FXML
    private Button btnTeamChat;

    public TeamStatesController(RESTApi api, CallController callController, MainController mainController, Pane teamPanel, StackPane contentPanel) {

        FXMLLoader fxmlLoader = new FXMLLoader(ClassLoader.getSystemResource("com/alrotix/desktopagent/page/main/maintabs/teamstates/team-states.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (Exception ex) {
            ApplicationContext.getLogger().log("TeamStatesController", "TeamStatesController(RESTApi api, CallController callController, MainController mainController, Pane teamPanel, StackPane contentPanel)", ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }

        this.api = api;
        this.callController = callController;
        this.mainController = mainController;
        // The injected teamPanel and contentPanel are replaced by the caller's panes; the poller
        // tests whether contentPanel contains teamPanel to see if the tab is showing.
        this.teamPanel = teamPanel;
        this.contentPanel = contentPanel;
        this.teamChatController = new TeamChatController(api, callController, mainController, this);
        // Registration happens only when a chat connection already exists, so with none this
        // controller is never made known to it.
        if (ApplicationContext.getChatConnection() != null) {
            ApplicationContext.getChatConnection().setTeamStatesController(this);
        }
        // This pane adds itself to the caller's team panel.
        teamPanel.getChildren().add(this);

        initiliazeTeamTab();
        localization();

        // The heights follow the team panel. For an 800 px panel the members pane prefers 610, and
        // the scroll panel prefers 30 less than the members pane's actual height, 580 if that
        // preference is honored.
        membersPane.prefHeightProperty().bind(teamPanel.heightProperty().subtract(190));
        teamInfoScrollPanel.prefHeightProperty().bind(membersPane.heightProperty().subtract(30));
    }

    /**
     * Fills the fixed labels from the resource bundle; the team label gets only its prefix here,
     * and setTeamName appends the name.
     */
    private void localization() {
        lblReady.setText(ApplicationContext.getResource().getString("ready"));
        lblTalking.setText(ApplicationContext.getResource().getString("talking"));
        lblWorking.setText(ApplicationContext.getResource().getString("working"));
        lblReserved.setText(ApplicationContext.getResource().getString("reserved"));
        lblNotReady.setText(ApplicationContext.getResource().getString("notReady"));
        noTeamMemberOnline.setText(ApplicationContext.getResource().getString("noTeamMemberOnline"));
        lblTeamName.setText(ApplicationContext.getResource().getString("team")+" : ");
        btnTeamChat.setText(ApplicationContext.getResource().getString("capitalTeamChat"));
    }

    /**
     * Builds the chart and starts the poller. The supervisor flag must be set before
     * setTeamChoices, and the model must exist before the slices are added to the chart.
     */
    public void initiliazeTeamTab() {

        isSupervisor = MiscMethods.isUserSupervisor();
        setTeamChoices();
        model = new TeamStatesChartModel();
        // Replaces any injected AgentInformation with a new one bound to the teamStates pane and
        // adds it as a child of this pane, so getPopupMenu's agent-info item shows this instance.
        agentInformation = new AgentInformation(callController, teamStates);
        getChildren().add(agentInformation);
        isMenuOpen = false;

        // Slice order is fixed: ready, talking, working, reserved, not ready, and the grey
        // no-member slice that fills the chart when nobody is counted.
        ObservableList<PieChart.Data> pieChartData
                = FXCollections.observableArrayList(
                        model.getReadyAgents(),
                        model.getTalkingAgents(),
                        model.getWorkingAgents(),
                        model.getReservedAgents(),
                        model.getNotReadyAgents(),
                        model.getNoMember()
                );

        teamChart.getData().addAll(pieChartData);

        // A PieChart.Data node exists only after the data has been added to a chart, so the colors
        // and tooltips must come after the addAll above.
        model.getReadyAgents().getNode().setStyle("-fx-pie-color: #22BB0D");
        MiscMethods.addToolTip(model.getReadyAgents(), ApplicationContext.getResource().getString("ready"));
        model.getTalkingAgents().getNode().setStyle("-fx-pie-color: #F2A533");
        MiscMethods.addToolTip(model.getTalkingAgents(), ApplicationContext.getResource().getString("talking"));
        model.getWorkingAgents().getNode().setStyle("-fx-pie-color: #2389FF");
        MiscMethods.addToolTip(model.getWorkingAgents(), ApplicationContext.getResource().getString("working"));
        model.getReservedAgents().getNode().setStyle("-fx-pie-color: #9013FE");
        MiscMethods.addToolTip(model.getReservedAgents(), ApplicationContext.getResource().getString("reserved"));
        model.getNotReadyAgents().getNode().setStyle("-fx-pie-color: #ED4553");
        MiscMethods.addToolTip(model.getNotReadyAgents(), ApplicationContext.getResource().getString("notReady"));
        model.getNoMember().getNode().setStyle("-fx-pie-color: #868686");
        MiscMethods.addToolTip(model.getNoMember(), ApplicationContext.getResource().getString("noTeamMemberOnline"));
        
        // The first tick always runs; after that, ticks redraw only while idle, visible and with
        // no menu open.
        isTeamTaskRunning = false;
        isTeamTaskFirstRun = true;

        // Both poller variants do the same work; only the isUCCX one handles the show-all
        // selection by fetching every agent instead of one team.
        if(ApplicationContext.getSettings().isUCCX()){
            // A single-thread scheduler with period 1 s and no initial delay; fixed-rate runs of
            // one task never overlap, so a slow tick only delays the next.
            teamTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
                // The chat check runs on every tick, even when the condition below skips the
                // redraw.
                checkChatConnection();
                // && binds tighter than ||, so this reads as (tab shown and not running and no
                // menu open) or first run.
                if (contentPanel.getChildren().contains(teamPanel)
                        && !isTeamTaskRunning && !isMenuOpen || isTeamTaskFirstRun) {
                    isTeamTaskRunning = true;
                    isTeamTaskFirstRun = false;
                    try {

                        // The selection is read on the poll thread; with nothing selected,
                        // toString throws, and the catch below shows the unable-to message.
                        String teamName = teamChoiceBox.getSelectionModel().getSelectedItem().toString();
                        String showAllAgents = ApplicationContext.getResource().getString("showAllAgents");

                        // The selection is compared with the localized show-all label, ignoring
                        // case, to choose the all-agents fetch.
                        if (showAllAgents.equalsIgnoreCase(teamName)) {

                            // The network fetch stays on the poll thread, and only the drawing is
                            // posted to the FX thread with the captured list.
                            List<TeamMemberRealTime> teamMembers = ConnectionManager.getConnection().getTeamMembers();
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    drawTeamMembersTab(teamMembers);
                                }
                            });

                        } else {

                            // An empty id means the name matched no team of the user; nothing is
                            // drawn, and the previous rows stay on screen.
                            String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                            if (!teamId.equals("")) {
                                Team team = ConnectionManager.getConnection().getTeam(teamId);
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawTeamMembersTab(team);
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("TeamStatesController", "initiliazeTeamTab()", ex.getMessage(), ex);
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                showUnableToMessage();
                            }
                        });
                    }
                    // Cleared even after a failure so the next tick can run; a posted redraw may
                    // still be pending at this point.
                    isTeamTaskRunning = false;
                }

            }, 0, 1, TimeUnit.SECONDS);
        }else{
            // Without isUCCX there is no show-all path, so the selected name must resolve to a
            // team id.
            teamTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
                checkChatConnection();
                if (contentPanel.getChildren().contains(teamPanel)
                        && !isTeamTaskRunning && !isMenuOpen || isTeamTaskFirstRun) {
                    isTeamTaskRunning = true;
                    isTeamTaskFirstRun = false;
                    try {

                        String teamName = teamChoiceBox.getSelectionModel().getSelectedItem().toString();
                        String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                        if (!teamId.equals("")) {
                            Team team = ConnectionManager.getConnection().getTeam(teamId);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    drawTeamMembersTab(team);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("TeamStatesController", "initiliazeTeamTab()", ex.getMessage(), ex);
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                showUnableToMessage();
                            }
                        });
                    }
                    isTeamTaskRunning = false;
                }

            }, 0, 1, TimeUnit.SECONDS);
        }


    }

    /**
     * Redraws from real-time member records. The state text is reformatted for display and for
     * matching: NOT_READY becomes NOT READY, then not ready, then Not Ready. Rows get no
     * extension, their reason label comes from the reason-code lookup, and onlyChat is true.
     */
    public void drawTeamMembersTab(List<TeamMemberRealTime> members) {
        Boolean found = false;
        teamInfoPanel.getChildren().clear();
        model.resetCounts();
        // A null or empty list leaves found false, so afterTeamStateTask shows the no-member
        // message with zero counts.
        if (members != null && members.size() > 0) {
            for (TeamMemberRealTime member : members) {
                // Logged-out members get no row and are not counted.
                if (!member.getStrResourceState().equalsIgnoreCase("LOGOUT")) {
                    found = true;
                    Pane pane = getSinglePane(WordUtils.capitalize(member.getStrResourceState().replace("_", " ").toLowerCase(Locale.US)),
                            member.getResourceName(), "", null, member.getRsrcCurrentStateReasonCode(),
                            MiscMethods.getLabelForReasonCode(member.getRsrcCurrentStateReasonCode()),
                            member.getResourceId(), MiscMethods.getTime(member.getDurationInStateMillis()), true);
                    teamInfoPanel.getChildren().add(pane);
                }
            }
        }
        afterTeamStateTask(found);

    }

    /**
     * Redraws from a team's user list, with the same state formatting. Each row uses the full
     * name, the extension as text, the reason code's label or an empty string, and onlyChat false,
     * so the supervisor state items may appear.
     */
    public void drawTeamMembersTab(Team team) {
        Boolean found = false;
        teamInfoPanel.getChildren().clear();
        model.resetCounts();
        // Any missing level of the user list counts as no members online.
        if (team.getUsers() != null && team.getUsers().getUsers() != null
                && team.getUsers().getUsers().size() > 0) {
            for (User user : team.getUsers().getUsers()) {
                if (!user.getState().toString().equalsIgnoreCase("LOGOUT")) {
                    found = true;
                    Pane pane = getSinglePane(WordUtils.capitalize(user.getState().toString().replace("_", " ").toLowerCase(Locale.US)),
                            user.getFirstName() + " " + user.getLastName(), user.getExtension() + "", null, 0,
                            user.getReasonCode() != null ? user.getReasonCode().getLabel() : "",
                            user.getLoginId(), user.getStateChangeTimeForDisplay(), false);
                    teamInfoPanel.getChildren().add(pane);
                }
            }
        }
        afterTeamStateTask(found);

    }

    /**
     * Builds one fixed-layout row and, as a side effect, adds the member to the model's counters.
     * Total is raised first and lowered again for Hold or any unmatched state, so it always equals
     * ready plus not ready plus talking plus working plus reserved. The state matching compares
     * with localized strings, ignoring case, so counts depend on the bundle matching the formatted
     * state text.
     */
    public Pane getSinglePane(String resourceState, String name, String extension,
            WBReasonCodes reasonCodes, int RsrcCurrentStateReasonCode, String reasonCode, String agentId, String timeInState, boolean onlyChat) {

        Pane pane = new Pane();
        pane.getStyleClass().add("corp-dir-search-result");

        ImageView userImage = new ImageView();
        userImage.setFitHeight(35.0);
        userImage.setFitWidth(35.0);
        userImage.setLayoutX(15.0);
        userImage.setLayoutY(10.0);
        userImage.setPickOnBounds(true);
        userImage.setPreserveRatio(true);
        userImage.setImage(new Image("/view/images/user-photo2.png"));

        ImageView statusImage = new ImageView();
        statusImage.setFitHeight(15.0);
        statusImage.setFitWidth(15.0);
        statusImage.setLayoutX(60.0);
        statusImage.setLayoutY(20.0);
        model.setTotalAgentsCount(model.getTotalAgentsCount() + 1);

        // Callers in this class already pass spaces instead of underscores, so this replace
        // changes nothing for them.
        String normalizedState = resourceState.replace("_", " ");

        if (normalizedState.equalsIgnoreCase(ApplicationContext.getResource().getString("ready"))) {
            statusImage.setImage(new Image("/view/images/green_status_new.png"));
            model.setReadyAgentsCount(model.getReadyAgentsCount() + 1);
        } else if (normalizedState.equalsIgnoreCase(ApplicationContext.getResource().getString("notReady"))) {
            statusImage.setImage(new Image("/view/images/red_status_new.png"));
            model.setNotReadyAgentsCount(model.getNotReadyAgentsCount() + 1);
        } else if (normalizedState.equalsIgnoreCase(ApplicationContext.getResource().getString("talking"))) {
            statusImage.setImage(new Image("/view/images/orange_status_new.png"));
            model.setTalkingAgentsCount(model.getTalkingAgentsCount() + 1);
        } else if (normalizedState.equalsIgnoreCase(ApplicationContext.getResource().getString("work"))) {
            statusImage.setImage(new Image("/view/images/blue_status_new.png"));
            model.setWorkingAgentsCount(model.getWorkingAgentsCount() + 1);
        } else if (normalizedState.equalsIgnoreCase(ApplicationContext.getResource().getString("reserved"))) {
            statusImage.setImage(new Image("/view/images/purple_status_new.png"));
            model.setReservedAgentsCount(model.getReservedAgentsCount() + 1);
        } else if (normalizedState.equalsIgnoreCase("Work Ready")) {
            statusImage.setImage(new Image("/view/images/blue_status_new.png"));
            model.setWorkingAgentsCount(model.getWorkingAgentsCount() + 1);
        } else if (normalizedState.equalsIgnoreCase("Work Not Ready")) {
            statusImage.setImage(new Image("/view/images/red_status_new.png"));
            model.setWorkingAgentsCount(model.getWorkingAgentsCount() + 1);
        } else if (normalizedState.equalsIgnoreCase(ApplicationContext.getResource().getString("hold"))) {
            statusImage.setImage(new Image("/view/images/lightgreen_status_new.png"));
            model.setTotalAgentsCount(model.getTotalAgentsCount() - 1);
        } else {
            model.setTotalAgentsCount(model.getTotalAgentsCount() - 1);
        }

        Label agentName = new Label(name);
        agentName.setLayoutX(85.0);
        agentName.setLayoutY(2.0);
        agentName.setPrefWidth(165.0);
        agentName.getStyleClass().addAll("fourteen-px", "roboto");

        Label status = new Label(resourceState);
        status.setLayoutX(85.0);
        status.setLayoutY(22.0);
        status.setPrefWidth(165.0);
        status.getStyleClass().addAll("twelve-px", "roboto");

        Label lblTimeInState = new Label(timeInState);
        lblTimeInState.setLayoutX(85.0);
        lblTimeInState.setLayoutY(42.0);
        lblTimeInState.setPrefWidth(165.0);
        lblTimeInState.getStyleClass().addAll("twelve-px", "roboto");

        // Both callers here pass null codes, so the status suffix comes from the reasonCode label,
        // for example "Not Ready - " followed by that label.
        if (reasonCodes != null && reasonCodes.getCodes() != null && reasonCodes.getCodes().size() > 0) {
            for (WBReasonCodes.WBReasonCode code : reasonCodes.getCodes()) {
                // The numeric reason code is compared as its decimal string with each code's
                // string value; the first match wins.
                if (code.getReasonCode().equals(RsrcCurrentStateReasonCode + "")) {
                    status.setText(resourceState + " - " + code.getDescription());
                    break;
                }
            }
        } else if (!StringUtils.isEmpty(reasonCode)) {
            status.setText(resourceState + " - " + reasonCode);
        }

        pane.getChildren().addAll(userImage, statusImage, agentName, status, lblTimeInState);

        Button menuButton = getMenuButton(resourceState, agentId, extension, name, onlyChat);
        // No menu button appears when the menu would be empty, or on the logged-in user's own row.
        if (menuButton != null && !agentId.equals(ApplicationContext.getUser().getLoginId())) {
            pane.getChildren().add(menuButton);
        }

        // Outside isUCCX mode, rows for Not Ready or Talking agents ask for the agent's active
        // call while the row is built on the FX thread, and show a yellow contact box when a
        // number comes back.
        boolean showContact = false;
        if (!ApplicationContext.getSettings().isUCCX()) {
            if (normalizedState.equalsIgnoreCase(ApplicationContext.getResource().getString("notReady"))
                    || normalizedState.equalsIgnoreCase(ApplicationContext.getResource().getString("talking"))) {
                String number = WBTeamHelper.getAgentActiveCall(new RESTApi(), agentId);
                if (StringUtils.isNotBlank(number)) {
                    // The returned text starts with "from" or otherwise counts as "to"; that word
                    // is stripped, so "from1234" becomes "from 1234" on the label.
                    String fromTo = number.startsWith("from") ? "from" : "to";
                    number = number.replaceAll(fromTo, "");
                    if (StringUtils.isNotBlank(number)) {
                        String contactName = null;
                        // Effectively final copy so the contact filter lambda can use it.
                        String finalNumber = number;
                        // The contact name comes from the first phone book with the fixed name and
                        // the first contact whose number equals the call number ignoring case;
                        // otherwise the label shows the bare number.
                        if (ApplicationContext.getPhoneBooks() != null && ApplicationContext.getPhoneBooks().getPhoneBooks() != null && !ApplicationContext.getPhoneBooks().getPhoneBooks().isEmpty()) {
                            List<PhoneBooks.PhoneBook> pbList = ApplicationContext.getPhoneBooks().getPhoneBooks();
                            PhoneBooks.PhoneBook phoneBook = pbList.stream().filter(pb -> "Comsticedacontacts".equalsIgnoreCase(pb.getName())).findFirst().orElse(null);
                            if (phoneBook != null && phoneBook.getContacts() != null && phoneBook.getContacts().getContacts() != null && !phoneBook.getContacts().getContacts().isEmpty()) {
                                List<Contacts.Contact> contacts = phoneBook.getContacts().getContacts();
                                Contacts.Contact contact = contacts.stream().filter(c -> finalNumber.equalsIgnoreCase(c.getPhoneNumber())).findFirst().orElse(null);
                                if (contact != null) {
                                    contactName = contact.getFirstName();
                                }
                            }
                        }
                        Label lblContact = new Label(fromTo + " " + (StringUtils.isNotBlank(contactName)? contactName : number));
                        lblContact.getStyleClass().addAll("twelve-px", "roboto");
                        HBox container = new HBox(lblContact);
                        container.setAlignment(Pos.CENTER_LEFT);
                        container.setLayoutX(85.0);
                        container.setLayoutY(60.0);
                        container.setPrefWidth(165.0);
                        container.setPrefHeight(20.0);
                        container.setStyle("-fx-background-color: #FFFF9D; -fx-border-radius: 5; -fx-border-color: gray;");
                        container.setPadding(new Insets(0, 8, 0, 16));
                        showContact = true;
                        pane.getChildren().add(container);
                    }
                }
            }
        }


        Line line = new Line();
        line.setStartX(10.0);
        line.setEndX(300.0);
        // With the contact box (at y 60, 20 high) the divider moves to 84 so it sits below the
        // box; otherwise it stays at 60.
        line.setStartY(showContact ? 84.0 : 60.0);
        line.setEndY(showContact ? 84.0 : 60.0);
        line.setStrokeWidth(1.0);
        line.setStroke(Paint.valueOf("#CCCBD0"));
        pane.getChildren().add(line);

        return pane;
    }

    /**
     * Turns the counts into slice values through MiscMethods.getPercent against the total. With
     * nothing counted, the grey slice gets 1 of 1 and the rest 0 of 1, so the chart shows a full
     * grey ring instead of nothing.
     */
    public void updateDoughnutChart() {

        if (model.getTotalAgentsCount() > 0) {
            model.getReadyAgents().setPieValue(MiscMethods.getPercent(model.getReadyAgentsCount(), model.getTotalAgentsCount()));
            model.getNotReadyAgents().setPieValue(MiscMethods.getPercent(model.getNotReadyAgentsCount(), model.getTotalAgentsCount()));
            model.getTalkingAgents().setPieValue(MiscMethods.getPercent(model.getTalkingAgentsCount(), model.getTotalAgentsCount()));
            model.getReservedAgents().setPieValue(MiscMethods.getPercent(model.getReservedAgentsCount(), model.getTotalAgentsCount()));
            model.getWorkingAgents().setPieValue(MiscMethods.getPercent(model.getWorkingAgentsCount(), model.getTotalAgentsCount()));
            // Once anyone is counted, the grey slice drops to 0 of the total.
            model.getNoMember().setPieValue(MiscMethods.getPercent(0, model.getTotalAgentsCount()));
        } else {
            model.getReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getNotReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getTalkingAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getReservedAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getWorkingAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getNoMember().setPieValue(MiscMethods.getPercent(1, 1));
        }
        // The labels show raw counts, not percentages; held and unmatched agents are not in any of
        // them.
        lblReadyAgents.setText(model.getReadyAgentsCount() + "");
        lblTalkingAgents.setText(model.getTalkingAgentsCount() + "");
        lblWorkingAgents.setText(model.getWorkingAgentsCount() + "");
        lblReservedAgents.setText(model.getReservedAgentsCount() + "");
        lblNotReadyAgents.setText(model.getNotReadyAgentsCount() + "");

    }

    /**
     * Must run after a full rebuild so the chart reflects the fresh counts. found only means a
     * non-logged-out member was seen; it can be true with every count at zero, for example when
     * all are on hold.
     */
    public void afterTeamStateTask(Boolean found) {
        updateDoughnutChart();

        if (!found) {
            noTeamMemberOnline.setVisible(true);
            noTeamMemberOnline.setText(ApplicationContext.getResource().getString("noTeamMemberOnline"));
            teamInfoScrollPanel.setVisible(false);
        } else {
            noTeamMemberOnline.setVisible(false);
            noTeamMemberOnline.setText(ApplicationContext.getResource().getString("noTeamMemberOnline"));
            teamInfoScrollPanel.setVisible(true);
        }
    }

    /**
     * Appends the user's team name to the label only when both the user and the name exist;
     * otherwise the label from localization stays.
     */
    public void setTeamName() {
        if (ApplicationContext.getUser() != null && ApplicationContext.getUser().getTeamName() != null) {
        lblTeamName.setText("  " + ApplicationContext.getResource().getString("team") + " : " + ApplicationContext.getUser().getTeamName());
        }
    }

    /**
     * Builds the menu first and returns null when it has no items, which getSinglePane treats as
     * no button. The menu opens to the left of the dots button.
     */
    public Button getMenuButton(String resourceState, final String agentId, final String extension,
            final String agentName, final boolean onlyChat) {

        final ContextMenu popupMenu = getPopupMenu(resourceState, agentId, extension, agentName, onlyChat);
        if (popupMenu.getItems().size() == 0) {
            return null;
        }
        final Button menuButton = new Button();
        menuButton.getStyleClass().add("menu-button-dots");
        menuButton.setLayoutX(255.0);
        menuButton.setLayoutY(10.0);
        menuButton.setPrefHeight(6.0);
        menuButton.setMaxHeight(6.0);
        menuButton.setMinHeight(6.0);
        menuButton.setPrefWidth(20.0);
        menuButton.setMaxWidth(20.0);
        menuButton.setMinWidth(20.0);
        menuButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                popupMenu.show(menuButton, Side.LEFT, 0, 0);
            }
        });

        return menuButton;
    }

    /**
     * Builds the row's menu from the mode, the role and the displayed state text. Showing and
     * hiding the menu toggles isMenuOpen, which pauses the poller's redraws while it is open.
     */
    public ContextMenu getPopupMenu(String resourceState, final String agentId, final String extension,
            final String agentName, final boolean onlyChat) {

        ContextMenu popupMenu = new ContextMenu();
        popupMenu.setOnShown(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                isMenuOpen = true;
            }
        });
        popupMenu.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                isMenuOpen = false;
            }
        });

        // Rows from the all-agents list in isUCCX mode give supervisors only a chat item, and none
        // on their own row; the early return skips the state, call and monitor items.
        if (ApplicationContext.getSettings().isUCCX()
                && isSupervisor
                && onlyChat) {

            if (!ApplicationContext.getUser().getLoginId().equalsIgnoreCase(agentId) ) {

                MenuItem chatItem = new MenuItem(ApplicationContext.getResource().getString("chat"));
                chatItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // The chat connection is checked at click time; when it is down,
                                // only an information alert appears.
                                if(ApplicationContext.getChatConnection().isConnected()){
                                    teamChatController.startChat(agentId, agentName);
                                    teamChatController.showIfHidden();
                                }else{
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            MiscMethods.showAlert(AlertType.INFORMATION, ApplicationContext.getResource().getString("teamChat"),  ApplicationContext.getResource().getString("teamChatUnavailable"), ApplicationContext.getResource().getString("noTeamChat"));
                                        }
                                    });
                                }
                            }
                        });

                    }
                });

                popupMenu.getItems().addAll(chatItem);
            }
            return popupMenu;
        }

        // The supervisor items match the row's state text exactly, case included, against
        // localized strings, unlike the case-insensitive matching in getSinglePane.
        if (isSupervisor) {
            if(ApplicationContext.getSettings().isUCCX()){
                // Agent information is offered only in isUCCX mode and opens the AgentInformation
                // pane added in initiliazeTeamTab.
                MenuItem menuItem = new MenuItem(ApplicationContext.getResource().getString("agentInfo"));
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        agentInformation.Show(agentId, agentName, extension);
                    }
                });
                popupMenu.getItems().addAll(menuItem);
            }

            if(resourceState.equals(ApplicationContext.getResource().getString("ready"))
                    || resourceState.equals(ApplicationContext.getResource().getString("work"))){

                MenuItem menuItem = new MenuItem("Set to Not Ready");
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        ConnectionManager.getConnection().changeStateSupervisor(State.NOT_READY, agentId);
                    }
                });
                popupMenu.getItems().addAll(menuItem);
            }

            // Not Ready, Talking, Reserved and Hold offer Set to Ready; Ready and Work offer Set
            // to Not Ready, above.
            if(resourceState.equals(ApplicationContext.getResource().getString("notReady"))
                    || resourceState.equals(ApplicationContext.getResource().getString("talking"))
                    || resourceState.equals(ApplicationContext.getResource().getString("reserved"))
                    || resourceState.equals(ApplicationContext.getResource().getString("hold"))){

                MenuItem menuItem = new MenuItem("Set to Ready");
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        ConnectionManager.getConnection().changeStateSupervisor(State.READY, agentId);
                    }
                });
                popupMenu.getItems().addAll(menuItem);
            }

            // Logout is offered for any of the six listed states, and not for states outside that
            // set.
            if(resourceState.equals(ApplicationContext.getResource().getString("notReady"))
                    || resourceState.equals(ApplicationContext.getResource().getString("talking"))
                    || resourceState.equals(ApplicationContext.getResource().getString("reserved"))
                    || resourceState.equals(ApplicationContext.getResource().getString("ready"))
                    || resourceState.equals(ApplicationContext.getResource().getString("work"))
                    || resourceState.equals(ApplicationContext.getResource().getString("hold"))){

                MenuItem menuItem = new MenuItem(ApplicationContext.getResource().getString("logoutAgent"));
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        ConnectionManager.getConnection().changeStateSupervisor(State.LOGOUT, agentId);
                    }
                });
                popupMenu.getItems().addAll(menuItem);
            }

            // Silent monitoring targets the row's extension; any result other than 202 is shown as
            // a failure alert.
            if(resourceState.equals(ApplicationContext.getResource().getString("talking"))
                    || resourceState.equals(ApplicationContext.getResource().getString("hold"))){

                MenuItem menuItem = new MenuItem(ApplicationContext.getResource().getString("silentMonitor"));
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        int result = ConnectionManager.getConnection().silentMonitor(extension);
                        if(result != 202){
                            callController.showAlert(AlertType.ERROR, ApplicationContext.getResource().getString("silentMonitorFail"),
                                    ApplicationContext.getResource().getString("silentMonitorFail"), ApplicationContext.getResource().getString("silentMonitorError"));
                        }
                    }
                });
                popupMenu.getItems().addAll(menuItem);

            }

        }

        // Every row outside the early-return case whose extension differs from the logged-in
        // user's gets call and chat items, for supervisors and agents alike.
        if (!ApplicationContext.getUser().getExtension().equals(extension)) {


            MenuItem menuItem = new MenuItem(ApplicationContext.getResource().getString("callAgent"));
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    callController.makeCallFromMain(extension);
                }
            });
            popupMenu.getItems().addAll(menuItem);

            MenuItem chatItem = new MenuItem(ApplicationContext.getResource().getString("chat"));
            chatItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            if(ApplicationContext.getChatConnection().isConnected()){
                                teamChatController.startChat(agentId, agentName);
                                teamChatController.showIfHidden();
                            }else{
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        MiscMethods.showAlert(AlertType.INFORMATION, ApplicationContext.getResource().getString("teamChat"),  ApplicationContext.getResource().getString("teamChatUnavailable"), ApplicationContext.getResource().getString("noTeamChat"));
                                    }
                                });
                            }
                        }
                    });
                }
            });

            popupMenu.getItems().addAll(chatItem);

        }

        return popupMenu;
    }

    /**
     * Runs on the FX thread after a failed tick; it also clears the running flag and hides the
     * list in favor of the error text.
     */
    public void showUnableToMessage() {
        isTeamTaskRunning = false;
        noTeamMemberOnline.setVisible(true);
        noTeamMemberOnline.setText(ApplicationContext.getResource().getString("unableToGetOnlineList"));
        teamInfoScrollPanel.setVisible(false);
    }

    /**
     * Cancels the poller with interruption, when one was started, then the agent-info and
     * team-chat tasks; after this, nothing redraws the list.
     */
    public void cancelTask() {
        if (teamTask != null) {
            teamTask.cancel(true);
        }
        agentInformation.cancelTask();
        teamChatController.cancelTask();
    }

    /**
     * Hides the agent information pane created in initiliazeTeamTab.
     */
    public void hideAgentInfo() {
        agentInformation.Hide();
    }

    /**
     * Fills the team choices from the user's team list. Supervisors in isUCCX mode also get the
     * show-all label as the last entry. Selecting the first team at the end fires the listener and
     * gives the poller a value; with no teams nothing is selected, and ticks fail into the
     * unable-to message.
     */
    public void setTeamChoices() {
        List<User.Teams.Team> userTeams = MiscMethods.getUserTeamList();
        for (User.Teams.Team team : userTeams) {
            teamChoiceBox.getItems().add(team.getName());
        }

        if (isSupervisor && ApplicationContext.getSettings().isUCCX()) {
            String showAllAgents = ApplicationContext.getResource().getString("showAllAgents");
            teamChoiceBox.getItems().add(showAllAgents);
        }

        // The cell factory is installed again on every selection change, and each cell compares
        // its item with the combo's current value when it is updated.
        teamChoiceBox.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {

            // collapses the currently selected team's cell in the dropdown list
            teamChoiceBox.setCellFactory(
                    new Callback<ListView<String>, ListCell<String>>() {
                        @Override
                        public ListCell<String> call(ListView<String> param) {
                            ListCell cell = new ListCell<String>() {
                                {
                                    // Initializer block of the anonymous cell; it sets the
                                    // preferred width of each dropdown cell.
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

        // Setting the value fires the selection listener above, so the dropdown cell factory is in
        // place from the start.
        if (userTeams != null && !userTeams.isEmpty()) {
            teamChoiceBox.setValue(userTeams.get(0).getName());
        }
    }

    /**
     * Opens the team chat window when the chat connection is up; otherwise it shows the
     * chat-unavailable information alert.
     */
    public void handleOpenTeamChat() {
        if (ApplicationContext.getChatConnection().isConnected()) {
            teamChatController.show();
        } else {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    MiscMethods.showAlert(AlertType.INFORMATION, ApplicationContext.getResource().getString("teamChat"), ApplicationContext.getResource().getString("teamChatUnavailable"), ApplicationContext.getResource().getString("noTeamChat"));
                }
            });
        }
    }

    /**
     * Gives callers the chat controller this pane created and shares with its menus.
     */
    public TeamChatController getTeamChatController() {
        return teamChatController;
    }

    /**
     * Called by the poller on every tick: if the chat window is open while the connection is down,
     * it closes the window and shows the unavailable alert.
     */
    public void checkChatConnection(){
        if (teamChatController.isShowing() && !ApplicationContext.getChatConnection().isConnected()) {
            teamChatController.hide();
            MiscMethods.showAlert(AlertType.INFORMATION, ApplicationContext.getResource().getString("teamChat"), ApplicationContext.getResource().getString("teamChatUnavailable"), ApplicationContext.getResource().getString("noTeamChat"));
        }
    }

}
