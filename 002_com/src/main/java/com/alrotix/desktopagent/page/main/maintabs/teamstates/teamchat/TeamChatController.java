/*
 * Runs a standalone team-chat window with three parts: a team selector over a live member list,
 * lists of team and private chat tabs, and a message feed that can send and save attachments. A
 * once-per-second background task does three jobs: it selects the first team chat, asks the chat
 * connection to create a private room with each teammate, and redraws the member list from the
 * connection manager. Opening a room is only requested here. teamRoomId, the tabs and the history
 * are filled later through the public setTeamRoomId, addChatId, addTeamChatTab and
 * addOldMessagesFromCall. Incoming messages go through addMessageFromCall, which shows a message
 * only when its room equals teamRoomId and otherwise raises the unread counter on that room's tab.
 * Screen changes go through Platform.runLater, because the task and these entry points can run off
 * the JavaFX thread.
 */
package com.alrotix.desktopagent.page.main.maintabs.teamstates.teamchat;

import com.alrotix.agent.ui.component.Toast;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.Team;
import com.alrotix.desktopagent.model.TeamMemberRealTime;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.WBReasonCodes;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.page.main.MainController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.TeamStatesController;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.finesseclient.impl.RESTApi;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Line;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.commons.io.FileUtils;

public class TeamChatController {

    //region Members
    private CallController callController;
    private MainController mainController;
    private TeamStatesController teamStatesController;
    private RESTApi api;
    private Stage stage;
    private Scene scene;
    /**
     * True while a member-list refresh tick is in progress; the task skips its refresh step while
     * this is set.
     */
    private Boolean isTaskRunning;
    /**
     * Forces the first tick to refresh the member list even when the window is hidden or
     * iconified, so the list is filled before the window is first shown.
     */
    private Boolean isTaskFirstRun;
    /**
     * Handle of the periodic task created in setTask, kept so cancelTask can stop it.
     */
    private ScheduledFuture task;
    /**
     * True when the user has moved the feed away from its bottom (vvalue above 0 and at most 0.9);
     * it suppresses the automatic jump to the newest message.
     */
    private Boolean isTextAreaScrolled;
    /**
     * Id of the room whose messages the feed shows. It is "" while a new room is being requested
     * and "error" when the chat connection is not connected. Incoming messages are matched against
     * it by exact string equality.
     */
    private String teamRoomId;
    /**
     * Room ids recorded by addChatId. Messages for these rooms that are not the active room raise
     * unread counters instead of being shown. Nothing in this class removes entries, even when a
     * private tab is closed.
     */
    private List<String> chatIds;
    /**
     * Login ids for which getPrivateChatIds has already requested a private room, so each teammate
     * is requested at most once per controller.
     */
    private List<String> userIds;
    /**
     * Becomes true once selectFirstChat finds a team tab; until then every task tick tries again.
     */
    private Boolean isFirstSelected;

    @FXML
    private Pane teamChatFrame;
    @FXML
    private VBox chatFeedFrameVBox;
    @FXML
    private ScrollPane chatFeedScrollPane;
    @FXML
    private VBox chatFeedVBox;
    @FXML
    private Pane messagePane;
    @FXML
    private VBox teamMembersFrameVBox;
    @FXML
    private ComboBox teamChoiceBox;
    @FXML
    private ScrollPane teamMembersScrollPane;
    @FXML
    private VBox teamMembersVBox;
    @FXML
    private TextArea messageArea;
    @FXML
    private Button sendButton;
    @FXML
    private Toast toaster;
    @FXML
    private Pane loadingPanel;
    @FXML
    private VBox teamChatsFrameVBox;
    @FXML
    private Pane teamChatsPane;
    @FXML
    private Label teamChatsLabel;
    @FXML
    private ScrollPane teamChatsScrollPane;
    @FXML
    private VBox teamChatsVBox;
    @FXML
    private VBox privateChatsFrameVBox;
    @FXML
    private Pane privateChatsPane;
    @FXML
    private Label privateChatsLabel;
    @FXML
    private ScrollPane privateChatsScrollPane;
    @FXML
    private VBox privateChatsVBox;
    @FXML
    private Button sendAttachmentButton;
    //endregion

    public TeamChatController(RESTApi api, CallController callController, MainController mainController, TeamStatesController teamStatesController) {
        // The loader uses this instance as its controller, which injects the @FXML fields;
        // everything after load relies on them. A load failure is logged and rethrown unchecked,
        // so no half-built controller is returned.
        FXMLLoader loader = new FXMLLoader(ClassLoader.getSystemResource("com/alrotix/desktopagent/page/main/maintabs/teamstates/teamchat/team-chat.fxml"));
        loader.setController(this);
        try {
            this.scene = new Scene((Parent) loader.load());
        } catch (Exception e) {
            ApplicationContext.getLogger().log("TeamChatController", "TeamChatController(RESTApi api, CallController callController,MainController mainController)", e.getMessage(), e);
            throw new RuntimeException(e);
        }
        this.api = api;
        this.callController = callController;
        this.mainController = mainController;
        this.teamStatesController = teamStatesController;
        chatIds = new ArrayList<>();
        userIds = new ArrayList<>();
        isFirstSelected = false;
        // Registers this instance with the main controller so the rest of the application can
        // reach the chat window.
        mainController.setTeamChatController(this);
        stage = new Stage();
        stage.setTitle(ApplicationContext.getResource().getString("teamChat"));
        stage.setScene(this.scene);
        stage.setResizable(false);
        stage.sizeToScene();
        // Adds the application icon only when the new stage has none yet.
        if (stage.getIcons().size() < 1) {
            stage.getIcons().add(new Image("view/images/logo_256-0.png"));
        }
        // The close button only hides the window. The stage, the feed and the background task stay
        // alive, so show can bring the window back with its state intact.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                hide();
            }
        });
        // Starts blank so that no room is active until a room is created and reported back.
        teamRoomId = "";
        // Fills the selector and requests a room for each team. It runs before setTask because
        // every tick reads the selected team.
        setTeamChoices();
        // The task unboxes these Boolean fields, so they are set before setTask schedules it; left
        // null, the first tick's condition would throw.
        isTaskRunning = false;
        isTaskFirstRun = true;
        // Moves focus off the message box so its prompt text stays visible.
        teamChatFrame.requestFocus();
        setTask();
        localization();
        // Enter sends instead of inserting a newline. Consuming the event keeps the TextArea from
        // adding the line break. Only the key code is checked, so Enter with modifiers sends as
        // well.
        messageArea.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER)  {
                    keyEvent.consume();
                    handleSendMessage();
                }
            }
        });
        // Starts false so the first messages pull the feed to the bottom.
        isTextAreaScrolled = false;
        // Each time the feed grows it jumps to the bottom, unless the user has scrolled up and the
        // content is at least 1200 px tall. For example, with the user at 0.5 a 1500 px feed stays
        // put, while a 900 px feed still jumps. layout() runs first so the scroll pane knows the
        // new height before vvalue 1.0 is applied.
        chatFeedVBox.heightProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (!isTextAreaScrolled || (double) newValue < 1200) {
                    chatFeedVBox.layout();
                    chatFeedScrollPane.setVvalue(1.0);
                }
            }
        });
        // Values above 0.9 count as being at the bottom, and so does exactly 0, which is also the
        // value when the content fits without scrolling. For example, 0.95 gives false and 0.4
        // gives true.
        chatFeedScrollPane.vvalueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if ((double) newValue > 0.9 || (double) newValue == 0){
                    isTextAreaScrolled = false;
                } else {
                    isTextAreaScrolled = true;
                }
            }
        });
    }

    /**
     * Fills the visible texts from the application resource bundle; the window title is set in the
     * constructor.
     */
    private void localization() {
        sendButton.setText(ApplicationContext.getResource().getString("send"));
        messageArea.setPromptText(ApplicationContext.getResource().getString("typeYourMessage"));
        privateChatsLabel.setText(ApplicationContext.getResource().getString("privateChats"));
        teamChatsLabel.setText(ApplicationContext.getResource().getString("teamChats"));
    }

    public void hide() {
        stage.hide();
    }

    /**
     * Runs on the FX thread so any thread may call it. The message box is cleared on every call.
     * An iconified window is restored first. alwaysOnTop is set and then cleared so the window
     * rises above other applications without staying pinned there.
     */
    public void show() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                messageArea.clear();
                teamChatFrame.requestFocus();
                if (stage.iconifiedProperty().getValue()) {
                    stage.setIconified(false);
                }
                stage.setAlwaysOnTop(true);
                stage.requestFocus();
                stage.toFront();
                stage.show();
                stage.sizeToScene();
                stage.setAlwaysOnTop(false);
            }
        });
    }

    /**
     * Acts only when the stage is iconified; a window that is already visible is left where it is.
     * addMessage and addAttachment call it for each rendered entry.
     */
    public void toFront() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (stage.isIconified()) {
                    stage.toFront();
                }
            }
        });
    }

    /**
     * Reads the stage directly, so the answer is only reliable when called on the FX thread.
     */
    public Boolean isShowing() {
        return stage.isShowing();
    }

    public Pane getLoadingPanel() {
        return loadingPanel;
    }

    /**
     * The showing check runs on the FX thread; show then queues a second runLater of its own.
     */
    public void showIfHidden() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (!stage.isShowing()) {
                    show();
                }
            }
        });
    }

    /**
     * Each team name goes into the selector, and startTeamChat(name, false) is called for each
     * one, so a room request goes out for every team before any team is picked.
     */
    public void setTeamChoices() {
        List<User.Teams.Team> userTeams = MiscMethods.getUserTeamList();
        for (User.Teams.Team team : userTeams) {
            teamChoiceBox.getItems().add(team.getName());
            //bu metodla takimin chat odasina giriyoruz.
            startTeamChat(team.getName(), false);
        }
        // Every selection change installs a new cell factory. Its cells collapse to a preferred
        // height of 0 for the entry equal to the current value, which hides the selected team from
        // the open dropdown.
        teamChoiceBox.getSelectionModel().selectedIndexProperty().addListener(
                (obs, oldSelection, newSelection) -> {
                    teamChoiceBox.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
                        @Override
                        public ListCell<String> call(ListView<String> param) {
                            final ListCell cell = new ListCell<String>() {
                                {
                                    // Instance initializer of the anonymous cell; fixes every
                                    // dropdown cell at 100 px wide.
                                    super.setPrefWidth(100);
                                }

                                @Override
                                public void updateItem(String item, boolean empty) {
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
        // The extra entry carries the localized showAllAgents text. setTask compares the selection
        // with that same text to switch to the all-agents list.
        if (MiscMethods.isUserSupervisor() && ApplicationContext.getSettings().isUCCX()) {
            String showAllAgents = ApplicationContext.getResource().getString("showAllAgents");
            teamChoiceBox.getItems().add(showAllAgents);
        }
        // Preselects the first team. With no teams and no extra entry the selection stays null;
        // the tick's toString call then throws, and the exception is caught and logged on every
        // tick.
        if (userTeams != null && !userTeams.isEmpty()) {
            teamChoiceBox.setValue(userTeams.get(0).getName());
        }
    }

    /**
     * Schedules the work on its own single-thread executor: the first run is immediate, then one
     * run per second. Each tick retries selectFirstChat until it succeeds and requests private
     * rooms. It then refreshes the member list only when the window is shown and not iconified and
     * no refresh is running, or on the very first tick. Data is fetched on the executor thread,
     * and drawing is posted to the FX thread.
     */
    public void setTask() {
        task = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            //bu metodla ilk chati seçiyoruz
            if (!isFirstSelected) {
                isFirstSelected = selectFirstChat();
            }
            getPrivateChatIds();
            // Example: with the window hidden, every tick after the first skips the refresh but
            // still runs getPrivateChatIds.
            if (((!stage.iconifiedProperty().getValue() && stage.isShowing() && !isTaskRunning) || isTaskFirstRun)) {
                isTaskRunning = true;
                isTaskFirstRun = false;
                // Exceptions are caught here because one that escaped a scheduleAtFixedRate task
                // would cancel every later run.
                try {
                    //tüm ajanlar seçiliyse tüm ekip üyelerini, degilse seçili takimin üyelerini ekliyoruz
                    String teamName = teamChoiceBox.getSelectionModel().getSelectedItem().toString();
                    String showAllAgents = ApplicationContext.getResource().getString("showAllAgents");
                    // A case-insensitive match on the localized showAllAgents text selects the
                    // real-time list of all members instead of a single team.
                    if (showAllAgents.equalsIgnoreCase(teamName)) {
                        List<TeamMemberRealTime> teamMembers = ConnectionManager.getConnection().getTeamMembers();
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                drawTeamMembersTab(teamMembers);
                            }
                        });
                    } else {
                        String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                        // An empty team id skips the fetch, and the previous list stays on screen.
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
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("TeamChatController", "setTask()", e.getMessage(), e);
                }
                // Reset after the try, so a failed refresh does not block later ticks.
                isTaskRunning = false;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Rebuilds the list from scratch and leaves out users in the LOGOUT state. The state is made
     * readable: for example, NOT_READY becomes "not ready", then "Not Ready". A missing reason
     * code shows no reason.
     */
    public void drawTeamMembersTab(Team team) {
        teamMembersVBox.getChildren().clear();
        //teamdan ekiple ilgili bilgileri alip tek tek ekliyoruz
        if (team.getUsers() != null && team.getUsers().getUsers() != null &&
                team.getUsers().getUsers().size() > 0) {
            for (User user : team.getUsers().getUsers()) {
                if (!user.getState().toString().equalsIgnoreCase("LOGOUT")) {
                    Pane pane = getSinglePane(
                            WordUtils.capitalize(user.getState().toString().replace("_", " ").toLowerCase(Locale.US)),
                            user.getFirstName() + " " + user.getLastName(),
                            user.getExtension() + "",
                            null,
                            0,
                            user.getReasonCode() != null ? user.getReasonCode().getLabel() : "",
                            user.getLoginId(),
                            user.getStateChangeTimeForDisplay()
                    );
                    teamMembersVBox.getChildren().add(pane);
                }
            }
        }
    }

    /**
     * Rebuilds the list for the all-agents view from real-time records. These rows have no
     * extension. The numeric reason code is passed through and also turned into a label, and the
     * time in state is formatted from milliseconds by MiscMethods.getTime.
     */
    public void drawTeamMembersTab(List<TeamMemberRealTime> members) {
        teamMembersVBox.getChildren().clear();
        //ekip üyeleriyle ilgili bilgileri alip tek tek ekliyoruz
        if (members != null && members.size() > 0) {
            for (TeamMemberRealTime member : members) {
                // LOGOUT members are skipped here too, case-insensitively.
                if (!member.getStrResourceState().equalsIgnoreCase("LOGOUT")) {
                    Pane pane = getSinglePane(
                            WordUtils.capitalize(member.getStrResourceState().replace("_", " ").toLowerCase(Locale.US)),
                            member.getResourceName(),
                            "",
                            null,
                            member.getRsrcCurrentStateReasonCode(),
                            MiscMethods.getLabelForReasonCode(member.getRsrcCurrentStateReasonCode()),
                            member.getResourceId(),
                            MiscMethods.getTime(member.getDurationInStateMillis())
                    );
                    teamMembersVBox.getChildren().add(pane);
                }
            }
        }
    }

    /**
     * Builds one member row 60 px tall, using absolute positions: avatar at x 15, status dot at x
     * 60, and at x 85 the name, state and time in state at y 2, 22 and 42, with a divider
     * underneath.
     */
    public Pane getSinglePane(String resourceState
            , String name
            , String extension
            , WBReasonCodes reasonCodes
            , int RsrcCurrentStateReasonCode
            , String reasonCode
            , String agentId
            , String timeInState
    ) {
        Pane pane = new Pane();
        //tekil kisi paneli için component lerini ekliyoruz.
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
        // Picks the dot colour by matching the state, with underscores turned into spaces,
        // case-insensitively against the localized ready, notReady, talking, work and reserved
        // texts. A state that matches none of them gets no dot.
        if (resourceState.replace("_", " ").equalsIgnoreCase(ApplicationContext.getResource().getString("ready"))) {
            statusImage.setImage(new Image("/view/images/green_status_new.png"));
        } else if (resourceState.replace("_", " ").equalsIgnoreCase(ApplicationContext.getResource().getString("notReady"))) {
            statusImage.setImage(new Image("/view/images/red_status_new.png"));
        } else if (resourceState.replace("_", " ").equalsIgnoreCase(ApplicationContext.getResource().getString("talking"))) {
            statusImage.setImage(new Image("/view/images/orange_status_new.png"));
        } else if (resourceState.replace("_", " ").equalsIgnoreCase(ApplicationContext.getResource().getString("work"))) {
            statusImage.setImage(new Image("/view/images/blue_status_new.png"));
        } else if (resourceState.replace("_", " ").equalsIgnoreCase(ApplicationContext.getResource().getString("reserved"))) {
            statusImage.setImage(new Image("/view/images/purple_status_new.png"));
        }
        Label agentName = new Label(name);
        agentName.setLayoutX(85.0);
        agentName.setLayoutY(2.0);
        agentName.setPrefWidth(165.0);
        agentName.getStyleClass().addAll("fourteen-px", "roboto");
        Label status = new Label(resourceState);
        status.setLayoutX(85);
        status.setLayoutY(22);
        status.setPrefWidth(165.0);
        status.getStyleClass().addAll("twelve-px", "roboto");
        Label lblTimeInState = new Label(timeInState);
        lblTimeInState.setLayoutX(85);
        lblTimeInState.setLayoutY(42);
        lblTimeInState.setPrefWidth(165.0);
        lblTimeInState.getStyleClass().addAll("twelve-px", "roboto");
        // A reason-code table, when one is given, takes priority: the numeric code is compared as
        // a string with each entry, and the first match's description is appended. Both callers in
        // this class pass null, so the text reason applies instead. For example, "Not Ready" with
        // "Lunch" shows "Not Ready - Lunch". An empty reason leaves the bare state.
        if (reasonCodes != null &&
                reasonCodes.getCodes() != null && reasonCodes.getCodes().size() > 0) {
            for (WBReasonCodes.WBReasonCode code : reasonCodes.getCodes()) {
                if (code.getReasonCode().equals(RsrcCurrentStateReasonCode + "")) {
                    status.setText(resourceState + " - " + code.getDescription());
                    break;
                }
            }
        } else if (!StringUtils.isEmpty(reasonCode)) {
            status.setText(resourceState + " - " + reasonCode);
        }
        // Divider at y 60, from x 10 to x 300, closing off the row.
        Line line = new Line();
        line.setStartX(10);
        line.setEndX(300);
        line.setStartY(60);
        line.setEndY(60);
        line.setStrokeWidth(1);
        line.setStroke(Paint.valueOf("#CCCBD0"));
        // The children are added in this order, with the divider last.
        pane.getChildren().addAll(userImage, statusImage, agentName, status, lblTimeInState, line);
        //tekil kisi panelini ekledikten sonra üzerine tiklanildiginda sohbeti baslatmasi gereken clicki ekliyoruz.
        pane.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (!agentId.equals(ApplicationContext.getUser().getLoginId())) {
                            startChat(agentId, name);
                        }
                    }
                });
            }
        });
        return pane;
    }

    /**
     * cancel(true) interrupts a tick in progress. Afterwards neither the member list nor the
     * private-room requests are updated.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Sets the active room. addMessageFromCall and addOldMessagesFromCall match incoming room ids
     * against this value.
     */
    public void setTeamRoomId(String teamRoomId) {
        this.teamRoomId = teamRoomId;
    }

    /**
     * Both the send button and the Enter key end up here. The text is passed unchanged, so only a
     * completely empty box is ignored; a box holding only spaces is still sent.
     */
    public void handleSendMessage() {
        //bu metodla mesaj gönderme butonu tikladiginda gerekli metodlari cagiriyoruz
        sendMessage(messageArea.getText(), "", true);
        messageArea.clear();
        messageArea.requestFocus();
    }

    /**
     * Sends the whole file in one message to the active room, as the file name, a comma and the
     * Base64 content. For example, a file "a.txt" containing "hi" becomes "a.txt,aGk=". The whole
     * file is read into memory. A cancelled dialog sends nothing. A read or send failure is logged
     * and shows an error toast for 3 seconds.
     */
    public void handleSendAttachment() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ApplicationContext.getResource().getString("chooseYourAttachment"));
        File file = fileChooser.showOpenDialog(stage);
        if (file != null) {
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                String encoded = Base64.getEncoder().encodeToString(bytes);
                String message = file.getName() + "," + encoded;
                ApplicationContext.getChatConnection().sendAttachment(teamRoomId, ApplicationContext.getUser().getLoginId(), ApplicationContext.getUser().getFirstName() + " " + ApplicationContext.getUser().getLastName(), message);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("TeamChatController", "handleSendAttachment()", e.getMessage(), e);
                toaster.toast(ApplicationContext.getResource().getString("errorSendAttachment"), 3000, 500, 500, teamChatFrame.getWidth());
            }
        }
    }

    /**
     * Only transmits; nothing is added to the feed here. A sent message appears once
     * addMessageFromCall receives it for the active room, with fromMe derived from its agent id.
     * Empty text returns before the box is cleared.
     */
    public void sendMessage(String message, String sender, Boolean fromMe) {
        //mesaj gönderme butonu clicklendiginde mesaji ekleme ve gönderme metodlari
        if (message.isEmpty()) {
            return;
        }
        //mesaji gönderecek metodu cagiriyoruz.
        sendMessageCall(message);
        messageArea.clear();
        messageArea.requestFocus();
    }

    /**
     * Renders one text bubble into a 430 px feed row. The bubble is 300 px wide, at x 15 for
     * others' messages and x 95 for the user's own, so own messages sit on the right. The sender,
     * text and time are read-only fields styled as labels, so their text can be selected and
     * copied.
     */
    public void addMessage(String message, String sender, Boolean fromMe, String addedAt) {
        //mesaj ekabilmek için gerekli componentleri ekliyoruz.
        //messagepanel, vbox, sendername label,message area ve message timei
        Pane pane = new Pane();
        pane.setPrefWidth(430);
        pane.setMaxWidth(430);
        pane.setMinWidth(430);
        VBox vBox = new VBox();
        vBox.setPrefWidth(300);
        vBox.setMaxWidth(300);
        vBox.setMinWidth(300);
        if (!fromMe) {
            vBox.setLayoutX(15.0);
            vBox.setLayoutY(0.0);
            vBox.getStyleClass().addAll("from-them", "roboto, fourteen-px");
            TextField senderLabel = new TextField(sender);
            senderLabel.setEditable(false);
            senderLabel.getStyleClass().add("copyable-label");
            senderLabel.getStyleClass().addAll("from-them-owner", "roboto", "fourteen-px");
            // Height estimate: the one-line width at 14 px, divided by the 300 px bubble, gives
            // the number of wrapped lines, at 27 px each. For example, a width of 650 gives
            // 650/300 = 2.16, truncated to 2, plus 1 = 3 lines = 81 px. Empty text gets 27 px.
            // Line breaks inside the message are not counted.
            double width = getWidthOftxtArea(14.0, message);
            TextArea messageLabel = new TextArea(message);
            messageLabel.setEditable(false);
            messageLabel.getStyleClass().add("copyable-label");
            messageLabel.setWrapText(true);
            messageLabel.setPrefWidth(300.0);
            messageLabel.getStyleClass().addAll("from-them-text", "roboto", "fourteen-px");
            messageLabel.setPrefHeight(27 * (((int) (width / 300) + 1)));
            // addedAt must parse as a long; otherwise Long.valueOf throws and the bubble is never
            // added.
            TextField timeLabel = new TextField(MiscMethods.getDateForChat(Long.valueOf(addedAt)));
            timeLabel.setEditable(false);
            timeLabel.getStyleClass().add("copyable-label");
            timeLabel.getStyleClass().addAll("from-them-owner", "avenir-roman", "ten-px", "italic");
            timeLabel.setPrefWidth(300.0);
            timeLabel.setAlignment(Pos.BOTTOM_RIGHT);
            vBox.getChildren().addAll(senderLabel, messageLabel, timeLabel);
        } else {
            // Own messages use the from-me styles; the sender and time fields keep the
            // from-them-owner class on both sides.
            vBox.setLayoutX(95);
            vBox.setLayoutY(0.0);
            vBox.getStyleClass().addAll("from-me", "roboto", "fourteen-px");
            TextField senderLabel = new TextField(sender);
            senderLabel.setEditable(false);
            senderLabel.getStyleClass().add("copyable-label");
            senderLabel.getStyleClass().addAll("from-them-owner", "roboto", "fourteen-px");
            double width = getWidthOftxtArea(14.0, message);
            TextArea messageLabel = new TextArea(message);
            messageLabel.setEditable(false);
            messageLabel.getStyleClass().add("copyable-label");
            messageLabel.setWrapText(true);
            messageLabel.setPrefWidth(300.0);
            messageLabel.getStyleClass().addAll("from-me-text", "roboto", "fourteen-px");
            messageLabel.setPrefHeight(27 * (((int) (width / 300) + 1)));
            TextField timeLabel = new TextField(MiscMethods.getDateForChat(Long.valueOf(addedAt)));
            timeLabel.setEditable(false);
            timeLabel.getStyleClass().add("copyable-label");
            timeLabel.getStyleClass().addAll("from-them-owner", "avenir-roman", "ten-px", "italic");
            timeLabel.setPrefWidth(300.0);
            timeLabel.setAlignment(Pos.BOTTOM_RIGHT);
            vBox.getChildren().addAll(senderLabel, messageLabel, timeLabel);
        }
        // The bubble box sits inside the fixed-width row, so its layoutX decides the side it
        // appears on.
        pane.getChildren().add(vBox);
        chatFeedVBox.getChildren().add(pane);
        toFront();
    }

    /**
     * Renders an attachment message, which holds the file name, a comma and the Base64 content.
     * Only the file name is shown, with a download button whose icon style depends on the side.
     * The layout otherwise matches addMessage.
     */
    public void addAttachment(String message, String sender, Boolean fromMe, String addedAt) {
        //eger mesaj attachment olarak geçildi ise messageAttachmenti ekliyoruz.
        Pane pane = new Pane();
        pane.setPrefWidth(430);
        pane.setMaxWidth(430);
        pane.setMinWidth(430);
        VBox vBox = new VBox();
        vBox.setPrefWidth(300);
        vBox.setMaxWidth(300);
        vBox.setMinWidth(300);
        if (!fromMe) {
            vBox.setLayoutX(15.0);
            vBox.setLayoutY(0.0);
            vBox.getStyleClass().addAll("from-them", "roboto, fourteen-px");
            TextField senderLabel = new TextField(sender);
            senderLabel.setEditable(false);
            senderLabel.getStyleClass().add("copyable-label");
            senderLabel.getStyleClass().addAll("from-them-owner", "roboto", "fourteen-px");
            // Element 0 of the comma split is the file name and element 1 the Base64 content.
            // Base64 output contains no commas.
            double width = getWidthOftxtArea(14.0, message.split(",")[0]);
            TextArea messageLabel = new TextArea(message.split(",")[0]);
            messageLabel.setEditable(false);
            messageLabel.getStyleClass().add("copyable-label");
            messageLabel.setWrapText(true);
            messageLabel.setPrefWidth(300.0);
            messageLabel.getStyleClass().addAll("from-them-text", "roboto", "fourteen-px");
            messageLabel.setPrefHeight(27 * (((int) (width / 300) + 1)));
            Button downloadButton = new Button();
            downloadButton.setPrefWidth(60.0);
            downloadButton.setPrefHeight(60.0);
            downloadButton.getStyleClass().add("download-dark");
            downloadButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    try {
                        //attachment buton clicklendiginde base64 olarak gelen attachmenti decode ediyoruz.
                        byte[] decoded = Base64.getDecoder().decode(message.split(",")[1]);
                        // The suggested name and the filter come from the file name split at its
                        // dots. "report.pdf" gives the name "report" and the filter "*.pdf";
                        // "a.tar.gz" gives "a" and "*.tar". A name without a dot throws on index
                        // 1, and the exception is logged with nothing saved.
                        FileChooser fc = new FileChooser();
                        fc.setTitle(ApplicationContext.getResource().getString("saveFile"));
                        fc.setInitialFileName(message.split(",")[0].split("\\.")[0]);
                        String extension = "*." + message.split(",")[0].split("\\.")[1];
                        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(message.split(",")[0].split("\\.")[1] + " " + ApplicationContext.getResource().getString("file"), extension));
                        File file = fc.showSaveDialog(stage);
                        if (file != null) {
                            // A chosen name without a dot gets the attachment's extension
                            // appended, so "notes" becomes "notes.pdf". A cancelled dialog returns
                            // null and nothing is written.
                            if (!file.getName().contains(".")) {
                                file = new File(file.getAbsolutePath() + "." + message.split(",")[0].split("\\.")[1]);
                            }
                            FileUtils.writeByteArrayToFile(new File(file.getPath()), decoded);
                        }
                    } catch (Exception e) {
                        ApplicationContext.getLogger().log("TeamChatController", "addAttachment(String message, String sender, Boolean fromMe, String addedAt)", e.getMessage(), e);
                    }
                }
            });
            TextField timeLabel = new TextField(MiscMethods.getDateForChat(Long.valueOf(addedAt)));
            timeLabel.setEditable(false);
            timeLabel.getStyleClass().add("copyable-label");
            timeLabel.getStyleClass().addAll("from-them-owner", "avenir-roman", "ten-px", "italic");
            timeLabel.setPrefWidth(300.0);
            timeLabel.setAlignment(Pos.BOTTOM_RIGHT);
            vBox.getChildren().addAll(senderLabel, messageLabel, downloadButton, timeLabel);
        } else {
            vBox.setLayoutX(95);
            vBox.setLayoutY(0.0);
            vBox.getStyleClass().addAll("from-me", "roboto", "fourteen-px");
            TextField senderLabel = new TextField(sender);
            senderLabel.setEditable(false);
            senderLabel.getStyleClass().add("copyable-label");
            senderLabel.getStyleClass().addAll("from-them-owner", "roboto", "fourteen-px");
            double width = getWidthOftxtArea(14.0, message.split(",")[0]);
            TextArea messageLabel = new TextArea(message.split(",")[0]);
            messageLabel.setEditable(false);
            messageLabel.getStyleClass().add("copyable-label");
            messageLabel.setWrapText(true);
            messageLabel.setPrefWidth(300.0);
            messageLabel.getStyleClass().addAll("from-me-text", "roboto", "fourteen-px");
            messageLabel.setPrefHeight(27 * (((int) (width / 300) + 1)));
            Button downloadButton = new Button();
            downloadButton.setPrefWidth(60.0);
            downloadButton.setPrefHeight(60.0);
            downloadButton.getStyleClass().add("download-white");
            downloadButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    try {
                        // Same decode-and-save flow as for others' attachments, with the same
                        // file-name rules.
                        byte[] decoded = Base64.getDecoder().decode(message.split(",")[1]);
                        FileChooser fc = new FileChooser();
                        fc.setTitle(ApplicationContext.getResource().getString("saveFile"));
                        fc.setInitialFileName(message.split(",")[0].split("\\.")[0]);
                        String extension = "*." + message.split(",")[0].split("\\.")[1];
                        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(message.split(",")[0].split("\\.")[1] + " " + ApplicationContext.getResource().getString("file"), extension));
                        File file = fc.showSaveDialog(stage);
                        if (file != null) {
                            if (!file.getName().contains(".")) {
                                file = new File(file.getAbsolutePath() + "." + message.split(",")[0].split("\\.")[1]);
                            }
                            FileUtils.writeByteArrayToFile(new File(file.getPath()), decoded);
                        }
                    } catch (Exception e) {
                        ApplicationContext.getLogger().log("TeamChatController", "addAttachment(String message, String sender, Boolean fromMe, String addedAt)", e.getMessage(), e);
                    }
                }
            });
            TextField timeLabel = new TextField(MiscMethods.getDateForChat(Long.valueOf(addedAt)));
            timeLabel.setEditable(false);
            timeLabel.getStyleClass().add("copyable-label");
            timeLabel.getStyleClass().addAll("from-them-owner", "avenir-roman", "ten-px", "italic");
            timeLabel.setPrefWidth(300.0);
            timeLabel.setAlignment(Pos.BOTTOM_RIGHT);
            vBox.getChildren().addAll(senderLabel, messageLabel, downloadButton, timeLabel);
        }
        pane.getChildren().add(vBox);
        chatFeedVBox.getChildren().add(pane);
        toFront();
    }

    /**
     * Sends to teamRoomId with the user's login id and full name. A failure is logged and shows an
     * error toast. While teamRoomId is "" or "error", that value is passed as the room.
     */
    public void sendMessageCall(String messageText) {
        try {
            //chat connectionu açip mesaj atma metodunu cagiriyoruz. mesajin odasinin bulunmasi gerekli olduguna göre odasini parametre olarak iletiyoruz.
            ApplicationContext.getChatConnection().sendMessage(teamRoomId, ApplicationContext.getUser().getLoginId(),
                    ApplicationContext.getUser().getFirstName() + " " + ApplicationContext.getUser().getLastName(), messageText);
        } catch (Exception e) {
            ApplicationContext.getLogger().log("TeamChatController", "sendMessageCall(String messageText)", e.getMessage(), e);
            toaster.toast(ApplicationContext.getResource().getString("errorSendMessage"), 3000, 500, 500, teamChatFrame.getWidth());
        }
    }

    /**
     * Sorts the history by addedAt, then queues each text entry ("t") and attachment entry ("i")
     * of the active room to the FX thread in that order. runLater keeps the order, so the feed
     * shows them oldest first. Entries of other rooms or types are dropped, and a malformed entry
     * is logged and skipped on its own.
     */
    public void addOldMessagesFromCall(JSONArray jsonArray) {
        //kisilerle olan eski mesaj geçmislerini ekliyoruz
        List<OldMessageSort> sortOldMessages = sortOldMessages(jsonArray);
        try {
            for (int i = 0; i < sortOldMessages.size(); i++) {
                try {
                    JSONObject jsonObject = sortOldMessages.get(i).getJsonObject();
                    String agentId = jsonObject.getString("agentId");
                    String messageType = jsonObject.getString("messageType");
                    String roomId = jsonObject.getString("roomId");
                    String agentName = jsonObject.getString("agentName");
                    String messageText = jsonObject.getString("messageText");
                    String addedAt = jsonObject.getString("addedAt");
                    // Only the active room's entries are shown; history for other rooms is
                    // ignored.
                    if (messageType.equals("t") && roomId.equals(teamRoomId)) {//messagetypei "t" olanlar mesaj tipinde olanlardir.
                        Boolean fromMe = false;
                        //mesajin bizden gelip gelmedigini chate sinifi tanimak için belli ediyoruz.
                        if (agentId.equals(ApplicationContext.getUser().getLoginId())) {
                            fromMe = true;
                        }
                        // Copied into effectively final locals so the anonymous Runnable can
                        // capture them.
                        String fMessageText = messageText;
                        String fAgentName = agentName;
                        Boolean fFromMe = fromMe;
                        String fAddedAt = addedAt;
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                addMessage(fMessageText, fAgentName, fFromMe, fAddedAt);
                            }
                        });
                    }
                    // Same handling as for text entries, but rendered as an attachment bubble with
                    // a save button.
                    if (messageType.equals("i") && roomId.equals(teamRoomId)) {//messagetypei "i" olanlar dosya tipinde olanlardir.
                        Boolean fromMe = false;
                        if (agentId.equals(ApplicationContext.getUser().getLoginId())) {
                            fromMe = true;
                        }
                        String fMessageText = messageText;
                        String fAgentName = agentName;
                        Boolean fFromMe = fromMe;
                        String fAddedAt = addedAt;
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                addAttachment(fMessageText, fAgentName, fFromMe, fAddedAt);
                            }
                        });
                    }
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("TeamChatController", "addOldMessagesFromCall(JSONArray jsonArray)", e.getMessage(), e);
                }
            }
            //gelen mesajlari ekledikten sonra loadingi arka plana atiyoruz.
            loadingPanelBack();
        } catch (Exception e) {
            // The overlay is also hidden when sorting or the loop fails, so the loading panel does
            // not stay over the chat.
            loadingPanelBack();
            ApplicationContext.getLogger().log("TeamChatController", "addOldMessagesFromCall(JSONArray jsonArray)", e.getMessage(), e);
        }
    }

    /**
     * loadingPanel is an overlay. Moving it to the front covers the chat while a room loads, and
     * moving it back reveals the chat again. Both methods post to the FX thread, so they may be
     * called from any thread.
     */
    public void loadingPanelBack() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loadingPanel.toBack();
            }
        });
    }

    public void loadingPanelToFront() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loadingPanel.toFront();
            }
        });
    }

    /**
     * Has three outcomes. A message for the active room is rendered and the window is shown. A
     * message for another recorded room raises unread counters. An unknown room or message type is
     * ignored. A missing JSON key throws, and the exception is logged.
     */
    public void addMessageFromCall(JSONObject jsonObject) {
        //chat connection servisinden bize geldiginde mesaji chat aktifse ekliyoruz.
        try {
            String agentId = jsonObject.getString("agentId");
            String messageType = jsonObject.getString("messageType");
            String roomId = jsonObject.getString("roomId");
            String agentName = jsonObject.getString("agentName");
            String messageText = jsonObject.getString("messageText");
            String addedAt = jsonObject.getString("addedAt");
            // Only text ("t") and attachment ("i") types are handled; other types fall through
            // both branches.
            if ((messageType.equals("t") || messageType.equals("i")) && roomId.equals(teamRoomId)) {
                //eger chat aktifse
                if (messageType.equals("t")) {
                    //mesaj eger "t" türündendir.
                    Boolean fromMe = false;
                    if(agentId.equals(ApplicationContext.getUser().getLoginId())) {
                        fromMe = true;
                    }
                    String fMessageText = messageText;
                    String fAgentName = agentName;
                    Boolean fFromMe = fromMe;
                    String fAddedAt = addedAt;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            addMessage(fMessageText, fAgentName, fFromMe, fAddedAt);
                        }
                    });
                } else if (messageType.equals("i")) {
                    //eger attachment ise
                    Boolean fromMe = false;
                    if(agentId.equals(ApplicationContext.getUser().getLoginId())) {
                        fromMe = true;
                    }
                    String fMessageText = messageText;
                    String fAgentName = agentName;
                    Boolean fFromMe = fromMe;
                    String fAddedAt = addedAt;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            addAttachment(fMessageText, fAgentName, fFromMe, fAddedAt);
                        }
                    });
                }
                // Makes sure the window is visible whenever the active room receives a message.
                showIfHidden();
            } else if ((messageType.equals("t") || messageType.equals("i")) && chatIds.contains(roomId)) {
                //eger bekleyen bir mesaj ise
                //bekleyenler içinde varsa
                Boolean found = false;
                for (Node node: teamChatsVBox.getChildren()) {
                    Pane pane = (Pane) node;
                    // Tabs are matched through their hidden room-id label. The selected tab is
                    // skipped, so its counter never rises.
                    if (((Label)pane.lookup(".room-id")).getText().equals(roomId) && !pane.getStyleClass().contains("chat-tab-label-selected")) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the FX thread: it parses the counter, adds one and shows
                                // it, so "2" becomes "3".
                                Label label = (Label)pane.lookup(".counter");
                                int counter = Integer.valueOf(label.getText());
                                counter++;
                                label.setVisible(true);
                                label.setText(counter+"");
                            }
                        });
                        found = true;
                    }
                }
                for (Node node: privateChatsVBox.getChildren()) {
                    Pane pane = (Pane) node;
                    if (((Label)pane.lookup(".room-id")).getText().equals(roomId) && !pane.getStyleClass().contains("chat-tab-label-selected")) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                Label label = (Label)pane.lookup(".counter");
                                int counter = Integer.valueOf(label.getText());
                                counter++;
                                label.setVisible(true);
                                label.setText(counter+"");
                            }
                        });
                        found = true;
                    }
                }
                // found stays false when no unselected tab matches, for example after the user
                // closed a private tab. A new private tab is then created with a visible counter
                // of 1 and the sender's name.
                if (!found) {
                    addChatTab(agentName, roomId, false, agentId, true);
                }
                // Unread messages for inactive rooms also bring the window up.
                showIfHidden();
                toFront();
            }
        } catch (Exception e) {
            ApplicationContext.getLogger().log("TeamChatController", "addMessageFromCall(JSONObject messageObject)", e.getMessage(), e);
        }
    }

    /**
     * Runs on every tick. For each of the user's teams it fetches the team, then asks the chat
     * connection to create a private room, without starting it, with each member not yet in
     * userIds. The id is recorded before the request, so a failing createChat is logged and not
     * retried on later ticks. After the first pass, only newly appearing members cause requests.
     */
    public void getPrivateChatIds() {
        List<String> teamNames = new ArrayList<>();
        List<User.Teams.Team> userTeams = MiscMethods.getUserTeamList();
        for (User.Teams.Team team : userTeams) {
            teamNames.add(team.getName());
        }
        if (teamNames.size() > 0) {
            for (String teamName : teamNames) {
                String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                if (!teamId.equals("")) {
                    Team team = ConnectionManager.getConnection().getTeam(teamId);
                    if (team.getUsers() != null && team.getUsers().getUsers() != null &&
                            team.getUsers().getUsers().size() > 0) {
                        for (User user : team.getUsers().getUsers()) {
                            try {
                                if (!userIds.contains(user.getLoginId())) {
                                    userIds.add(user.getLoginId());
                                    ApplicationContext.getChatConnection().createChat(user.getLoginId(), user.getFirstName() + " " + user.getLastName(),
                                            ApplicationContext.getUser().getFirstName() + " " + ApplicationContext.getUser().getLastName(), ApplicationContext.getUser().getLoginId(), false);
                                }
                            } catch (Exception e) {
                                ApplicationContext.getLogger().log("TeamChatController", "getPrivateChatIds()", e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records and joins a room, then marks its tab as selected in both lists and clears the
     * selection on every other tab. The room's unread counter is reset to a hidden 0. If a private
     * chat was asked to start and no private tab exists for the room, a selected tab is created
     * for it.
     */
    public void addChatId(String roomId, String text, Boolean shouldStartChat, Boolean isPrivate, String otherId) {
        if (!Platform.isFxApplicationThread()) {
            // called from the chat connection's thread: JavaFX 9+ lets only its own thread change the tabs
            Platform.runLater(() -> addChatId(roomId, text, shouldStartChat, isPrivate, otherId));
            return;
        }
        try {
            // chatIds holds each room once, but joinToChat is still called on every invocation.
            if (!chatIds.contains(roomId)) {
                chatIds.add(roomId);
            }
            ApplicationContext.getChatConnection().joinToChat(roomId, ApplicationContext.getUser().getFirstName() + " " + ApplicationContext.getUser().getLastName(), ApplicationContext.getUser().getLoginId());
            // Every tab loses the selected style first, so at most the tabs of this room end up
            // selected.
            for (Node node: teamChatsVBox.getChildren()) {
                Pane pane = (Pane) node;
                pane.getStyleClass().remove("chat-tab-label-selected");
                if (((Label)pane.lookup(".room-id")).getText().equals(roomId)) {
                    ((Label)pane.lookup(".counter")).setText("0");
                    ((Label)pane.lookup(".counter")).setVisible(false);
                    pane.getStyleClass().add("chat-tab-label-selected");
                }
            }
            Boolean isFound = false;
            for (Node node: privateChatsVBox.getChildren()) {
                Pane pane = (Pane) node;
                pane.getStyleClass().remove("chat-tab-label-selected");
                if (((Label)pane.lookup(".room-id")).getText().equals(roomId)) {
                    ((Label)pane.lookup(".counter")).setText("0");
                    ((Label)pane.lookup(".counter")).setVisible(false);
                    pane.getStyleClass().add("chat-tab-label-selected");
                    isFound = true;
                }
            }
            // Team rooms never get a tab here; addTeamChatTab builds those.
            if (shouldStartChat && isPrivate && !isFound) {
                addChatTab(text, roomId, true, otherId, false);
            }

        } catch (Exception e) {
            ApplicationContext.getLogger().log("TeamChatController", "addChatId(String roomId)", e.getMessage(), e);
        }
    }

    /**
     * Shows the loading overlay. If connected, it clears the feed, blanks teamRoomId so messages
     * for the old room stop matching, and requests the team room. If not connected, it hides the
     * overlay and sets teamRoomId to "error". A failure hides the overlay and shows an error
     * toast.
     */
    public void startTeamChat(String teamName, Boolean shouldStartChat) {
        try {
            loadingPanelToFront();
            // The null check allows this to run even before a chat connection exists.
            if (ApplicationContext.getChatConnection() != null && ApplicationContext.getChatConnection().isConnected()) {
                chatFeedVBox.getChildren().clear();
                teamRoomId = "";
                //bu metodla takim seçildiginde takima ait chat oda id si olusturuyoruz. bu id ye göre mesajlari ekliyoruz.
                String teamId = MiscMethods.getUserTeamIdFromName(teamName);
                ApplicationContext.getChatConnection().createTeamChat(teamId, shouldStartChat, teamName);
            } else {
                loadingPanelBack();
                teamRoomId = "error";
            }
        } catch (Exception e) {
            loadingPanelBack();
            ApplicationContext.getLogger().log("TeamChatController", "startTeamChat(String teamName, Boolean shouldStartChat)", e.getMessage(), e);
            toaster.toast(ApplicationContext.getResource().getString("errorStartTeamChat"), 3000, 500, 500, teamChatFrame.getWidth());
        }
    }

    /**
     * Same flow for a one-to-one room with otherId. Here createChat gets true as its last
     * argument, whereas the background requests in getPrivateChatIds pass false.
     */
    public void startChat(String otherId, String otherName) {
        try {
            loadingPanelToFront();
            if (ApplicationContext.getChatConnection().isConnected()) {
                chatFeedVBox.getChildren().clear();
                teamRoomId = "";
                //bu metodla kisi seçildiginde kisiyle olan chat odasini olusturuyoruz.
                ApplicationContext.getChatConnection().createChat(otherId, otherName, ApplicationContext.getUser().getFirstName() + " " + ApplicationContext.getUser().getLastName(), ApplicationContext.getUser().getLoginId(), true);
            } else {
                teamRoomId = "error";
            }
        } catch (Exception e) {
            ApplicationContext.getLogger().log("TeamChatController", "startChat(String otherId, String otherName)", e.getMessage(), e);
            toaster.toast(ApplicationContext.getResource().getString("errorStartChat"), 3000, 500, 500, teamChatFrame.getWidth());
        }
    }

    /**
     * Builds a team tab on the FX thread. Its children are the visible name label first
     * (selectFirstChat reads child 0), a hidden label found through the "room-id" style class, and
     * a hidden "counter" label for unread counts. Clicking the tab starts that team chat and syncs
     * the selector.
     */
    public void addTeamChatTab(String teamName, String roomId) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Pane pane = new Pane();
                pane.setPrefWidth(200.0);
                pane.getStyleClass().add("chat-tab-label");
                Label label = new Label(teamName);
                label.setLayoutX(35.0);
                label.setPrefWidth(165.0);
                label.getStyleClass().add("chat-tab-text");
                pane.getChildren().add(label);
                Label roomIdLabel = new Label(roomId);
                roomIdLabel.getStyleClass().add("room-id");
                roomIdLabel.setVisible(false);
                pane.getChildren().add(roomIdLabel);
                // Team tabs always start with a hidden counter of 0.
                String counter = "0";
                Label counterLabel = new Label(counter);
                counterLabel.setLayoutX(19.0);
                counterLabel.setLayoutY(13.0);
                counterLabel.setPrefHeight(22.0);
                counterLabel.setPrefWidth(22.0);
                counterLabel.setAlignment(Pos.CENTER);
                counterLabel.setTextAlignment(TextAlignment.CENTER);
                counterLabel.getStyleClass().addAll("fourteen-px", "roboto", "white", "counter");
                counterLabel.setVisible(false);
                pane.getChildren().add(counterLabel);
                pane.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                            try {
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Selecting the team in the selector also changes which
                                        // members the task draws.
                                        startTeamChat(teamName, true);
                                        teamChoiceBox.getSelectionModel().select(teamName);
                                    }
                                });
                            } catch (Exception e) {
                                loadingPanelBack();
                            }
                    }
                });
                teamChatsVBox.getChildren().add(pane);
            }
        });
    }

    /**
     * Builds a private tab with the same room-id and counter labels, plus a hidden otherId label
     * and a close button that shows only on hover. isNewMessage starts the counter at a visible 1,
     * and isSelected marks the tab as active.
     */
    private void addChatTab(String agentName, String roomId, Boolean isSelected, String otherId, Boolean isNewMessage) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Pane pane = new Pane();
                pane.setPrefWidth(200.0);
                pane.getStyleClass().add("chat-tab-label");
                if (isSelected) {
                    pane.getStyleClass().add("chat-tab-label-selected");
                }
                Label label = new Label(agentName);
                label.setLayoutX(35.0);
                label.setPrefWidth(165.0);
                label.getStyleClass().add("chat-tab-text");
                pane.getChildren().add(label);
                Label roomIdLabel = new Label(roomId);
                roomIdLabel.getStyleClass().add("room-id");
                roomIdLabel.setVisible(false);
                pane.getChildren().add(roomIdLabel);
                Label otherIdLabel = new Label(otherId);
                otherIdLabel.setVisible(false);
                pane.getChildren().add(otherIdLabel);
                String counter = "0";
                if (isNewMessage){
                    counter = "1";
                }
                Label counterLabel = new Label(counter);
                counterLabel.setLayoutX(19.0);
                counterLabel.setLayoutY(13.0);
                counterLabel.setPrefHeight(22.0);
                counterLabel.setPrefWidth(22.0);
                counterLabel.setAlignment(Pos.CENTER);
                counterLabel.setTextAlignment(TextAlignment.CENTER);
                counterLabel.getStyleClass().addAll("fourteen-px", "roboto", "white", "counter");
                counterLabel.setVisible(isNewMessage);
                pane.getChildren().add(counterLabel);

                Button close = new Button();
                close.getStyleClass().add("close-button");
                close.setLayoutX(3.0);
                close.setLayoutY(11.0);
                close.setPrefHeight(10.0);
                close.setPrefWidth(10.0);
                // The close button stays hidden until the pointer enters the tab.
                close.setVisible(false);
                close.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // Closing only removes the tab. The room stays in chatIds, so a later
                        // message recreates a tab through addMessageFromCall. If the closed tab
                        // was the active one, the first team chat opens instead.
                        privateChatsVBox.getChildren().remove(pane);
                        if (pane.getStyleClass().contains("chat-tab-label-selected")) {
                            selectFirstChat();
                        }
                    }
                });
                pane.getChildren().add(close);

                // Clicking reopens the room through startChat, which clears the feed and requests
                // the room again.
                pane.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                            try {
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        startChat(otherId, agentName);
                                    }
                                });
                            } catch (Exception e) {
                                loadingPanelBack();
                            }
                    }
                });
                // The close button is shown on enter and hidden on exit, each posted to the FX
                // thread.
                pane.setOnMouseEntered(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                close.setVisible(true);
                            }
                        });
                    }
                });
                pane.setOnMouseExited(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                close.setVisible(false);
                            }
                        });
                    }
                });
                privateChatsVBox.getChildren().add(pane);
            }
        });
    }

    /**
     * Opens the chat of the first team tab, reading its name from child 0 of the tab pane. Returns
     * false while no team tab exists, so the task tries again on the next tick.
     */
    private Boolean selectFirstChat() {
        if (teamChatsVBox.getChildren().size() > 0) {
            startTeamChat(((Label)((Pane)teamChatsVBox.getChildren().get(0)).getChildren().get(0)).getText(), true);
            return true;
        }
        return false;
    }

    /**
     * Loads Roboto Light at the given size on every call and returns the width in pixels of the
     * text laid out on one line, without wrapping. addMessage and addAttachment divide this width
     * by the bubble width.
     */
    private double getWidthOftxtArea(double size, String text){
        Font font = Font.loadFont(TeamChatController.class.getResource("/view/fonts/Roboto-Light.ttf").toExternalForm(), size);
        Label label = new Label(text);
        label.setFont(font);
        Text measuredText = new Text(label.getText());
        measuredText.setFont(label.getFont());
        return measuredText.getLayoutBounds().getWidth();
    }

    /**
     * Pairs each entry with its addedAt string and sorts by plain string comparison.
     * Collections.sort is stable, so entries with equal times keep their array order. For digit
     * strings of equal length this matches numeric order, for example "1500" before "1600".
     * Entries without addedAt are logged and left out.
     */
    public List<OldMessageSort> sortOldMessages(JSONArray jsonArray) {
        //eski mesajlari tarihe göre sort ediyoruz.
        List<OldMessageSort> oldMessageSorts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String addedAt = jsonObject.getString("addedAt");
                OldMessageSort oldMessageSort = new OldMessageSort();
                oldMessageSort.setJsonObject(jsonObject);
                oldMessageSort.setDate(addedAt);
                oldMessageSorts.add(oldMessageSort);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("TeamChatController", "public JSONArray sortOldMessages(JSONArray jsonArray)", e.getMessage(), e);
            }
        }
        Collections.sort(oldMessageSorts, new Comparator<OldMessageSort>() {
            @Override
            public int compare(OldMessageSort oldMessageSort1, OldMessageSort oldMessageSort2) {
                return oldMessageSort1.getDate().compareTo(oldMessageSort2.getDate());
            }
        });
        return oldMessageSorts;
    }

    /**
     * Holds one history entry together with its addedAt string, so sortOldMessages can order
     * entries without reading the JSON again.
     */
    public class OldMessageSort {
        private JSONObject jsonObject;
        private String date;

        public OldMessageSort(){}

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
