/*
 * Runs the agent's omnichannel window: a queue table of unassigned emails, callbacks and chats,
 * plus three panels for the items assigned to the signed-in agent. A single-thread scheduler calls
 * the refresh methods once a second for whichever tab panels are visible. Each refresh calls
 * CustomerApi off the UI thread, turns the JSON into models with Gson, then merges the results
 * into the observable lists inside Platform.runLater. Selection listeners set selectedChat and
 * selectedCallback, or the ticket selection is read from its list; archive, unassign, reply and
 * close act on that selection, while the Accept buttons in the queue act on their own row. Until
 * the setters supply the window manager, session model and APIs, the timer finds
 * customerWindowManager null and does nothing.
 */
package com.alrotix.desktopagent.page.main.maintabs.customerchat.customerwindow;

import biweekly.Biweekly;
import biweekly.ICalendar;
import biweekly.component.VAlarm;
import biweekly.component.VEvent;
import biweekly.parameter.Related;
import biweekly.property.RawProperty;
import biweekly.property.Summary;
import biweekly.property.Trigger;
import biweekly.util.Duration;

import com.alrotix.agent.ui.component.PersistentToggleGroup;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.CallbackListModel;
import com.alrotix.desktopagent.model.ChatListModel;
import com.alrotix.desktopagent.model.CustomerChatMessage;
import com.alrotix.desktopagent.model.CustomerChatMessage.Attachment;
import com.alrotix.desktopagent.model.CustomerModel;
import com.alrotix.desktopagent.model.QueueModel;
import com.alrotix.desktopagent.model.TicketListModel;
import com.alrotix.desktopagent.page.main.MainController;
import com.alrotix.desktopagent.page.main.maintabs.customerchat.CustomerChatController;
import com.alrotix.desktopagent.transport.CustomerChatConnection;
import com.alrotix.desktopagent.util.FileHelper;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.desktopagent.util.TimeUtils;
import com.alrotix.finesseclient.impl.CustomerApi;
import com.google.gson.Gson;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.scene.web.HTMLEditor;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.util.Callback;
import javafx.util.Pair;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateUtils;
import org.controlsfx.control.NotificationPane;
import org.controlsfx.control.SegmentedButton;

public class CustomerWindowController {

	/**
	 * The four tab content panels. initialize binds each one's visibility to its tab button, and
	 * the refresh timer treats isVisible() as meaning that tab is open, so only the open tab is
	 * polled.
	 */
	@FXML
	BorderPane pnlQueues;
	@FXML
	BorderPane pnlChats;
	@FXML
	BorderPane pnlCallbacks;
	@FXML
	BorderPane pnlTickets;

	@FXML
	Button btnLogout;
	@FXML
	SegmentedButton pnlTabs;

	/**
	 * Tab buttons inside pnlTabs. initialize puts them in one toggle group and selects btnQueues
	 * first, so the queue table is what the agent sees on opening.
	 */
	@FXML
	ToggleButton btnQueues;
	@FXML
	ToggleButton btnChats;
	@FXML
	ToggleButton btnCallbacks;
	@FXML
	ToggleButton btnTickets;

	/**
	 * Chat panel pieces: a menu column holding the assigned-chat list, and a narrow toggle strip
	 * shown in its place when collapsed. btnToggleChats and btnToggle2Chats are bound together, so
	 * either one collapses or expands the menu.
	 */
	@FXML
	private VBox menupanelChats;

	@FXML
	private Pane togglepanelChats;

	@FXML
	private VBox contentpanelChats;

	@FXML
	private ToggleButton btnToggleChats;

	@FXML
	private ToggleButton btnToggle2Chats;

	/**
	 * Chats assigned to this agent, kept in sync by refreshChats. Its selection listener writes
	 * selectedChat and redraws the chat detail area.
	 */
	@FXML
	private ListView<ChatListModel.ChatModel> lstChatsAssignedToMe;

	/**
	 * Callback panel pieces, arranged and collapsed the same way as the chat panel through
	 * btnToggleCallbacks and btnToggle2Callbacks.
	 */
	@FXML
	private VBox menupanelCallbacks;

	@FXML
	private Pane togglepanelCallbacks;

	@FXML
	private VBox contentPanelCallback;

	@FXML
	private ToggleButton btnToggleCallbacks;

	@FXML
	private ToggleButton btnToggle2Callbacks;

	/**
	 * Callbacks assigned to this agent, merged by refreshCallbacks. Its selection listener writes
	 * selectedCallback and redraws the callback detail pane.
	 */
	@FXML
	private ListView<CallbackListModel.CallbackData> lstCallbacksAssignedToMe;

	@FXML
	private VBox menupanelTickets;

	@FXML
	private Pane togglepanelTickets;

	@FXML
	private ToggleButton btnToggleTickets;

	@FXML
	private ToggleButton btnToggle2Tickets;

	@FXML
	private Label lblMyTickets;

	/**
	 * Email skills filled by setEmailSkillsCbs. The key of the selected skill is the filter sent
	 * by refreshEmails; with nothing selected refreshEmails returns at once.
	 */
	@FXML
	private ComboBox<CustomerModel.CustomerData.Skill> cmbEmailType;

	/**
	 * Tickets assigned to this agent. Unlike chats and callbacks, the selected ticket is not
	 * cached in a field: every ticket action reads it straight from this list's selection model
	 * when it runs.
	 */
	@FXML
	private ListView<TicketListModel.TicketModel> lstEmailAssignedToMe;

	/**
	 * Ticket detail labels, filled by onTicketSelected and reset at the start of every call to it.
	 */
	@FXML
	private Label lblHeader;

	@FXML
	private Label lblPriority;

	@FXML
	private Label lblLastUpdate;

	@FXML
	private Label lblDueDate;

	@FXML
	private Label lblAverageResponseTime;
	
	@FXML
	private Label lblCategory;
	
	@FXML
    private Text txtSubject;

	/**
	 * Holds one node per ticket message; onTicketSelected clears and rebuilds it each time it
	 * runs.
	 */
	@FXML
	private VBox messagepanel;

	@FXML
	private ScrollPane messagepanelcontainer;

	@FXML
	private Button btnUnassignTicket;

	@FXML
	private Button btnCloseTicket;

	@FXML
	private Button btnReplyTicket;

	@FXML
	private Button btnArchiveTicket;

	@FXML
	private VBox contentpanelTickets;

	/**
	 * Reply editor. The send handler set up in replyTicket posts its getHtmlText() output as the
	 * message body.
	 */
	@FXML
	private HTMLEditor messageContent;

	@FXML
	private Button btnCancelTicketMessage;

	@FXML
	private Button btnSendTicketMessage;

	/**
	 * Container of the reply editor and its buttons, kept hidden and unmanaged (taking no layout
	 * space) until Reply is pressed.
	 */
	@FXML
	private HBox replyticketpanel;
	
	/**
	 * Shared banner used by showNotification. Its user data holds the auto-close thread of the
	 * message currently shown.
	 */
	@FXML
    private NotificationPane notificationPane;
	
	/**
	 * Queue type filters. Any change rebuilds the queue table's predicate in
	 * onQueuTypeSelectionChanged.
	 */
	@FXML
    private CheckBox cbChats;
	
	@FXML
    private CheckBox cbCallbacks;
	
	@FXML
    private CheckBox cbTickets;
	
    /**
     * Queue table of unassigned work. Its items are queueItemsSorted, and each column reads one
     * property of QueueModel through the cell value factories set in initializeQueuePanel.
     */
    @FXML
    private TableView<QueueModel> tblQueue;
    
    @FXML
    private TableColumn<QueueModel,String> columnType;
	   
    @FXML
    private TableColumn<QueueModel,String> columnSkill;
    
    @FXML
    private TableColumn<QueueModel,String> columnFrom;
    
    @FXML
    private TableColumn<QueueModel,String> columnWaitTime;
    
    @FXML
    private TableColumn<QueueModel,String> columnSubject;
    
    /**
     * Its cell value is the row id, but the cell factory replaces the text with an Accept button
     * bound to the whole row.
     */
    @FXML
    private TableColumn<QueueModel,String> columnAccept;
	
	/**
	 * Its selected text picks which chat skill refreshChats polls. setDivisionCbs fills it with
	 * names, not keys.
	 */
	@FXML
    private ComboBox cbChatDivisions;
	
	@FXML
    private Label lblMyChats;

    /**
     * Chat transcript. addMessage and addAttachment append rows to vBoxChatFeed, and the two
     * listeners in initializeChatsPanel keep the view pinned to the bottom while the agent has not
     * scrolled up.
     */
    @FXML
    private ScrollPane scrollPaneChatFeed;

    @FXML
    private VBox vBoxChatFeed;

    /**
     * Chat input. Enter sends its text, and it is made visible only while the selected chat is
     * assigned to this agent.
     */
    @FXML
    private TextArea areaMessage;

    @FXML
    private Button sendAttachmentButton;

    @FXML
    private Button btnArchiveChat;

    @FXML
    private Button btnUnassignChat;

    @FXML
    private Button sendButton;

    @FXML
    private Label lblChatUser;

    @FXML
    private Label lblChatUserStatus;
    
    /**
     * Callback status filter. localization fills it with localized labels, and getDropBoxValue
     * maps the selected label back to a status code.
     */
    @FXML
    private ComboBox cbCallbackTypes;

    /**
     * Selected callback skill name, matched against skill values by refreshCallbacks.
     */
    @FXML
    private ComboBox cbCallbackDivisions;

    /**
     * Callback detail labels. The ...Text labels get localized captions in localization, and the
     * ...Value labels are written by updateCallbackPane.
     */
    @FXML
    private Label lblCallbackUser;

    @FXML
    private Label lblCallbackSkill;

    @FXML
    private Label lblCallbackTelText;

    @FXML
    private Label lblCallbackTelValue;

    @FXML
    private Label lblCallbackPrefTimeText;

    @FXML
    private Label lblCallbackPrefTimeValue1;

    @FXML
    private Label lblCallbackPrefTimeValue2;

    @FXML
    private Label lblCallbackTimeZoneText;

    @FXML
    private Label lblCallbackTimeZoneValue;

    @FXML
    private Label lblCallbackDateText;

    @FXML
    private Label lblCallbackDateValue;

    @FXML
    private Label lblCallbackCustNotesText;

    @FXML
    private Label lblCallbackCustNotesValue;

    /**
     * Dials the selected callback's number through mainController. It is shown only by
     * updateCallbackPane, for assigned callbacks that have a number.
     */
    @FXML
    private Button btnCall;

    @FXML
    private Button btnArchiveCallback;

    @FXML
    private Button btnUnassignCallback;

    @FXML
    private Button btnAddCallbackToCalendar;

    /**
     * Session data injected by setter: token, agent id and name, and the email, callback and chat
     * skill lists. Every API call reads the token and get_id() from here at call time.
     */
    private CustomerModel customerModel;
    /**
     * Server API used by every refresh and action. Its results are checked for null and then for a
     * status field before anything else is read from them.
     */
    private CustomerApi customerApi;
    /**
     * Live chat link used to send text and attachments and to ask for a chat's details when one is
     * selected.
     */
    private CustomerChatConnection customerChatConnection;

    /**
     * Handle of the one-second refresh job started by initializeTask; cancelTask uses it to stop
     * the job.
     */
    private ScheduledFuture task;
    /**
     * Set for the length of a refresh pass and checked first, so a pass that starts while the
     * previous one is still running returns at once.
     */
    private Boolean isTaskRunning;
    
    /**
     * Used for logout after confirmation and for placing outbound calls to callbacks.
     */
    private MainController mainController;
    private CustomerWindowManager customerWindowManager;
    /**
     * True when the agent has scrolled the chat feed away from the bottom; while true, new
     * messages do not drag the view down unless the feed is still short.
     */
    private Boolean isTextAreaScrolled;
        
    /**
     * Current callback selection, mirrored from the list by its listener. refreshCallbacks also
     * reads it to restore the selection and to redraw the detail pane after a merge.
     */
    private CallbackListModel.CallbackData selectedCallback;
    /**
     * Current chat selection. Sending, archiving, unassigning, attachment upload and the filtering
     * of incoming server messages all use its chat id.
     */
    private ChatListModel.ChatModel selectedChat;
    private CustomerChatController customerChatController;
    
    /**
     * Master list of queue rows of all three types. Only addOrUpdateQueuTable and
     * removeQueueRecords change it, and both do so on the FX thread.
     */
    private ObservableList<QueueModel> queueItems = FXCollections.observableArrayList();
    /**
     * View of queueItems through the type predicate set by onQueuTypeSelectionChanged; the initial
     * predicate accepts every row.
     */
    private FilteredList<QueueModel> queueItemsFiltered = new FilteredList<>(queueItems, p -> true);
    /**
     * Sorted view over the filtered list. initializeQueuePanel binds its comparator to the
     * table's, so clicking a column header sorts this view without reordering queueItems.
     */
    private SortedList<QueueModel> queueItemsSorted = new SortedList<>(queueItemsFiltered);

    /**
     * Called by the FXML loader after injection. localization runs first so the callback type
     * combo already has its items before a refresh reads them, and initializeTask runs last so the
     * timer starts only once every panel, list and handler is wired.
     */
    public void initialize() {
    	
    	localization();
    	
    	// The banner slides in from the top and also has its own close button, besides the
    	// three-second auto hide in showNotification.
    	notificationPane.setShowFromTop(true);
		notificationPane.setCloseButtonVisible(true);
		
    	// Binding both visible and managed means a hidden tab panel also gives up its layout
    	// space, so only the selected tab fills the content area.
    	pnlTabs.setToggleGroup(new PersistentToggleGroup());
    	pnlQueues.visibleProperty().bind(btnQueues.selectedProperty());
    	pnlQueues.managedProperty().bind(btnQueues.selectedProperty());
    	pnlChats.visibleProperty().bind(btnChats.selectedProperty());
    	pnlChats.managedProperty().bind(btnChats.selectedProperty());
    	pnlCallbacks.visibleProperty().bind(btnCallbacks.selectedProperty());
    	pnlCallbacks.managedProperty().bind(btnCallbacks.selectedProperty());
    	pnlTickets.visibleProperty().bind(btnTickets.selectedProperty());
    	pnlTickets.managedProperty().bind(btnTickets.selectedProperty());
    	btnQueues.setSelected(true);
    	
    	// Logout asks for confirmation first; only an OK answer calls onOmniChannelLogout on the
    	// main controller, any other answer leaves the session as is.
    	btnLogout.setOnAction((ActionEvent event) -> {
    		Alert alert = new Alert(AlertType.CONFIRMATION);
    		alert.setTitle("Confirmation Logout");
    		alert.setHeaderText("Confirmation Logout");
    		alert.setContentText("Are you sure you want to log out from Omnichannel?");
    		
    		Optional<ButtonType> result = alert.showAndWait();
    		if (result.get() == ButtonType.OK){
    		    // ... user chose OK
    			getMainController().onOmniChannelLogout();
    		}
    	});
    	
    	// Each panel is set up by its own method; the order among them does not matter, because
    	// none reads another's state during setup.
    	initializeQueuePanel();
    	
    	// CHAT
        initializeChatsPanel();
    	
        // CALLBACK
        initializeCallbacksPanel();
        
        // EMAIL
        initializeTicketPanel();
                
        initializeTask();
    }

	/**
	 * Sets up the queue table: one property per column, custom cells for the type icon and the
	 * Accept button, table-driven sorting and the type filter checkboxes.
	 */
	private void initializeQueuePanel() {
		
		columnType.setCellValueFactory(cellData -> cellData.getValue().getTypeProperty());
		columnSkill.setCellValueFactory(cellData -> cellData.getValue().getSkillProperty());
		columnFrom.setCellValueFactory(cellData -> cellData.getValue().getFromProperty());
        columnWaitTime.setCellValueFactory(cellData -> cellData.getValue().getWaitTimeProperty());
		columnSubject.setCellValueFactory(cellData -> cellData.getValue().getSubjectProperty());
		columnAccept.setCellValueFactory(cellData -> cellData.getValue().getIdProperty());
		
		// The type column shows no text. Its image comes from the stylesheet through a style class
		// named after the type value, for example email, chat or callback.
		columnType.setCellFactory(tableColumn -> {
			TableCell cell = new TableCell<QueueModel, String>() {
				@Override
				public void updateItem(String item, boolean empty) {
					super.updateItem(item, empty);
					if (!empty) {
						// A new ImageView is made on each update so a reused cell never keeps the
						// previous row's style class.
						ImageView image = this.createTypeImage(item);
						setGraphic(image);
					} else {
						setGraphic(null);
					}
				}
				
				private ImageView createTypeImage(String type) {
					ImageView typeImage = new ImageView();
					typeImage.getStyleClass().add(type);					
					return typeImage;
				}
			};
			cell.setAlignment(Pos.CENTER);
			return cell;
		});
		
		// Accept column: each non-empty cell holds a button carrying its row's QueueModel as user
		// data; empty cells clear the graphic because cells are reused while scrolling.
		columnAccept.setCellFactory(tableColumn -> {
			TableCell cell = new TableCell<QueueModel, String>() {
				@Override
				public void updateItem(String item, boolean empty) {
					super.updateItem(item, empty);
					if (!empty) {
						// getTableRow().getItem() gives the full row model, since the cell's own
						// item is only the id string.
						Button acceptButton = this.createAcceptButton((QueueModel) this.getTableRow().getItem());
						setGraphic(acceptButton);
					} else {
						setGraphic(null);
					}
				}
				
				private Button createAcceptButton(QueueModel queue) {
					Button acceptButton = new Button("Accept");
					acceptButton.getStyleClass().add("button-accept");
					acceptButton.setUserData(queue);
					acceptButton.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							// The row is read back from the clicked button's user data and
							// dispatched by its type, compared without case. A type other than
							// email, callback or chat does nothing, and the row stays until a
							// later refreshQueues removes it.
							QueueModel q = (QueueModel) ((Button) event.getTarget()).getUserData();
							if(q != null) {
								if("email".equalsIgnoreCase(q.getTypeProperty().getValue())) {
									assignTicket(q);
								} else if("callback".equalsIgnoreCase(q.getTypeProperty().getValue())) {
									assignCallback(q);
								} else if("chat".equalsIgnoreCase(q.getTypeProperty().getValue())) {
									assignChat(q);
								}
							}
						}
					});
					return acceptButton;
				}
			};
			cell.setAlignment(Pos.CENTER);
			return cell;
		});
		
		// Binding the comparator lets the table's sort order drive the SortedList; the table
		// itself shows the sorted view.
		queueItemsSorted.comparatorProperty().bind(tblQueue.comparatorProperty());
		tblQueue.setItems(queueItemsSorted);
		
		// Each of the three filter boxes rebuilds the predicate whenever it is toggled.
		cbCallbacks.selectedProperty().addListener((observable,  oldValue,  newValue) -> {
			onQueuTypeSelectionChanged();
		});
		
		cbTickets.selectedProperty().addListener((observable,  oldValue,  newValue) -> {
			onQueuTypeSelectionChanged();
		});
		
		cbChats.selectedProperty().addListener((observable,  oldValue,  newValue) -> {
			onQueuTypeSelectionChanged();
		});
		
		// Selecting the boxes here fires the listeners above for every box whose state changes,
		// which installs a predicate covering all three types.
		cbCallbacks.setSelected(true);
		cbTickets.setSelected(true);
		cbChats.setSelected(true);
	}
	
	/**
	 * Builds the wanted type names from the checkboxes and installs a new predicate. For example,
	 * only Chats ticked gives [chat], which hides every email and callback row; no box ticked
	 * hides every row. The match is exact, so it relies on the lowercase type names the refresh
	 * methods give each QueueModel.
	 */
	private void onQueuTypeSelectionChanged() {
		List<String> selectedTypes = new ArrayList<>();
		if(cbTickets.isSelected()) {
			selectedTypes.add("email");
		}
		if(cbChats.isSelected()) {
			selectedTypes.add("chat");
		}
		if(cbCallbacks.isSelected()) {
			selectedTypes.add("callback");
		}
		// Setting a new predicate object is what makes the FilteredList check every row again; the
		// list captured by the lambda is fixed at this call.
		queueItemsFiltered.setPredicate(queue -> {
			return selectedTypes.contains(queue.getTypeProperty().getValue());
		});		
	}
	
	/**
	 * Wires the chat panel: collapsible menu, list cells, selection tracking, the action buttons,
	 * Enter to send and auto scrolling of the transcript.
	 */
	private void initializeChatsPanel() {
		
		// The two toggle buttons share one state through the bidirectional binding; the menu shows
		// when it is off and the strip shows when it is on.
		btnToggleChats.selectedProperty().bindBidirectional(btnToggle2Chats.selectedProperty());
        menupanelChats.visibleProperty().bind(Bindings.not(btnToggleChats.selectedProperty()));
        menupanelChats.managedProperty().bind(Bindings.not(btnToggleChats.selectedProperty()));
        togglepanelChats.visibleProperty().bind(btnToggleChats.selectedProperty());
        togglepanelChats.managedProperty().bind(btnToggleChats.selectedProperty());
        // Clicking anywhere on the collapsed strip flips the toggle, bringing the menu back.
        togglepanelChats.setOnMouseClicked((MouseEvent mouseEvent) -> {
        	btnToggleChats.setSelected(!btnToggleChats.isSelected());
        });
        

        ObservableList<ChatListModel.ChatModel> chatAssignedList = FXCollections.observableArrayList();
        lstChatsAssignedToMe.setItems(chatAssignedList);

        // Cells render each chat as an HBox built by createListItemForChat. Empty cells clear both
        // text and graphic, since a reused cell would otherwise keep the previous chat's row.
        lstChatsAssignedToMe.setCellFactory(new Callback<ListView<ChatListModel.ChatModel>, ListCell<ChatListModel.ChatModel>>() {
            @Override
            public ListCell<ChatListModel.ChatModel> call(ListView<ChatListModel.ChatModel> param) {
                return new ListCell<ChatListModel.ChatModel>() {
                    @Override
                    public void updateItem(ChatListModel.ChatModel item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            this.setText(null);
                            HBox listItem = (HBox) createListItemForChat(item);
                            listItem.getStyleClass().add("list-item-chat");
                            this.setGraphic(listItem);
                        } else {
                            this.setText(null);
                            this.setGraphic(null);
                        }
                    }
                };
            }
        });
        
        // Mirrors the selection into selectedChat, null included, then redraws the chat detail
        // area through onChatSelected.
        lstChatsAssignedToMe.getSelectionModel().selectedItemProperty().addListener(
            (ObservableValue<? extends ChatListModel.ChatModel> observable,  ChatListModel.ChatModel oldValue,  ChatListModel.ChatModel newValue) -> {
                if(newValue != null) {
                    selectedChat = newValue;
                    onChatSelected();
                } else {
                    selectedChat = null;
                    onChatSelected();
                }
            });
        
        btnArchiveChat.setOnAction((ActionEvent event) -> {
            archiveChat();
        });
        
        btnUnassignChat.setOnAction((ActionEvent event) -> {
            unassignChat();
        });

        // Send does nothing without a selected chat. Failures are written to the application log
        // and do not reach the UI from here.
        sendButton.setOnAction(
            new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if(selectedChat != null) {
                        try {
                            handleSendMessage();
                        } catch(Exception e) {
                            ApplicationContext.getLogger().log("CustomerWindowController", "sendButtonOnAction()", e.getMessage(), e);
                        }
                    }
                }
            });
        
        sendAttachmentButton.setOnAction(
            new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    handleSendAttachment();
                }
            });

        // Enter is consumed so the text area does not insert a newline, and the current text is
        // sent as if Send had been clicked.
        areaMessage.setOnKeyPressed(new EventHandler<KeyEvent>() {
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    keyEvent.consume();
                    handleSendMessage();
                }
            }
        });
        
        isTextAreaScrolled = false;
        // Auto scroll on growth: when the agent is at the bottom, or the feed is still under 1200
        // pixels high, each height change scrolls the view to the end.
        vBoxChatFeed.heightProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if(!isTextAreaScrolled || (Double)newValue < 1200) {
                    vBoxChatFeed.layout(); // Updates scroll pane height values before scrolling
                    scrollPaneChatFeed.setVvalue(1.0f);
                }
            }
        });

        // Tracks whether the agent scrolled up. A value above 0.9 or exactly 0 counts as not
        // scrolled; anything between, for example 0.5, marks the feed as scrolled, so new messages
        // leave the view where it is unless the feed is still short.
        scrollPaneChatFeed.vvalueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if((Double)newValue > 0.9 || ((Double)newValue).doubleValue() == 0) {
                    isTextAreaScrolled = false;
                } else {
                    isTextAreaScrolled = true;
                }
            }
        });
        
        // The chat detail area stays hidden until a chat is selected.
        contentpanelChats.setVisible(false);
	}
	
	/**
	 * Archives the selected chat on the server. A status of 0 means failure and msg carries the
	 * reason; on success msg is also shown. The assigned list is not changed here, so it reflects
	 * the result only after a later refreshChats.
	 */
	private void archiveChat() {

        try {

            if(selectedChat == null) {
                showNotification(AlertType.ERROR, "Unable to archive chat: Select chat to archive before");
                return;
            }

            // The chat is named by its numeric id, together with the session token and the agent
            // id.
            JsonObject response = customerApi.archiveChat(customerModel.getToken(), customerModel.getCustomerData().get_id(), selectedChat.getFi_chat_id());
            if(response == null) {
                showNotification(AlertType.ERROR, "Unable to archive chat: No response returned from server");
                return;
            }
            if(response.getInt("status") == 0) {
                showNotification(AlertType.ERROR, "Unable to archive chat: " + response.getString("msg"));
                return;
            }

            showNotification(AlertType.INFORMATION, "Chat archived: " + response.getString("msg"));

        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "archiveChat()", e.getMessage(), e);
            showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorArchiveChat"));
        }
    }
	
	/**
	 * Wires the callback panel the same way as the chat panel: collapsible menu, list cells,
	 * selection tracking and the action buttons.
	 */
	private void initializeCallbacksPanel() {
		btnToggleCallbacks.selectedProperty().bindBidirectional(btnToggle2Callbacks.selectedProperty());		
        menupanelCallbacks.visibleProperty().bind(Bindings.not(btnToggleCallbacks.selectedProperty()));
        menupanelCallbacks.managedProperty().bind(Bindings.not(btnToggleCallbacks.selectedProperty()));
        togglepanelCallbacks.visibleProperty().bind(btnToggleCallbacks.selectedProperty());
        togglepanelCallbacks.managedProperty().bind(btnToggleCallbacks.selectedProperty());
        togglepanelCallbacks.setOnMouseClicked((MouseEvent mouseEvent) -> {
        	btnToggleCallbacks.setSelected(!btnToggleCallbacks.isSelected());
        });

        ObservableList<CallbackListModel.CallbackData> callbackAssignedList = FXCollections.observableArrayList();
        lstCallbacksAssignedToMe.setItems(callbackAssignedList);

        lstCallbacksAssignedToMe.setCellFactory(new Callback<ListView<CallbackListModel.CallbackData>, ListCell<CallbackListModel.CallbackData>>() {
            @Override
            public ListCell<CallbackListModel.CallbackData> call(ListView<CallbackListModel.CallbackData> listView) {
                return new ListCell<CallbackListModel.CallbackData>() {
                    @Override
                    public void updateItem(CallbackListModel.CallbackData item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            this.setText(null);
                            HBox listItem = (HBox) createListItemForCallback(item);
                            listItem.getStyleClass().add("list-item-callback");
                            this.setGraphic(listItem);
                        } else {
                            this.setText(null);
                            this.setGraphic(null);
                        }
                    }
                };
            }
        });
        
        lstCallbacksAssignedToMe.getSelectionModel().selectedItemProperty().addListener(
            (ObservableValue<? extends CallbackListModel.CallbackData> observable,  CallbackListModel.CallbackData oldValue,  CallbackListModel.CallbackData newValue) -> {
                if(newValue != null) {
                    selectedCallback = newValue;
                    onCallbackSelected();
                } else {
                    selectedCallback = null;
                    onCallbackSelected();
                }
            });
        
        
        btnArchiveCallback.setOnAction((ActionEvent event) -> {
            archiveCallback();
        });

        btnUnassignCallback.setOnAction((ActionEvent event) -> {
            unassignCallback();
        });

        btnAddCallbackToCalendar.setOnAction((ActionEvent event) -> {
            addCallbackToCalendar();
        });

        // Calls only when a callback is selected and its number is non-empty; the number is passed
        // to MainController.makeNewCall unchanged.
        btnCall.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if(selectedCallback != null && !selectedCallback.getFs_call_number().isEmpty()) {
                    mainController.makeNewCall(selectedCallback.getFs_call_number());
                }
            }
        });
        
        // The callback detail pane stays hidden until a callback is selected.
        contentPanelCallback.setVisible(false);
	}

    /**
     * Archives the selected callback. Same checks as the chat version: no selection, no response,
     * or a status of 0 each show an error and stop; success shows a fixed message.
     */
    private void archiveCallback() {

        try {

            if(selectedCallback == null) {
                showNotification(AlertType.ERROR, "Unable to archive callback: Select callback to archive before");
                return;
            }

            JsonObject response = customerApi.archiveCallback(customerModel.getToken(), customerModel.getCustomerData().get_id(), selectedCallback.getFi_callback_id());
            if(response == null) {
                showNotification(AlertType.ERROR, "Unable to archive callback: No response returned from server");
                return;
            }

            if(response.getInt("status") == 0) {
                showNotification(AlertType.ERROR, "Unable to archive callback: " + response.getString("msg"));
                return;
            }

            showNotification(AlertType.INFORMATION, "Callback archived");

        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "archiveCallback()", e.getMessage(), e);
            showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorArchiveCallback"));
        }
    }
	
	/**
	 * Wires the ticket panel: collapsible menu, list cells, selection tracking, the hidden reply
	 * area and the Unassign, Close and Reply buttons.
	 */
	private void initializeTicketPanel() {
		btnToggleTickets.selectedProperty().bindBidirectional(btnToggle2Tickets.selectedProperty());
    	
        menupanelTickets.visibleProperty().bind(Bindings.not(btnToggleTickets.selectedProperty()));
        menupanelTickets.managedProperty().bind(Bindings.not(btnToggleTickets.selectedProperty()));
        togglepanelTickets.visibleProperty().bind(btnToggleTickets.selectedProperty());
        togglepanelTickets.managedProperty().bind(btnToggleTickets.selectedProperty());
        togglepanelTickets.setOnMouseClicked((MouseEvent mouseEvent) -> {
        	btnToggleTickets.setSelected(!btnToggleTickets.isSelected());
        });    	
    	        
        ObservableList<TicketListModel.TicketModel> emailAssignedList = FXCollections.observableArrayList();
        lstEmailAssignedToMe.setItems(emailAssignedList);
                
        Callback<ListView<TicketListModel.TicketModel>, ListCell<TicketListModel.TicketModel>> emailCellFactory = new Callback<ListView<TicketListModel.TicketModel>, ListCell<TicketListModel.TicketModel>>() {
            @Override
            public ListCell<TicketListModel.TicketModel> call(ListView<TicketListModel.TicketModel> listView) {
                return new ListCell<TicketListModel.TicketModel>() {
                    @Override
                    public void updateItem(TicketListModel.TicketModel item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            this.setText(null);
                            HBox listItem = (HBox) createListItemForTicket(item);
                            // The ticket list adds its style class to the cell itself, whereas the
                            // chat and callback lists add theirs to the row graphic.
                            this.getStyleClass().add("list-item-ticket");
                            this.setGraphic(listItem);
                        } else {
                            this.setText(null);
                            this.setGraphic(null);
                        }
                    }
                };
            }
        };
        
        lstEmailAssignedToMe.setCellFactory(emailCellFactory);        
        // Any selection change, to a ticket or to nothing, rebuilds the ticket detail view from
        // the list's current selection.
        lstEmailAssignedToMe.getSelectionModel().selectedItemProperty().addListener(
            (ObservableValue<? extends TicketListModel.TicketModel> observable, TicketListModel.TicketModel oldValue, TicketListModel.TicketModel newValue) -> {
                onTicketSelected();
            });
                
        // Both the detail area and the reply area start hidden; onTicketSelected shows the details
        // once a ticket is selected.
        contentpanelTickets.setVisible(false);
    	replyticketpanel.setVisible(false);
		replyticketpanel.setManaged(false);
		
		btnUnassignTicket.setOnAction((ActionEvent event) -> {    		
    		unassignTicket();
    	});
		
		btnCloseTicket.setOnAction((ActionEvent event) -> {    		
    		closeTicket();
    	});
		
		btnReplyTicket.setOnAction((ActionEvent event) -> {    		
    		replyTicket();
    	});
	}
	
	/**
	 * Archives the ticket currently selected in the list. Success only shows a notification; the
	 * list and detail view are left as they are.
	 */
	private void archiveTicket() {
    	try {
    		TicketListModel.TicketModel selectedTicket = lstEmailAssignedToMe.getSelectionModel().getSelectedItem();
    		if(selectedTicket == null) {
    			showNotification(AlertType.ERROR, "Unable to archive ticket: Select ticket to archive before");
    			return;
    		}
    		    		
    		JsonObject response = customerApi.archiveTicket(customerModel.getToken(), customerModel.getCustomerData().get_id(), selectedTicket.get_id());
        	if(response == null) {
        		showNotification(AlertType.ERROR, "Unable to archive ticket: No response returned from server");
        		return;
        	}
        	
        	if(response.getInt("status") == 0) {
        		showNotification(AlertType.ERROR, "Unable to archive ticket: " + response.getString("msg"));
        		return;
        	}    	
        	
        	showNotification(AlertType.INFORMATION, "Ticket archived");  
    	} catch(Exception e) {
    		ApplicationContext.getLogger().log("CustomerWindowController", "archiveTicket()", e.getMessage(), e);
    		showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorArchiveTicket"));
    	}
    }
    	
	/**
	 * Opens the reply editor for the ticket selected at this moment. The send and cancel handlers
	 * are installed again on each call and capture this ticket, so Send posts to it rather than
	 * reading the selection again.
	 */
	private void replyTicket() {
		TicketListModel.TicketModel selectedTicket = lstEmailAssignedToMe.getSelectionModel().getSelectedItem();
		if(selectedTicket == null) {
			showNotification(AlertType.ERROR, "Unable to accept ticket: Select ticket to accept before");
			return;
		}
		
        replyticketpanel.setVisible(true);
		replyticketpanel.setManaged(true);
		
		// Cancel empties the editor and hides the reply area again.
		btnCancelTicketMessage.setOnAction((ActionEvent event) -> {    		
    		messageContent.setHtmlText(null);
    		replyticketpanel.setVisible(false);
    		replyticketpanel.setManaged(false);
    	});
		
		btnSendTicketMessage.setOnAction(event -> {    	    	
    		try {
    			// The whole ticket panel is disabled during the send; the finally block re-enables
    			// it on every path, including each early return below.
    			pnlTickets.setDisable(true);
    			
    			String message = messageContent.getHtmlText();
            	// Rejects an empty string and the exact markup of an editor with an empty body, so
            	// nothing is posted when no text was typed.
            	if(StringUtils.isEmpty(message) || message.equalsIgnoreCase("<html dir=\"ltr\"><head></head><body contenteditable=\"true\"></body></html>")) {
            		showNotification(AlertType.ERROR, "Unable to send message: Empty message body");
            		return;
            	}
    			
    			JsonObject response = customerApi.sendTicketMessage(customerModel.getToken(), customerModel.getCustomerData().get_id(), selectedTicket.get_id(), message);
            	if(response == null) {
            		showNotification(AlertType.ERROR, "Unable to send message: No response returned from server");
            		return;
            	}
            	
            	// getInt with a default of 0 treats a missing status as failure; here the reason
            	// is read from err rather than msg.
            	if(response.getInt("status", 0) == 0) {
            		showNotification(AlertType.ERROR, "Unable to send message: " + response.getString("err"));
            		return;
            	}
        		       	
            	showNotification(AlertType.INFORMATION, "Message Sent");
            	messageContent.setHtmlText(null);
		 		replyticketpanel.setVisible(false);
		 		replyticketpanel.setManaged(false);
		 		
		 		// GET LATEST VERSION OF TICKET
			 	String userId = customerModel.getCustomerData().get_id();
		    	String token = customerModel.getToken();
		    	// After a successful send the ticket is fetched again so the new message shows; a
		    	// status of 0 on this fetch stops silently, with the message already sent.
		    	response = customerApi.getTicket(token, userId, selectedTicket.get_id());
		    	if(response.getInt("status", 0) == 0) {
		    		return;
		    	}
		    	        		        	
		 		// The fresh ticket is found in the list through the model's equals and passed to
		 		// MiscMethods.copyAllFields together with the listed instance, which stays in the
		 		// list; onTicketSelected then redraws the details.
		 		TicketListModel.TicketModel ticket = new Gson().fromJson(response.getJsonObject("ticket").toString(), TicketListModel.TicketModel.class);
		 		int index = lstEmailAssignedToMe.getItems().indexOf(ticket);
    			TicketListModel.TicketModel oldTicket = lstEmailAssignedToMe.getItems().get(index);
    			MiscMethods.copyAllFields(oldTicket, ticket);
    			onTicketSelected();
            	
            } catch(Exception e) {
            	ApplicationContext.getLogger().log("CustomerWindowController", "replyTicket()", e.getMessage(), e);
        		showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorReplyTicket"));
            } finally {
            	pnlTickets.setDisable(false);
            }
    	});
	}
	
	/**
	 * Unassigns the selected ticket with the panel disabled during the call. On success the
	 * details are redrawn from the current selection; the list itself changes only on a later
	 * refreshEmails.
	 */
	private void unassignTicket() {
		try {
			pnlTickets.setDisable(true);
			
			TicketListModel.TicketModel selectedTicket = lstEmailAssignedToMe.getSelectionModel().getSelectedItem();
    		if(selectedTicket == null) {
    			showNotification(AlertType.ERROR, "Unable to unassign ticket: Select ticket to unassign before");
    			return;
    		}
    		
    		JsonObject response = customerApi.unassignTicket(customerModel.getToken(), customerModel.getCustomerData().get_id(), selectedTicket.get_id());
        	if(response == null) {
        		showNotification(AlertType.ERROR, "Unable to unassign ticket: No response returned from server");
        		return;
        	}
        	
        	if(response.getInt("status") == 0) {
        		showNotification(AlertType.ERROR, "Unable to unassign ticket: " + response.getString("msg"));
        		return;
        	}    	
        	
        	showNotification(AlertType.INFORMATION, "Ticket unassigned");  
        	onTicketSelected();
		} catch(Exception e) {
			ApplicationContext.getLogger().log("CustomerWindowController", "unassignTicket()", e.getMessage(), e);
    		showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorUnAssignTicket"));
		} finally {
			pnlTickets.setDisable(false);
		}
	}
	
	/**
	 * Closing takes two calls: fetch the closure reasons, let the agent pick one by description,
	 * then close the ticket with that reason's numeric id. Cancelling the dialog returns without
	 * closing, and the finally block re-enables the panel on every path.
	 */
	private void closeTicket() {
		try {
			pnlTickets.setDisable(true);
			
			TicketListModel.TicketModel selectedTicket = lstEmailAssignedToMe.getSelectionModel().getSelectedItem();
    		if(selectedTicket == null) {
    			showNotification(AlertType.ERROR, "Unable to close ticket: Select ticket to close before");
    			return;
    		}
    		
    		JsonObject responseClosure = customerApi.getClosureReasonList(customerModel.getToken(), customerModel.getCustomerData().get_id());
    		if(responseClosure == null) {
    			showNotification(AlertType.ERROR, "Unable to retrieve closure list: No response returned from server");
        		return;
    		}
    		
    		if(responseClosure.getInt("status") == 0) {
        		showNotification(AlertType.ERROR, "Unable to retrieve closure list: " + responseClosure.getString("msg"));
        		return;
        	}
    		
    		// Each reason becomes an (id, description) pair; for example an entry with id 3 and
    		// description Resolved becomes (3, Resolved).
    		JsonArray clrArray = responseClosure.getJsonArray("closureReasons");
    		List<Pair<Integer, String>> closureReasons = new ArrayList<Pair<Integer, String>>();
    		for (int i = 0; i < clrArray.size(); i++) {
				JsonObject clr = clrArray.getJsonObject(i);
				closureReasons.add(new Pair<Integer, String>(clr.getInt("id"), clr.getString("description")));
			}
    		
    		List<String> descriptionList = closureReasons.stream().map(Pair::getValue).collect(Collectors.toList()); 
    		// The dialog starts with no choice made and lists descriptions only; the ids stay in
    		// closureReasons.
    		ChoiceDialog<String> dialog = new ChoiceDialog<String>(null, descriptionList);
    		dialog.setTitle("Closure Reason");
    		dialog.setHeaderText("Please, Select closure reason.");
    		dialog.setContentText("Closure Reason:");

    		Optional<String> result = dialog.showAndWait();
    		if (!result.isPresent()){
    		    return;
    		}
    		
    		// The chosen text is mapped back to its id by the first description that matches
    		// without case, so two reasons with the same description both resolve to the first
    		// one's id.
    		Pair<Integer, String> closureReason = closureReasons.stream().filter(reason -> reason.getValue().equalsIgnoreCase(result.get())).findFirst().get();
    		int reasonCodeId = closureReason.getKey();
    		    		
    		JsonObject response = customerApi.closeTicket(customerModel.getToken(), customerModel.getCustomerData().get_id(), selectedTicket.get_id(), reasonCodeId);
        	if(response == null) {
        		showNotification(AlertType.ERROR, "Unable to close ticket: No response returned from server");
        		return;
        	}
        	
        	if(response.getInt("status") == 0) {
        		showNotification(AlertType.ERROR, "Unable to close ticket: " + response.getString("msg"));
        		return;
        	}
        	
        	showNotification(AlertType.INFORMATION, "Ticket closed");
		} catch(Exception e) {
			ApplicationContext.getLogger().log("CustomerWindowController", "closeTicket()", e.getMessage(), e);
    		showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorCloseTicket"));
		} finally {
			pnlTickets.setDisable(false);
		}
	}
		
	/**
	 * Accepts an unassigned ticket from a queue row by its row id; the failure text comes from
	 * err. The row is not removed here: the next refreshQueues drops it once the server no longer
	 * lists the ticket as unassigned.
	 */
	private void assignTicket(QueueModel ticket) {
    	try {
    		if(ticket == null) {
    			showNotification(AlertType.ERROR, "Unable to accept ticket: Select ticket to accept before");
    			return;
    		}
    		
	    	JsonObject response = customerApi.assignTicket(customerModel.getToken(), customerModel.getCustomerData().get_id(), ticket.getIdProperty().getValue());
	    	if(response == null) {
	    		showNotification(AlertType.ERROR, "Unable to accept ticket: No response returned from server");
	    		return;
	    	}
	    	if(response.getInt("status") == 0) {
	    		showNotification(AlertType.ERROR, "Unable to accept ticket: " + response.getString("err"));
	    		return;
	    	}
    		showNotification(AlertType.INFORMATION, "Ticket Accepted"); 
    	} catch(Exception e) {
    		ApplicationContext.getLogger().log("CustomerWindowController", "assignTicket()", e.getMessage(), e);
    		showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorAssignTicket"));
    	}
    }
	
	/**
	 * Accepts a queued callback. This API takes the callback id before the agent id, followed by
	 * the agent's display name built as first name, a space and surname.
	 */
	private void assignCallback(QueueModel callback) {
        try {

            if(callback == null) {
                showNotification(AlertType.ERROR, "Unable to accept callback: Select callback to accept before");
                return;
            }

            JsonObject response = customerApi.assignCallback(
                    customerModel.getToken(),
                    callback.getIdProperty().getValue(),
                    customerModel.getCustomerData().get_id(),
                    customerModel.getCustomerData().getFirstname() + " " + customerModel.getCustomerData().getSurname());

            if(response == null) {
                showNotification(AlertType.ERROR, "Unable to accept callback: No response returned from server");
                return;
            }

            if(response.getInt("status") == 0) {
                showNotification(AlertType.ERROR, "Unable to accept callback: " + response.getString("err"));
                return;
            }

            showNotification(AlertType.INFORMATION, "Callback Accepted");

        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "assignCallback()", e.getMessage(), e);
            showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorAssignCallback"));
        }
    }
	
	/**
	 * Accepts a queued chat. The agent id is passed twice, before and after the chat id, with the
	 * display name last; the chat id is the queue row's id string.
	 */
	private void assignChat(QueueModel chat) {
		try {

            if(chat == null) {
                showNotification(AlertType.ERROR, "Unable to accept chat: Select chat to accept before");
                return;
            }

            JsonObject response = customerApi.assignChat(
                    customerModel.getToken(),
                    customerModel.getCustomerData().get_id(),
                    chat.getIdProperty().getValue(),
                    customerModel.getCustomerData().get_id(),
                    customerModel.getCustomerData().getFirstname() + " " + customerModel.getCustomerData().getSurname());

            if(response == null) {
                showNotification(AlertType.ERROR, "Unable to accept chat: No response returned from server");
                return;
            }

            if(response.getInt("status") == 0) {
                showNotification(AlertType.ERROR, "Unable to accept chat: " + response.getString("err"));
                return;
            }

            showNotification(AlertType.INFORMATION, "Chat Accepted");

        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "assignChat()", e.getMessage(), e);
            showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorAssignChat"));
        }
	}
	
	/**
	 * Unassigns the selected callback with the same argument order as assignCallback: token,
	 * callback id, agent id, display name.
	 */
	private void unassignCallback() {
        try {

            if(selectedCallback == null) {
                showNotification(AlertType.ERROR, "Unable to unassign callback: Select callback to unassign before");
                return;
            }

            JsonObject response = customerApi.unassignCallback(
                    customerModel.getToken(),
                    selectedCallback.getFi_callback_id(),
                    customerModel.getCustomerData().get_id(),
                    customerModel.getCustomerData().getFirstname() + " " + customerModel.getCustomerData().getSurname());

            if(response == null) {
                showNotification(AlertType.ERROR, "Unable to unassign callback: No response returned from server");
                return;
            }

            if(response.getInt("status") == 0) {
                showNotification(AlertType.ERROR, "Unable to unassign callback: " + response.getString("err"));
                return;
            }

            showNotification(AlertType.INFORMATION, "Callback unassigned");

        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "unassignCallback()", e.getMessage(), e);
            showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorUnassignCallback"));
        }
    }

    /**
     * Builds an iCalendar file for the selected callback with one event spanning the two requested
     * times, an HTML description and a display alarm. It then opens the file with the desktop's
     * default handler or, when that is not possible, asks where to save it.
     */
    private void addCallbackToCalendar() {
        try {

            if(selectedCallback == null) {
                showNotification(AlertType.ERROR, "Unable to add callback to calendar: Select callback to add to calendar before");
                return;
            }

            // The requester shown in the summary and description is the first usable of full name,
            // email and number, as chosen by MiscMethods.coalesceString.
            String requester = MiscMethods.coalesceString(
                    selectedCallback.getFs_sender_name() + " " + selectedCallback.getFs_sender_surname(),
                    selectedCallback.getFs_sender_email(),
                    selectedCallback.getFs_call_number());

            String skill = getSkillName(selectedCallback.getFs_skill_id());

            // Both requested times must match yyyy-MM-dd HH:mm:ss; a value in any other pattern
            // throws ParseException, which the outer catch turns into an error notification.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = sdf.parse(selectedCallback.getFd_call_date_requested_01());
            Date endDate = sdf.parse(selectedCallback.getFd_call_date_requested_02());

            ICalendar ical = new ICalendar();
            VEvent event = new VEvent();
            event.setCreated(new Date());
            event.setClassification("Callback Request");

            Summary summary = event.setSummary("Callback Request from " + requester);
            summary.setLanguage("en-us");

            // The time zone arrives as a whole number of hours in text. Non-negative values get a
            // plus sign so ZoneId.of reads them as offsets: 2 becomes +2 and -5 stays -5. A
            // non-integer leaves the string empty, ZoneId.of rejects it while the HTML is built,
            // and the outer catch reports the error.
            String timeZone = selectedCallback.getFi_call_date_time_zone();
            String timeZoneString = "";
            try {
                int timeZoneValue = Integer.parseInt(timeZone);
                if(timeZoneValue > -1) {
                    timeZoneString = "+" + timeZone;
                } else {
                    timeZoneString = timeZone;
                }
            } catch(Exception e) {}

            // The event runs from the first requested time to the second.
            event.setDateStart(startDate);
            event.setDateEnd(endDate);

            // HTML description: requester and skill as headings, then a table of callback number,
            // preferred time window, time zone display name, creation date and customer note.
            String descriptionhtml = "<!DOCTYPE html>\n" +
                "<html>\n" +
                    "<head>\n" +
                        "<style>\n" +
                            "table {\n" +
                                "    font-family: arial, sans-serif;\n" +
                                "    border-collapse: collapse;\n" +
                                "    width: 100%;\n" +
                            "}\n" +
                            "\n" +
                            "td, th {\n" +
                                "    border: 1px solid #dddddd;\n" +
                                "    text-align: left;\n" +
                                "    padding: 8px;\n" +
                            "}\n" +
                            "\n" +
                        "</style>\n" +
                    "</head>\n" +
                    "<body>\n" +
                        "\n" +
                        "<h2>" + requester + "</h2>\n" +
                        "<h3>" + skill + "</h3>\n" +
                        "<table>\n" +
                            "  <tr>\n" +
                                "    <td>Callback Tel.</td>\n" +
                                "    <td>" + selectedCallback.getFs_call_number() + "</td>\n" +
                                "\n" +
                            "  </tr>\n" +
                            "  <tr>\n" +
                                "    <td>Preferred Time</td>\n" +
                                "    <td>" + selectedCallback.getFd_call_date_requested_01() + " - " + selectedCallback.getFd_call_date_requested_02() + "</td>\n" +
                                "\n" +
                            "  </tr>\n" +
                            "  <tr>\n" +
                                "    <td>Time Zone</td>\n" +
                                "    <td>" + TimeZone.getTimeZone(ZoneId.of(timeZoneString)).getDisplayName() + "</td>\n" +
                                "\n" +
                            "  </tr>\n" +
                            "  <tr>\n" +
                                "    <td>Date</td>\n" +
                                "    <td>" + selectedCallback.getFd_created_at() + "</td>\n" +
                                "\n" +
                            "  </tr>\n" +
                            "  <tr>\n" +
                                "    <td>Customer Note</td>\n" +
                                "    <td>" + selectedCallback.getFs_call_note() + "</td>\n" +
                                "\n" +
                            "  </tr>\n" +
                            "\n" +
                        "</table>\n" +
                        "\n" +
                    "</body>\n" +
                "</html>";

            // The HTML is stored as the experimental X-ALT-DESC property with FMTTYPE text/html,
            // next to the plain summary.
            RawProperty property = event.setExperimentalProperty("X-ALT-DESC", descriptionhtml);
            property.setParameter("FMTTYPE", "text/html");

            // The alarm offset is 5*60*1000 = 300000 ms, five minutes, measured from the event
            // start.
            Trigger trigger = new Trigger(Duration.fromMillis(5*60*1000), Related.START);
            String message = "Callback request appoaching.";
            VAlarm display = VAlarm.display(trigger, message);
            event.addAlarm(display);

            ical.addEvent(event);

            // The temp file prefix is callback_ plus the callback id, which always meets the
            // three-character minimum of File.createTempFile.
            String fileName = "callback_"+ selectedCallback.getFi_callback_id();
            String fileExt = ".ics";
            File fileLocal = null;
            boolean fileOpened = false;

            // Opening is tried only where java.awt.Desktop is supported; an IOException from open
            // leaves fileOpened false so the save dialog below takes over.
            if(Desktop.isDesktopSupported()) {
                fileLocal = File.createTempFile(fileName, fileExt);
                if(fileLocal != null) {
                    Biweekly.write(ical).go(fileLocal);
                    Desktop desktop = Desktop.getDesktop();
                    try {
                        open(desktop, fileLocal);
                        fileOpened = true;
                    } catch (IOException e) {
                        fileOpened = false;
                    }
                }
            }

            // Fallback: the agent picks a location; cancelling the dialog returns null and nothing
            // is written.
            if(!fileOpened) {
                FileChooser fileChooser = new FileChooser();
                fileChooser.setTitle("Save File");
                fileChooser.setInitialFileName(fileName + fileExt);
                fileLocal = fileChooser.showSaveDialog(getCustomerWindowManager().getStage());
                if(fileLocal != null) {
                    Biweekly.write(ical).go(fileLocal);
                }
            }

        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "addCallbackToCalendar()", e.getMessage(), e);
            showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorAddToCalndarCallback"));
        }
    }

    /**
     * Unassigns the selected chat; the chat id is sent as text, with the agent id before and after
     * it and the display name last.
     */
    private void unassignChat() {
        try {

            if(selectedChat == null) {
                showNotification(AlertType.ERROR, "Unable to unassign chat: Select chat to unassign before");
                return;
            }

            JsonObject response = customerApi.unassignChat(
                    customerModel.getToken(),
                    customerModel.getCustomerData().get_id(),
                    ""+selectedChat.getFi_chat_id(),
                    customerModel.getCustomerData().get_id(),
                    customerModel.getCustomerData().getFirstname() + " " + customerModel.getCustomerData().getSurname()
            );

            if(response == null) {
                showNotification(AlertType.ERROR, "Unable to unassign chat: No response returned from server");
                return;
            }

            if(response.getInt("status") == 0) {
                showNotification(AlertType.ERROR, "Unable to unassign chat: " + response.getString("err"));
                return;
            }

            showNotification(AlertType.INFORMATION, "Chat unassigned");

        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "unassignChat()", e.getMessage(), e);
            showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorUnassignChat"));
        }
    }
	
	/**
	 * List row for a ticket: the sender name, or the address when there is no name, above the
	 * title, with a small circle coloured by the ticket status.
	 */
	private Node createListItemForTicket(TicketListModel.TicketModel item) {
    	
    	Label label1 = new Label();
		label1.getStyleClass().addAll("label-user", "avenir-roman", "fourteen-px", "lightgrey");
		label1.setText(MiscMethods.coalesceString(item.getSenderName(), item.getSenderAddress()));
		
		Label label2 = new Label();
		label2.getStyleClass().addAll("label-summary", "avenir-roman", "twelve-px", "lightgrey");
		label2.setText(item.getTitle());
		
		VBox labelContainer = new VBox(label1, label2);
		HBox.setHgrow(labelContainer, Priority.ALWAYS);
		labelContainer.setPadding(new Insets(2.0));
		labelContainer.setAlignment(Pos.CENTER_LEFT);
		labelContainer.setSpacing(2.0);
		
		Circle icon = new Circle();
		HBox.setHgrow(icon, Priority.NEVER);
		icon.setFill(Color.valueOf("#788897"));
		icon.setRadius(10.0);
		icon.setStroke(Color.BLACK);
		icon.setStrokeType(StrokeType.INSIDE);
		// The inline -fx-fill style takes the status background colour and wins over the default
		// fill set above.
		icon.setStyle(String.format("-fx-fill:%s", item.getStatus().getBgColor()));
		
		HBox listItem = new HBox(labelContainer, icon);
		listItem.setAlignment(Pos.CENTER);
		listItem.setPadding(new Insets(2.0));
    	
    	return listItem;
    }
	
	/**
	 * List row for a chat: avatar, the user's full name or email above the summary, and on the
	 * right the time since the client's last activity.
	 */
	private Node createListItemForChat(ChatListModel.ChatModel item) {

        Circle avatar = new Circle();
        avatar.setRadius(25.0f);
        HBox.setHgrow(avatar, Priority.NEVER);
        avatar.setStroke(Color.SEAGREEN);

        // Every chat row uses the same bundled logo as its avatar, loaded at 50 by 50 with its
        // ratio kept and smoothing on, and painted into the circle.
        Image im = new Image("view/images/logo_256-0.png", 50.0f, 50.0f, true, true, false);
        avatar.setFill(new ImagePattern(im));

        // Left
        Label label1 = new Label();
        label1.getStyleClass().addAll("label-user", "avenir-roman", "fourteen-px", "lightgrey");
        label1.setText(MiscMethods.coalesceString(item.getFs_user_name() + " " + item.getFs_user_surname(), item.getFs_user_email()));

        Label label2 = new Label();
        label2.getStyleClass().addAll("label-summary", "avenir-roman", "twelve-px", "lightgrey");
        label2.setText(item.getSummary());

        VBox labelContainer = new VBox(label1, label2);
        HBox.setHgrow(labelContainer, Priority.ALWAYS);
        labelContainer.setPadding(new Insets(2.0));
        labelContainer.setAlignment(Pos.CENTER_LEFT);
        labelContainer.setSpacing(2.0);

        // Right
        Label lastSeen = new Label();
        lastSeen.setMinSize(Label.USE_PREF_SIZE, Label.USE_PREF_SIZE);
        HBox.setHgrow(avatar, Priority.NEVER);
        lastSeen.getStyleClass().addAll("label-lastseen", "avenir-roman", "ten-px", "lightgrey");
        // The label shows the milliseconds since the client's last activity as formatted by
        // TimeUtils.toDuration; when that value cannot be turned into a date it shows an ellipsis.
        Date lastActivity = TimeUtils.toDate(item.getFd_client_last_activity());
        if(lastActivity != null) {
            lastSeen.setText(TimeUtils.toDuration(new Date().getTime() - lastActivity.getTime()));
        } else {
            lastSeen.setText("...");
        }

        // Wrap the Left and Right blocks into one block
        HBox listItem = new HBox(avatar, labelContainer, lastSeen);
        listItem.setAlignment(Pos.CENTER);
        listItem.setPadding(new Insets(2.0));

        return listItem;
    }
	
	/**
	 * List row for a callback: name, email or number on the first line and the skill's display
	 * name on the second.
	 */
	private Node createListItemForCallback(CallbackListModel.CallbackData item) {
    	    	
    	Label label1 = new Label();
		label1.getStyleClass().addAll("label-user", "avenir-roman", "fourteen-px", "lightgrey");
		label1.setText(MiscMethods.coalesceString(item.getFs_sender_name() + " " + item.getFs_sender_surname(), item.getFs_sender_email(), item.getFs_call_number()));
		
		Label label2 = new Label();
		label2.getStyleClass().addAll("label-summary", "avenir-roman", "twelve-px", "lightgrey");
		label2.setText(getSkillName(item.getFs_skill_id()));
		
		VBox labelContainer = new VBox(label1, label2);
		HBox.setHgrow(labelContainer, Priority.ALWAYS);
		labelContainer.setPadding(new Insets(2.0));
		labelContainer.setAlignment(Pos.CENTER_LEFT);
		labelContainer.setSpacing(2.0);
				
		HBox listItem = new HBox(labelContainer);
		listItem.setAlignment(Pos.CENTER);
		listItem.setPadding(new Insets(2.0));
    	
    	return listItem;
    }
	
	/**
	 * Builds one ticket message block: sender, text converted from HTML, optional attachment
	 * buttons, then the date. The message type is added as a style class to every part, and type
	 * agent also adds from-me, so the stylesheet can tell the agent's messages from the
	 * customer's.
	 */
	private Node createMessageItemForTicket(TicketListModel.MessageModel item) {
    	boolean fromMe = item.getType().equalsIgnoreCase("agent");
    	
    	VBox messagePanel = new VBox();
    	
    	Node senderpane = getSenderPanel(item.getSender().trim());
 		senderpane.getStyleClass().add(item.getType());
 		
 		// The message time is divided by 1000 before MiscMethods.getDateForChat formats it.
 		Node datepane = getDatePanel(MiscMethods.getDateForChat(item.getMessageTime() / 1000));
 		datepane.getStyleClass().add(item.getType());
 		
 		Node contentPane = getContentPanel(MiscMethods.htmlToText(item.getContent()).trim());
 		contentPane.getStyleClass().add(item.getType());
 		
 		// The attachment row is added only when the list is present and non-empty, between the
 		// text and the date.
 		if(item.getAttachments() != null && !item.getAttachments().isEmpty()) {
 			Node attachmentPanel = getAttachmentPanel(item.getAttachments());
 			attachmentPanel.getStyleClass().add(item.getType());
 			messagePanel.getChildren().addAll(senderpane, contentPane, attachmentPanel, datepane);
 		} else {
 			messagePanel.getChildren().addAll(senderpane, contentPane, datepane);
 		}
    	
		messagePanel.setAlignment(Pos.CENTER_RIGHT);
		messagePanel.setSpacing(8.0);
		
	    if (fromMe) {
	    	messagePanel.getStyleClass().addAll("ticket-message-item", "from-me", item.getType());
        } else {
        	messagePanel.getStyleClass().addAll("ticket-message-item", "from-them", item.getType());
        }
    	
    	return messagePanel;
    }
	
	/**
	 * Sender label with a Copy menu that copies the sender string.
	 */
	private Node getSenderPanel(String sender) {
		Label lblSender = new Label(sender);
		lblSender.getStyleClass().addAll("label-sender", "roboto", "fourteen-px");   
		lblSender.setContextMenu(getContextMenuForCopy(sender));

	    HBox headerContainer = new HBox(lblSender);
	    headerContainer.setAlignment(Pos.CENTER_LEFT);
    	    	
    	return headerContainer;
	}
	
	private Node getDatePanel(String addedAt) {
    	Label lblMessageDate = new Label(addedAt);
    	lblMessageDate.getStyleClass().addAll("label-time", "avenir-roman", "ten-px", "italic");
    	lblMessageDate.setContextMenu(getContextMenuForCopy(addedAt));
    	    	
    	HBox timeContainer = new HBox(lblMessageDate);
		timeContainer.setAlignment(Pos.CENTER_RIGHT);
    	
    	return timeContainer;
    }
    
    /**
     * TextFlow is a layout pane with no contextMenu property, so the Copy menu is shown by hand on
     * a context menu request and hidden again on any mouse press.
     */
    private Node getContentPanel(String message) {
    	
    	Text text = new Text(message);
        text.setStrokeType(StrokeType.OUTSIDE);
        text.setStrokeWidth(0.0);
    	
    	TextFlow txtMessage = new TextFlow(text);
		txtMessage.setLineSpacing(4.0);
		txtMessage.getStyleClass().addAll("text-message", "roboto", "fourteen-px");
		
		// The menu copies the whole message string passed in, not a text selection.
		ContextMenu contextMenu = getContextMenuForCopy(message);
		txtMessage.addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, event -> {
		    contextMenu.show(txtMessage, event.getScreenX(), event.getScreenY());
		    event.consume();
		});
		txtMessage.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
		    contextMenu.hide();
		});
		
		return txtMessage;
    }
    
    /**
     * One download button per attachment, with the file name under a download icon and a tooltip
     * naming the file.
     */
    private Node getAttachmentPanel(List<TicketListModel.AttachmentModel> attachments) {
    	HBox attachmentPanel = new HBox();
    	VBox.setVgrow(attachmentPanel, Priority.NEVER);
    	attachmentPanel.setSpacing(16.0);    	
    	attachmentPanel.getStyleClass().add("email-attachment");
    	attachmentPanel.setPadding(new Insets(8.0, 0.0, 0.0, 0.0));
    	
        List<Node> attButtons = new ArrayList<>();

        for(TicketListModel.AttachmentModel attachment : attachments) {
        	
        	String fileName = attachment.getName();
        	String id = attachment.get_id();
            
    		ImageView img = new ImageView("/view/images/download-icon_24x24.png");
    		img.setFitHeight(24.0);
    		img.setFitWidth(24.0);
    		
    		Button btn = new Button(fileName, img);
    		btn.setId(id);
    		btn.setUserData(attachment);
    		btn.setContentDisplay(ContentDisplay.TOP);
    		btn.setPrefWidth(80.0);
    		btn.setGraphicTextGap(2.0);
    		Tooltip.install(btn, new Tooltip("Click to download " + fileName));	
    		
    		// The handler reads the attachment back from the clicked button's user data and
    		// downloads it by id under its own name.
    		btn.setOnAction((ActionEvent event) -> {
    			TicketListModel.AttachmentModel attachmentToDownload = (TicketListModel.AttachmentModel) ((Button) event.getTarget()).getUserData();
    	    	downloadEmailAttachment(attachmentToDownload.get_id(), attachmentToDownload.getName());
    	   });
    		
    		attButtons.add(btn);
        }
    		
    	attachmentPanel.getChildren().addAll(attButtons);
    	
    	return attachmentPanel;
    }
    
    /**
     * Downloads a ticket attachment and opens it from a temp file. If the desktop is unsupported,
     * the temp file cannot be made or written, or opening fails, the agent is asked where to save
     * it instead. An empty id does nothing.
     */
    private void downloadEmailAttachment(String attachmentId, String fileName) {
		
    	if(StringUtils.isEmpty(attachmentId)) return;
    	
    	byte[] fileContent = customerApi.downloadTicketAttachment(customerModel.getToken(), customerModel.getCustomerData().get_id(), attachmentId);
    	if(fileContent == null) {
    		showNotification(AlertType.ERROR, "Unable to download attachment: No content returned from server");
    		return;
    	}
    	    	
    	File fileLocal = null;
    	boolean fileOpened = false;
    	
    	if(Desktop.isDesktopSupported()) {
    		
    		// File.createTempFile needs a prefix of at least three characters, so short or missing
    		// base names are padded: base a becomes tmpa, and no base gives tmp.
    		String prefix = FileHelper.getFileBaseName(fileName);
    		if(prefix == null) {
    			prefix = "tmp";
    		} else {
    			if(prefix.length() < 3) {
    				prefix = "tmp" + prefix;
    			}
    		}
    		
    		// The extension becomes the temp file suffix, so the desktop can pick a handler by
    		// file type.
    		String suffix = FileHelper.getFileExtension(fileName);
    		try {
				fileLocal = File.createTempFile(prefix, suffix);
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
        	if(fileLocal != null) {
        		
        		boolean fileWrited = FileHelper.writeBytesToFile(fileContent, fileLocal.getPath());
        		if(fileWrited) {
        			Desktop desktop = Desktop.getDesktop();
                	try {
        				open(desktop, fileLocal);
        				fileOpened = true;
        			} catch (IOException e) {
        				fileOpened = false;
        			}
            	}
        	}  
    	}
    	
    	// Fallback save dialog, preset with the attachment's own name; cancelling writes nothing.
    	if(!fileOpened) {
    		FileChooser fileChooser = new FileChooser();
        	fileChooser.setTitle("Save Attachment");
        	fileChooser.setInitialFileName(fileName);
        	fileLocal = fileChooser.showSaveDialog(getCustomerWindowManager().getStage());
        	if(fileLocal != null) {
        		FileHelper.writeBytesToFile(fileContent, fileLocal.getPath());
        	}
    	}
	}
    
    /**
     * Redraws the ticket detail view from the list's current selection. Everything is cleared
     * first, so with no selection the area ends up empty and hidden, and the reply area is always
     * closed.
     */
    private void onTicketSelected() {
    	
    	contentpanelTickets.setVisible(false);
		lblHeader.setText(null);
		lblHeader.setStyle(null);
		lblHeader.getParent().setStyle(null);
		lblLastUpdate.setText(null);
		lblAverageResponseTime.setText(null);
		lblDueDate.setText(null);
		lblCategory.setText(null);
		lblPriority.setText(null);
		lblPriority.setStyle(null);
		txtSubject.setText(null);
		messagepanel.getChildren().clear(); 
		replyticketpanel.setVisible(false);
		replyticketpanel.setManaged(false);
    			
		TicketListModel.TicketModel selectedTicket = lstEmailAssignedToMe.getSelectionModel().getSelectedItem();
		
		if(selectedTicket == null) {
			return;
		}
		
		contentpanelTickets.setVisible(true);
		
		// The header is the upper-cased status name, a space and the ticket number, shown in the
		// status colours; for example status open and number 42 give OPEN 42.
		String header = String.format("%s %s", selectedTicket.getStatus().getName().toUpperCase(), selectedTicket.getTicketNumber());
		lblHeader.setText(header);
		lblHeader.getParent().setStyle(String.format("-fx-background-color:%s", selectedTicket.getStatus().getBgColor()));
		lblHeader.setStyle(String.format("-fx-text-fill:%s", selectedTicket.getStatus().getTextColor()));
		
		// A last update of 0 or less leaves the label empty.
		if(selectedTicket.getLastUpdate() > 0) {
			lblLastUpdate.setText(MiscMethods.getDateForChat(selectedTicket.getLastUpdate()));
		}
		
		lblAverageResponseTime.setText("");
		lblDueDate.setText("");
		lblCategory.setText(selectedTicket.getSkill().getName());
		
		// A priority name may carry a prefix up to its first hyphen, which is dropped: 2-High
		// becomes High and is shown as Priority: High.
		String priority = selectedTicket.getPriority().getName();
		if(priority.contains("-")) {
			priority = priority.substring(priority.indexOf("-")+1);
		}
		priority = String.format("Priority: %s", priority);
		lblPriority.setText(priority);
		lblPriority.setStyle(String.format("-fx-text-fill:%s;-fx-background-color:%s", selectedTicket.getPriority().getTextColor(), selectedTicket.getPriority().getBgColor()));
		
		txtSubject.setText(selectedTicket.getTitle());
		
		// Buttons
		if(selectedTicket.getAssignedTo() != null && selectedTicket.getAssignedTo().get_id().equalsIgnoreCase(customerModel.getCustomerData().get_id())) {
			// Unassign, Close and Reply are shown only when the ticket is assigned to the
			// signed-in agent, comparing ids without case; otherwise all three are hidden and
			// unmanaged.
			btnUnassignTicket.setVisible(true);
			btnUnassignTicket.setManaged(true);
			btnCloseTicket.setVisible(true);
			btnCloseTicket.setManaged(true);
			btnReplyTicket.setVisible(true);
			btnReplyTicket.setManaged(true);
		} else {
			btnUnassignTicket.setVisible(false);
			btnUnassignTicket.setManaged(false);
			btnCloseTicket.setVisible(false);
			btnCloseTicket.setManaged(false);
			btnReplyTicket.setVisible(false);
			btnReplyTicket.setManaged(false);
		}
		
		// Messages are sorted in place, oldest first, so the model's own list keeps this order as
		// well.
		selectedTicket.getMessages().sort((o1,o2)->(int)(o1.getMessageTime()-o2.getMessageTime()));
		List<Node> messageNodes = new ArrayList<>();
		for(TicketListModel.MessageModel message : selectedTicket.getMessages()) {
			Pane messagePane = (Pane) createMessageItemForTicket(message);
			if(message != null) {
				VBox.setVgrow(messagePane, Priority.NEVER);
				messageNodes.add(messagePane);
			}
		}
		
		if(!messageNodes.isEmpty()) {			
			messagepanel.getChildren().addAll(messageNodes);
		}
		
		// Scrolling to the bottom is deferred so it runs after the new message nodes have been
		// laid out.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				messagepanelcontainer.setVvalue (1.0f);
			}
	    });
    }
    
    /**
     * Redraws the chat detail area for selectedChat. The input is enabled only when the chat's
     * assigned id equals the agent's id; the chat's details are then requested through the chat
     * connection. With no selection the area is hidden and the input disabled. Any exception is
     * swallowed here.
     */
    private void onChatSelected() {
        try {
            // clearChatScreen queues the feed clear with Platform.runLater, and the enable and
            // disable calls below queue after it; runLater runs tasks in the order they were
            // posted.
            clearChatScreen();

            if(selectedChat != null) {
                contentpanelChats.setVisible(true);
                lblChatUser.setText(MiscMethods.coalesceString(selectedChat.getFs_user_name() + " " + selectedChat.getFs_user_surname(), selectedChat.getFs_user_email()));
                lblChatUserStatus.setText(null);
                if(StringUtils.isNotEmpty(selectedChat.getFs_assigned_id()) && selectedChat.getFs_assigned_id().equalsIgnoreCase(customerModel.getCustomerData().get_id())) {
                    enableChatBox();
                    enableSendButton();
                }
                // The request sends the chat id as text and the agent's first name and surname
                // joined by a space.
                customerChatConnection.agentShowChatDetails(""+selectedChat.getFi_chat_id(), customerModel.getCustomerData().getFirstname() + " " + customerModel.getCustomerData().getSurname());
            } else {
                contentpanelChats.setVisible(false);
                lblChatUser.setText(null);
                lblChatUserStatus.setText(null);
                disableChatBox();
                disableSendButton();
            }
        } catch(Exception e) {
        }
    }

	/**
	 * Starts a one-second fixed-rate job on its own single-thread executor, with the first run
	 * immediately. Each pass refreshes only the panels that are visible, and only while the window
	 * manager is set, showing and not minimized, so a hidden or minimized window makes no API
	 * calls.
	 */
	public void initializeTask() {
		isTaskRunning = false;
		task = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {								
			
			if(isTaskRunning) return;
			
			try {
				
				isTaskRunning = true;
				
				if(customerWindowManager != null && customerWindowManager.isShowing() && !customerWindowManager.isMinimized()) {
				
					// Each panel's visibility is bound to its tab button, so only the open tab is
					// polled on a pass.
					if(pnlQueues.isVisible()) {
						refreshQueues();
					}
					
					if(pnlChats.isVisible()) {
						refreshChats();
					}
					
					if(pnlCallbacks.isVisible()) {
						refreshCallbacks();
					}
					
					if(pnlTickets.isVisible()) {
						refreshEmails();
					}	
				
				}
				
			} catch(Exception e) {
				// Catching here matters: a scheduled task that throws is never run again by the
				// executor, so one failed pass would otherwise stop all refreshing.
				ApplicationContext.getLogger().log("CustomerWindowController", "task thread", e.getMessage(), e);
			} finally {
				// Cleared in finally so a failed pass does not block every later one.
				isTaskRunning = false;
			}
			
		}, 0, 1, TimeUnit.SECONDS);
	}
	
	/**
	 * Sets localized captions from the application's resource bundle and fills the callback type
	 * filter with five labels, preselecting all requests; getDropBoxValue later maps these same
	 * labels back to codes.
	 */
	private void localization() {
        areaMessage.setPromptText(ApplicationContext.getResource().getString("typeYourMessage"));
        btnCallbacks.setText(ApplicationContext.getResource().getString("callback"));
        btnChats.setText(ApplicationContext.getResource().getString("chats"));
        btnTickets.setText(ApplicationContext.getResource().getString("email"));
        sendButton.setText(ApplicationContext.getResource().getString("send"));

        ObservableList<String> data = FXCollections.observableArrayList(
                ApplicationContext.getResource().getString("allRequests"),
                ApplicationContext.getResource().getString("activeRequests"),
                ApplicationContext.getResource().getString("postponedRequests"),
                ApplicationContext.getResource().getString("cancelledRequests"),
                ApplicationContext.getResource().getString("completedRequests")
        );
        cbCallbackTypes.setItems(data);
        cbCallbackTypes.setValue(ApplicationContext.getResource().getString("allRequests"));

        lblCallbackTelText.setText(ApplicationContext.getResource().getString("callbackTel"));
        lblCallbackPrefTimeText.setText(ApplicationContext.getResource().getString("preferedTime"));
        lblCallbackTimeZoneText.setText(ApplicationContext.getResource().getString("timeZone"));
        lblCallbackDateText.setText(ApplicationContext.getResource().getString("date"));
        lblCallbackCustNotesText.setText(ApplicationContext.getResource().getString("customerNotes"));

        btnCall.setText(ApplicationContext.getResource().getString("call"));
    }
	
	/**
	 * Cancels the refresh job, allowing a running pass to be interrupted; nothing happens if
	 * initializeTask never ran.
	 */
	public void cancelTask() {
		if(task != null) {
			task.cancel(true);
		}
	}
	
	/**
	 * Fills both the callback and the chat division combos with the agent's callback skill names,
	 * giving both the same list object, and preselects the first name. With no callback skills
	 * both lists are empty and no value is set here.
	 */
	public void setDivisionCbs() {
		ObservableList<String> data1 = FXCollections.observableArrayList();
		String firstChoice = "";
		if(customerModel != null && customerModel.getCustomerData() != null) {
			if(customerModel.getCustomerData().getSkillsCallback() != null) {
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsCallback()) {
					if(firstChoice.isEmpty()) {
						firstChoice = skill.getValue();
					}
					data1.add(skill.getValue());
				}
			}
		}
		
		cbCallbackDivisions.setItems(data1);
		if(!firstChoice.isEmpty()) {
			cbCallbackDivisions.setValue(firstChoice);
		}
		
		cbChatDivisions.setItems(data1);
		if(!firstChoice.isEmpty()) {
			cbChatDivisions.setValue(firstChoice);
		}
	}
	
	/**
	 * Fills the email skill combo with the agent's email skills and preselects the first, which
	 * refreshEmails then uses as its filter.
	 */
	public void setEmailSkillsCbs() {
		ObservableList<CustomerModel.CustomerData.Skill> skills = FXCollections.observableArrayList();
		CustomerModel.CustomerData.Skill firstChoice = null;
		
		
		if(customerModel != null && customerModel.getCustomerData() != null) {
			if(customerModel.getCustomerData().getSkillsEmail() != null) {
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsEmail()) {
					if(firstChoice == null) {
						firstChoice = skill;
					}
					skills.add(skill);
				}
			}
		}
		
		cmbEmailType.setItems(skills);
		if(firstChoice != null) {
			cmbEmailType.setValue(firstChoice);
		}
	}
	
	/**
	 * Sends whatever is in the chat input; both the Enter key and the Send button end up here.
	 */
	public void handleSendMessage(){
		sendMessage(areaMessage.getText());
	}
	
	/**
	 * An empty string returns without sending or clearing. Otherwise the text goes out through
	 * sendMessageCall, then the input is cleared and focused again; text of only spaces is sent as
	 * is.
	 */
	public void sendMessage(String message) {
		if(message.isEmpty()) {
			return;
		}
		sendMessageCall(message);
		areaMessage.clear();
		areaMessage.requestFocus();
	}

	/**
	 * Sends over the chat connection with the selected chat id as text and the agent's id, first
	 * name and surname. A failure is logged and shown as a localized error.
	 */
	public void sendMessageCall(String messageText) {
		try {
			customerChatConnection.sendMessage(""+selectedChat.getFi_chat_id(), customerModel.getCustomerData().get_id(), 
					customerModel.getCustomerData().getFirstname(), customerModel.getCustomerData().getSurname(), messageText);
        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "sendMessageCall(String messageText)", e.getMessage(), e);
            showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorSendMessage"));
        }
	}

	public void handleJoinChat() {
	}

	/**
	 * Appends one chat bubble to the feed, with the text converted from HTML and a Copy menu. It
	 * adds nodes directly, so it must run on the FX thread; addMessageFromServer posts it there.
	 */
	public void addMessage(String message, String sender, Boolean fromMe, String addedAt) {
		
		VBox messageContainer = new VBox();
		// addedAt holds seconds as text: times 1000 gives the milliseconds Date expects for the
		// same-day test, and the raw seconds go to the formatters. A message from today shows only
		// its time, an older one its date.
		boolean istoday = DateUtils.isSameDay(new Date(Long.valueOf(addedAt) * 1000), new Date());
		Node datepane = getDatePanel(istoday ? MiscMethods.getTimeForChat(Long.valueOf(addedAt)) : MiscMethods.getDateForChat(Long.valueOf(addedAt)));
 		datepane.getStyleClass().add("time");
 		
 		Node contentPane = getContentPanel(MiscMethods.htmlToText(message).trim());
 		contentPane.getStyleClass().add("content");
 		
 		messageContainer.getChildren().addAll(contentPane, datepane);
		messageContainer.setAlignment(Pos.CENTER_RIGHT);
		messageContainer.setSpacing(2.0);
		
		HBox messagePanel = new HBox(messageContainer);
		messagePanel.setAlignment(Pos.CENTER_RIGHT);
		
		if (fromMe) {
			messagePanel.getStyleClass().addAll("chat-message-item", "from-me");
        } else {
        	messagePanel.getStyleClass().addAll("chat-message-item", "from-them");
        }
        
        vBoxChatFeed.getChildren().add(messagePanel);
	}
	
	/**
	 * Builds a one-item Copy menu that puts the given text, captured when the menu is built, on
	 * the system clipboard.
	 */
	private ContextMenu getContextMenuForCopy(String text) {
    	MenuItem menuItem = new MenuItem();
		menuItem.setMnemonicParsing(false);
		menuItem.getStyleClass().add("menuitem-copy");
		menuItem.setText("Copy"); 

		menuItem.setOnAction((ActionEvent event) -> {
			final Clipboard clipboard = Clipboard.getSystemClipboard();
			final ClipboardContent content = new ClipboardContent();
			content.putString(text);
			clipboard.setContent(content);
		});
				
		ContextMenu menu = new ContextMenu(menuItem);
		return menu;
    }
		
	/**
	 * Polls chats assigned to the agent for the chat skill named in the division combo, then
	 * merges them into the list on the FX thread and restores or picks the selection. Errors are
	 * logged and the list is left as it was.
	 */
	public void refreshChats() {
		
		try {
			if(customerModel != null && customerModel.getCustomerData() != null && customerModel.getCustomerData().getSkillsChat() != null) {
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsChat()) {
					// The combo holds names, so a chat skill is matched by its value and its key
					// is what gets sent.
					if(skill.getValue().equals(cbChatDivisions.getSelectionModel().getSelectedItem().toString())) {
						JsonObject response = customerApi.getChatList(customerModel.getToken(), 
								customerModel.getCustomerData().getCompany_object_id(),
								customerModel.getCustomerData().get_id(),
								skill.getKey(), 
								"assignedToMe");
						// The response is read into ChatListModel with Gson, and only chats whose
						// assigned id equals the agent's id, ignoring case, are kept.
						ChatListModel chatListModel = new Gson().fromJson(response.toString(), ChatListModel.class);
						
						List<ChatListModel.ChatModel> assignedChats = new ArrayList<>();
						for(ChatListModel.ChatModel chat : chatListModel.getData()) {
							if(!StringUtils.isEmpty(chat.getFs_assigned_id()) && chat.getFs_assigned_id().equalsIgnoreCase(customerModel.getCustomerData().get_id())) {
								assignedChats.add(chat);
							}
						}
						
						Platform.runLater(new Runnable() {
					    	@Override public void run() {
					    		// retainAll drops list entries the server no longer returns,
					    		// matched through the model's equals; entries that remain keep
					    		// their identity, so cells and selection stay on the same objects.
					    		lstChatsAssignedToMe.getItems().retainAll(assignedChats);
								
								// The fetched list is sorted so new chats are appended in that
								// order; chats already listed keep their positions.
								sortChatsByTime(assignedChats);
								
								for(ChatListModel.ChatModel chat : assignedChats) {
									if(!lstChatsAssignedToMe.getItems().contains(chat)) {
										lstChatsAssignedToMe.getItems().add(chat);
									} else {
										int index = lstChatsAssignedToMe.getItems().indexOf(chat);
										ChatListModel.ChatModel oldChat = lstChatsAssignedToMe.getItems().get(index);
										MiscMethods.copyAllFields(oldChat, chat);
										
										if((selectedChat != null) && (selectedChat.getFi_chat_id() == chat.getFi_chat_id())) {
											lstChatsAssignedToMe.getSelectionModel().select(chat);
										}
									}
								}
								
								// If the selected chat has gone, clearSelection fires the
								// selection listener, which sets selectedChat to null, so the
								// check below selects the first chat instead.
								if(selectedChat != null) {
									if(!lstChatsAssignedToMe.getItems().contains(selectedChat)) {
										lstChatsAssignedToMe.getSelectionModel().clearSelection();
									}
								}
								
								// With nothing selected the first chat is selected, which sets
								// selectedChat through the listener; an empty list selects
								// nothing.
								if(selectedChat == null) {
									lstChatsAssignedToMe.getSelectionModel().selectFirst();
								} else {
									if(lstChatsAssignedToMe.getItems().contains(selectedChat)) {
										lstChatsAssignedToMe.getSelectionModel().select(selectedChat);
									}
								}
								
					    	}
					    });
					}
				}
			}
			
        } catch(Exception e) {
        	ApplicationContext.getLogger().log("CustomerWindowController", "refreshChats()", e.getMessage(), e);
        }
	}

	public void updateChats(List<ChatListModel.ChatModel> chatList) {

	}
	
	/**
	 * Orders chats ascending by fi_wait_time_calc, using the difference of the two values cast to
	 * int.
	 */
	private void sortChatsByTime(List<ChatListModel.ChatModel> chats) {
		chats.sort(new Comparator<ChatListModel.ChatModel>() {
			@Override
			public int compare(ChatListModel.ChatModel o1, ChatListModel.ChatModel o2) {
				return (int)(o1.getFi_wait_time_calc() - o2.getFi_wait_time_calc());
			}
        });
	}
	
	/**
	 * Clears the transcript on the FX thread. Like the enable and disable helpers below, it posts
	 * its work with Platform.runLater, so it can be called from any thread.
	 */
	public void clearChatScreen() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                vBoxChatFeed.getChildren().clear();
            }
        });
    }

    public void enableChatBox() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                areaMessage.clear();
                areaMessage.setVisible(true);
            }
        });
    }

    public void enableSendButton() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                sendButton.setVisible(true);
                sendAttachmentButton.setVisible (true);
            }
        });
    }

    public void disableChatBox() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                areaMessage.clear();
                areaMessage.setVisible(false);
            }
        });
    }

    public void disableSendButton() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                sendButton.setVisible(false);
                sendAttachmentButton.setVisible (false);
            }
        });
    }

    /**
     * Shows the callback detail pane for selectedCallback, or hides and clears it when nothing is
     * selected. A callback counts as assigned when is_assigned equals 1.
     */
    private void onCallbackSelected() {
        if(selectedCallback != null) {
            contentPanelCallback.setVisible(true);
            updateCallbackPane(
                    MiscMethods.coalesceString(selectedCallback.getFs_sender_name() + " " + selectedCallback.getFs_sender_surname(), selectedCallback.getFs_sender_email(), selectedCallback.getFs_call_number()),
                    getSkillName(selectedCallback.getFs_skill_id()),
                    selectedCallback.getFs_call_number(),
                    selectedCallback.getFd_call_date_requested_01(), selectedCallback.getFd_call_date_requested_02(),
                    selectedCallback.getFi_call_date_time_zone(), selectedCallback.getFd_created_at(),
                    selectedCallback.getFs_call_note(),
                    selectedCallback.getIs_assigned().equals("1")
            );
        } else {
            contentPanelCallback.setVisible(false);
            clearCallbackPane();
        }
    }
    
    /**
     * Maps a localized filter label to a status code: all -1, active 0, postponed 1, active and
     * postponed 2, cancelled 98, completed 99. An unknown label also yields -1, which
     * refreshCallbacks treats as no filter.
     */
    public String getDropBoxValue(String value) {

        String code = "-1";
        if(value.equals(ApplicationContext.getResource().getString("allRequests"))) {
            code = "-1";
        }
        else if(value.equals(ApplicationContext.getResource().getString("activeRequests"))) {
            code = "0";
        }
        else if(value.equals(ApplicationContext.getResource().getString("postponedRequests"))) {
            code = "1";
        }
        else if(value.equals(ApplicationContext.getResource().getString("activeAndPostponedRequests"))) {
            code = "2";
        }
        else if(value.equals(ApplicationContext.getResource().getString("cancelledRequests"))) {
            code = "98";
        }
        else if(value.equals(ApplicationContext.getResource().getString("completedRequests"))) {
            code = "99";
        }

        return code;
    }

    /**
     * Fills the callback detail labels on the FX thread. The time zone value gets the same sign
     * handling as in addCallbackToCalendar, so 3 becomes +3, before ZoneId.of turns it into a
     * display name. The Call button is hidden first and shown again only for an assigned callback
     * with a non-empty number, so state from the previous selection never remains.
     */
    public void updateCallbackPane(String sender, String skill, String callbackTel, String prefTime1,
                                   String prefTime2, String timeZone, String date, String customerNotes,
                                   Boolean isAssigned) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                lblCallbackUser.setText(sender);
                lblCallbackSkill.setText(skill);
                lblCallbackTelValue.setText(callbackTel);
                lblCallbackPrefTimeValue1.setText(prefTime1);
                lblCallbackPrefTimeValue2.setText(prefTime2);
                String timeZoneString = "";
                try {
                    int timeZoneValue = Integer.parseInt(timeZone);
                    if(timeZoneValue > -1) {
                        timeZoneString = "+" + timeZone;
                    } else {
                        timeZoneString = timeZone;
                    }
                } catch(Exception e) {}
                lblCallbackTimeZoneValue.setText(TimeZone.getTimeZone(ZoneId.of(timeZoneString)).getDisplayName());
                lblCallbackDateValue.setText(date);
                lblCallbackCustNotesValue.setText(customerNotes);

                btnCall.setVisible(false);
                if(isAssigned && selectedCallback != null && !selectedCallback.getFs_call_number().isEmpty()) {
                    btnCall.setVisible(true);
                }
            }
        });
    }

    /**
     * Empties every callback value label and hides the Call button on the FX thread.
     */
    public void clearCallbackPane() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                lblCallbackUser.setText("");
                lblCallbackSkill.setText("");
                lblCallbackTelValue.setText("");
                lblCallbackPrefTimeValue1.setText("");
                lblCallbackPrefTimeValue2.setText("");
                lblCallbackTimeZoneValue.setText("");
                lblCallbackDateValue.setText("");
                lblCallbackCustNotesValue.setText("");

                btnCall.setVisible(false);
            }
        });
    }

	/**
	 * Polls callbacks for the skill named in the division combo, keeps those assigned to this
	 * agent that pass the status filter, merges them into the list on the FX thread in the same
	 * way as refreshChats, and finally redraws or clears the detail pane.
	 */
	public void refreshCallbacks() {

		try {
            if(customerModel != null && customerModel.getCustomerData() != null && customerModel.getCustomerData().getSkillsCallback() != null) {

                for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsCallback()) {

                    if(skill.getValue().equals(cbCallbackDivisions.getSelectionModel().getSelectedItem().toString())) {

                        JsonObject response = customerApi.getCallbackList(customerModel.getToken(),
                        		"",
                                skill.getKey(),
                                "",
                                "");

                        // Processing continues only when MiscMethods.isResponseSuccessful accepts
                        // the response; otherwise the list stays as it is.
                        if(MiscMethods.isResponseSuccessful(response)) {

                            CallbackListModel callbackListModel = new Gson().fromJson(response.toString(), CallbackListModel.class);

	                		List<CallbackListModel.CallbackData> assignedCallbacks = new ArrayList<>();
	                        for(CallbackListModel.CallbackData callback : callbackListModel.getData()) {
	                        	if(!StringUtils.isEmpty(callback.getFs_assigned_id()) && callback.getFs_assigned_id().equalsIgnoreCase(customerModel.getCustomerData().get_id())) {
	                        		 
	                        		// The filter is read for each callback. With code 2 a callback
	                        		// of status 0 or 1 is kept and one of status 99 dropped; with
	                        		// -1 every assigned callback is kept; any other code keeps
	                        		// only an exact status match.
	                        		String dropBoxValue = getDropBoxValue(cbCallbackTypes.getSelectionModel().getSelectedItem().toString());
	                                if (
	                                    dropBoxValue.equals("-1") ||
	                                    dropBoxValue.equals(callback.getFi_status()) ||
	                                    (
	                                        (
	                                            dropBoxValue.equals("2") && (
	                                                "0".equals(callback.getFi_status()) ||
	                                                "1".equals(callback.getFi_status())
	                                            )
	                                        )
	                                    )
	                                ) {
	                                    assignedCallbacks.add(callback);
	                                }
	                        	}
	                        }
	                        
	                        Platform.runLater(new Runnable() {
	                	    	@Override public void run() {
	                	    		
	                	    		// Same merge as for chats: entries no longer returned are
	                	    		// dropped, new ones appended in sorted order, existing ones
	                	    		// kept in place.
	                	    		lstCallbacksAssignedToMe.getItems().retainAll(assignedCallbacks);
	                	        	
	                	    		sortCallbacksByTime(assignedCallbacks);
	                	    		
	                	    		for(CallbackListModel.CallbackData callback : assignedCallbacks) {
	                        			if(!lstCallbacksAssignedToMe.getItems().contains(callback)) {
	                        				lstCallbacksAssignedToMe.getItems().add(callback);
	                        			} else {
	                        				int index = lstCallbacksAssignedToMe.getItems().indexOf(callback);
	                        				CallbackListModel.CallbackData oldCallbacks = lstCallbacksAssignedToMe.getItems().get(index);
	                        				MiscMethods.copyAllFields(oldCallbacks, callback);
	                        				if(selectedCallback != null && selectedCallback.getFi_callback_id().equalsIgnoreCase(callback.getFi_callback_id())) {
	                        					lstCallbacksAssignedToMe.getSelectionModel().select(callback);
	                        				}
	                        			}
	                        		}
	                	    		
	                	    		if(selectedCallback != null) {
	                    				if(!lstCallbacksAssignedToMe.getItems().contains(selectedCallback)) {
	                    					lstCallbacksAssignedToMe.getSelectionModel().clearSelection();
	                    				}
	                    			}
	                	    				                        		
	                        		if(selectedCallback == null) {
	                        			lstCallbacksAssignedToMe.getSelectionModel().selectFirst();
	                        		} else {
	                        			if(lstCallbacksAssignedToMe.getItems().contains(selectedCallback)) {
	                        				lstCallbacksAssignedToMe.getSelectionModel().select(selectedCallback);
	                        			}
	                        		}
	                        		
	                        		// Redraws the pane from the selected callback after the merge,
	                        		// so field changes from the server are shown without a new
	                        		// selection.
	                        		if(selectedCallback != null) {
	                                    updateCallbackPane(
	                                        MiscMethods.coalesceString(selectedCallback.getFs_sender_name() + " " + selectedCallback.getFs_sender_surname(), selectedCallback.getFs_sender_email(), selectedCallback.getFs_call_number()),
	                                        getSkillName(selectedCallback.getFs_skill_id()),
	                                        selectedCallback.getFs_call_number(),
	                                        selectedCallback.getFd_call_date_requested_01(), selectedCallback.getFd_call_date_requested_02(),
	                                        selectedCallback.getFi_call_date_time_zone(), selectedCallback.getFd_created_at(),
	                                        selectedCallback.getFs_call_note(),
	                                        selectedCallback.getIs_assigned().equals("1")
	                                    );
	                                } else {
	                                    clearCallbackPane();
	                                }
	                	    		
	                	    	}
	                	    });
	                		
	               		}
		        	}
		        }
            }
        } catch(Exception e) {
            ApplicationContext.getLogger().log("CustomerWindowController", "refreshCallbacks()", e.getMessage(), e);
        }
	}
	
	/**
	 * Orders callbacks by their id strings, so the comparison is lexicographic: 10 sorts before 9.
	 */
	private void sortCallbacksByTime(List<CallbackListModel.CallbackData> callbacks) {
		callbacks.sort(new Comparator<CallbackListModel.CallbackData>() {
			@Override
			public int compare(CallbackListModel.CallbackData o1, CallbackListModel.CallbackData o2) {
				return o1.getFi_callback_id().compareTo(o2.getFi_callback_id());
			}
        });
	}
    
    /**
     * Polls the tickets assigned to the agent for the selected email skill and merges them into
     * the list on the FX thread. It returns early when the agent has no email skills, no skill is
     * selected, or the status is 0.
     */
    public void refreshEmails() {				
    	
    	try {
    			
    		if(customerModel == null || customerModel.getCustomerData() == null || customerModel.getCustomerData().getSkillsEmail() == null || customerModel.getCustomerData().getSkillsEmail().isEmpty()) return;
    		
    		if(cmbEmailType.getSelectionModel().getSelectedItem() == null) return;
    		
    		// GET ONLY ASSIGNED TICKETS
    		String skillId = cmbEmailType.getSelectionModel().getSelectedItem().getKey();
    		String userId = customerModel.getCustomerData().get_id();
    		String token = customerModel.getToken();
            String companyObjectId = customerModel.getCustomerData().getCompany_object_id();
    		JsonObject response = customerApi.getTicketList(token, companyObjectId, userId, skillId, "assignedToMe");
        	if(response.getInt("status", 0) == 0) {
        		return;
        	}
        	    	
        	TicketListModel assignedTickests = new Gson().fromJson(response.toString(), TicketListModel.class);
        	
            Platform.runLater(new Runnable() {
    	    	@Override public void run() {
    	    		// retainAll drops tickets the server no longer returns, matched through the
    	    		// model's equals; the rest keep their objects.
    	    		lstEmailAssignedToMe.getItems().retainAll(assignedTickests.getTickets());
    	        	
    	    		sortTicketsByTime(assignedTickests);
    	    		
	        		for(TicketListModel.TicketModel ticket : assignedTickests.getTickets()) {
	        			if(!lstEmailAssignedToMe.getItems().contains(ticket)) {
	        				lstEmailAssignedToMe.getItems().add(ticket);
	        			} else {
	        				int index = lstEmailAssignedToMe.getItems().indexOf(ticket);
	        				TicketListModel.TicketModel oldTicket = lstEmailAssignedToMe.getItems().get(index);
	        				MiscMethods.copyAllFields(oldTicket, ticket);
	        			}
	        		}
	        		
	        		// Keeps a ticket selected: with none selected, or the selected one gone, the
	        		// first ticket is chosen; a ticket still present stays selected.
	        		TicketListModel.TicketModel selectedTicket = lstEmailAssignedToMe.getSelectionModel().getSelectedItem();
	        		if(selectedTicket == null) {
	        			lstEmailAssignedToMe.getSelectionModel().selectFirst();
	        		} else {
            			if(!lstEmailAssignedToMe.getItems().contains(selectedTicket)) {
            				lstEmailAssignedToMe.getSelectionModel().selectFirst();
            			}
            			if(lstEmailAssignedToMe.getItems().contains(selectedTicket)) {
            				lstEmailAssignedToMe.getSelectionModel().select(selectedTicket);
            			}
	        		}
    	    	}
    	    });
        	
    	} catch(Exception e) {
    		ApplicationContext.getLogger().log("CustomerWindowController", "refreshEmails()", e.getMessage(), e);
    	}
    }

	/**
	 * Collects unassigned work for all of the agent's skills and replaces each type's queue rows.
	 * Emails take one call per skill and keep only responses with status 1; callbacks and chats
	 * send all skill keys in one comma-separated call, so keys a and b go out as a,b. A type for
	 * which the agent has no skills has all its rows removed.
	 */
	public void refreshQueues() {		

		try {			

			if(customerModel == null || customerModel.getCustomerData() == null) return;

			// TICKETS
			if(customerModel.getCustomerData().getSkillsEmail() != null && !customerModel.getCustomerData().getSkillsEmail().isEmpty()) {
				List<TicketListModel> unassignedTickets = new ArrayList<TicketListModel>();				
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsEmail()) {
					JsonObject response = customerApi.getTicketList(customerModel.getToken(), customerModel.getCustomerData().getCompany_object_id(), customerModel.getCustomerData().get_id(), skill.getKey(), "unassigned");
					if(response.getInt("status", 0) == 1) {
						TicketListModel ticketListModel = new Gson().fromJson(response.toString(), TicketListModel.class);
						unassignedTickets.add(ticketListModel);
					}
				}				
				// Called even when every per-skill call failed; the empty list then removes every
				// email row.
				onrefreshQueueTicketServiceResult(unassignedTickets);				
			} else {
				removeQueueRecords("email");
			}
			
			// CALLBACKS
			List<CallbackListModel> unassignedCallbacks = new ArrayList<CallbackListModel>();			
			if(customerModel.getCustomerData().getSkillsCallback() != null && !customerModel.getCustomerData().getSkillsCallback().isEmpty()) {
				List<String> skillIdList = new ArrayList<>();
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsCallback()) {
					skillIdList.add(skill.getKey());
				}
				
				JsonObject response = customerApi.getCallbackUnassignedList(customerModel.getToken(), "", customerModel.getCustomerData().getCompany_object_id(), StringUtils.join(skillIdList, ","));
				// Callback rows are updated only on a successful response; on failure the current
				// rows stay.
				if(MiscMethods.isResponseSuccessful(response)) {
					CallbackListModel callbackListModel = new Gson().fromJson(response.toString(), CallbackListModel.class);
					unassignedCallbacks.add(callbackListModel);
					onrefreshQueueCallbackServiceResult(unassignedCallbacks);
				}
			} else {
				removeQueueRecords("callback");
			}
			
			 // CHATS
			List<ChatListModel> unassignedChats = new ArrayList<ChatListModel>();
			if(customerModel.getCustomerData().getSkillsChat() != null && !customerModel.getCustomerData().getSkillsChat().isEmpty()) {
				List<String> skillIdList = new ArrayList<>();
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsChat()) {
					skillIdList.add(skill.getKey());
				}
				
				// The chat list response is read without a status check and handed straight to the
				// chat queue builder.
				JsonObject response = customerApi.getChatList(customerModel.getToken(), customerModel.getCustomerData().getCompany_object_id(), customerModel.getCustomerData().get_id(), StringUtils.join(skillIdList, ","), "unassigned");
				ChatListModel chatListModel = new Gson().fromJson(response.toString(), ChatListModel.class);
				unassignedChats.add(chatListModel);
				onrefreshQueueChatServiceResult(unassignedChats);
			} else {
				removeQueueRecords("chat");
			}
			
			
		} catch(Exception e) {
			ApplicationContext.getLogger().log("CustomerWindowController", "refreshQueues()", e.getMessage(), e);
		}
	}
	
	/**
	 * Turns unassigned callbacks into queue rows. The From column is the name with the number
	 * below it in angle brackets; the wait time is measured from the creation timestamp by
	 * getWaitTime, and the subject is the customer note.
	 */
	private void onrefreshQueueCallbackServiceResult(List<CallbackListModel> unassignedCallbacks) {
		
		List<QueueModel> qModels = new ArrayList<>();
		for(CallbackListModel callbackModel : unassignedCallbacks) {
			for(CallbackListModel.CallbackData callback : callbackModel.getData()) {
				// Example: name Ann Lee and number 555 give Ann Lee, a line break, then < 555 >.
				// With empty name and surname the leading line break is trimmed, leaving < 555 >,
				// and the brackets are then removed, leaving the number between its two spaces.
				String from = "";
				String requester = callback.getFs_sender_name() + " " + callback.getFs_sender_surname();
				if(StringUtils.isNotEmpty(requester) && StringUtils.isNotBlank(requester)) {
					from = requester;
				}
			
				String callnumber = callback.getFs_call_number();
				if(StringUtils.isNotEmpty(callnumber) && StringUtils.isNotBlank(callnumber)) {
					from += System.lineSeparator() + "< " + callnumber + " >";
				}
				
				from = from.trim();
				if(from.startsWith(System.lineSeparator())) {
					from = from.replace(System.lineSeparator(), "");
				}
				
				if(from.startsWith("<") && from.endsWith(">")) {
					from = from.replace("<", "");
					from = from.replace(">", "");
				}
							
				qModels.add(new QueueModel(callback.getFi_callback_id(), "callback", getSkillName(callback.getFs_skill_id()), from, getWaitTime(callback.getFd_created_at()), callback.getFs_call_note()));
			}
		}
		addOrUpdateQueuTable("callback", qModels);
	}

	/**
	 * Turns unassigned tickets into queue rows: the sender name above the bracketed address, the
	 * skill name from the ticket's skill id, the wait time formatted by MiscMethods.getTime and
	 * the summary converted from HTML.
	 */
	private void onrefreshQueueTicketServiceResult(List<TicketListModel> unassignedTickets) {
				
		List<QueueModel> qModels = new ArrayList<>();
		for(TicketListModel ticketModel : unassignedTickets) {
			for(TicketListModel.TicketModel ticket : ticketModel.getTickets()) {
				
				String from = "";
				String requester = ticket.getSenderName();
				if(StringUtils.isNotEmpty(requester) && StringUtils.isNotBlank(requester)) {
					from = requester;
				}
			
				String email = ticket.getSenderAddress();
				if(StringUtils.isNotEmpty(email) && StringUtils.isNotBlank(email)) {
					from += System.lineSeparator() + "< " + email + " >";
				}
				
				from = from.trim();
				if(from.startsWith(System.lineSeparator())) {
					from = from.replace(System.lineSeparator(), "");
				}
				
				if(from.startsWith("<") && from.endsWith(">")) {
					from = from.replace("<", "");
					from = from.replace(">", "");
				}
							
				// Ticket rows use the ticket's _id as row id, which assignTicket later sends back
				// to the server.
				qModels.add(new QueueModel(ticket.get_id(), "email", getSkillName(ticket.getSkill().get_id()), from, MiscMethods.getTime(ticket.getWaitTime()), MiscMethods.htmlToText(ticket.getSummary()).trim()));
			}
		}
		addOrUpdateQueuTable("email", qModels);
	}
	
	/**
	 * Turns unassigned chats into queue rows, with the user's name above the bracketed email and
	 * the chat summary as subject.
	 */
	public void onrefreshQueueChatServiceResult(final List<ChatListModel> skillChatsModelList) {
		List<ChatListModel.ChatModel> unassignedChats = new ArrayList<>();
        for(ChatListModel chatList : skillChatsModelList) {
            for(ChatListModel.ChatModel chat : chatList.getData()) {
                // A chat counts as unassigned only if its assigned id is empty and its is_assigned
                // flag is false.
                if(StringUtils.isEmpty(chat.getFs_assigned_id()) && !chat.isIs_assigned()) {
                    unassignedChats.add(chat);
                }
            }
        }
        
        List<QueueModel> qModels = new ArrayList<>();
        for(ChatListModel.ChatModel chat : unassignedChats) {
        	String from = "";
			String requester = chat.getFs_user_name() + " " + chat.getFs_user_surname();
			if(StringUtils.isNotEmpty(requester) && StringUtils.isNotBlank(requester)) {
				from = requester;
			}
		
			String email = chat.getFs_user_email();
			if(StringUtils.isNotEmpty(email) && StringUtils.isNotBlank(email)) {
				from += System.lineSeparator() + "< " + email + " >";
			}
			
			from = from.trim();
			if(from.startsWith(System.lineSeparator())) {
				from = from.replace(System.lineSeparator(), "");
			}
			
			if(from.startsWith("<") && from.endsWith(">")) {
				from = from.replace("<", "");
				from = from.replace(">", "");
			}
						
			// The wait time is in seconds and is multiplied by 1000 before formatting, so 90
			// becomes 90000 ms; the row id is the chat id as text.
			qModels.add(new QueueModel(""+chat.getFi_chat_id(), "chat", getSkillName(chat.getFs_skill_id()), from, MiscMethods.getTime(chat.getFi_wait_time_calc() * 1000L), chat.getSummary()));
        }
		addOrUpdateQueuTable("chat", qModels); 
	}
	
	/**
	 * Replaces the rows of one type on the FX thread without rebuilding the table. Rows of that
	 * type missing from qModels are removed, rows that match by QueueModel equals get every
	 * property overwritten in place so the existing row objects stay in the table, and new rows
	 * are appended. Rows of other types are left alone.
	 */
	private void addOrUpdateQueuTable(String type, List<QueueModel> qModels) { 
		Platform.runLater(() -> {		
			queueItems.removeIf(new Predicate<QueueModel>() {				
				@Override
				public boolean test(QueueModel queueModel) {
					return type.equalsIgnoreCase(queueModel.getTypeProperty().getValue()) && !qModels.contains(queueModel);
				}
			});
			
			for(QueueModel queueModel : qModels) {
				int index = queueItems.indexOf(queueModel);
				if(index >= 0) {
					QueueModel orig = queueItems.get(index);
					orig.setId(queueModel.getIdProperty().getValue());
					orig.setFrom(queueModel.getFromProperty().getValue());
					orig.setSubject(queueModel.getSubjectProperty().getValue());
					orig.setType(queueModel.getTypeProperty().getValue());
					orig.setWaitTime(queueModel.getWaitTimeProperty().getValue());
					orig.setSkill(queueModel.getSkillProperty().getValue());
				} else {
					queueItems.add(queueModel);
				}
			}
		});
	}
	
	/**
	 * Removes every queue row of one type on the FX thread; used when the agent has no skills of
	 * that type.
	 */
	private void removeQueueRecords(String type) {
		Platform.runLater(() -> {
			queueItems.removeIf(new Predicate<QueueModel>() {				
				@Override
				public boolean test(QueueModel queueModel) {
					return type.equalsIgnoreCase(queueModel.getTypeProperty().getValue());
				}
			});
		});
	}
	
	/**
	 * Elapsed time since originDate, which must match yyyy-MM-dd HH:mm:ss in the local time zone;
	 * the difference in milliseconds is formatted by MiscMethods.getTime. A parse failure prints
	 * the stack trace and returns null.
	 */
	private String getWaitTime(String originDate) {
        try {
        		
        	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    		Date result =  df.parse(originDate);
    		return MiscMethods.getTime((System.currentTimeMillis() - result.getTime()));
    		
        } catch (ParseException pe) {
            pe.printStackTrace();
            return null;
        }
    }
    
    /**
     * Looks the id up in the email, callback and chat skill lists in that order, comparing keys
     * without case, and returns the first match's display value. It returns null when nothing
     * matches or there is no session data.
     */
    private String getSkillName(String uid) {
		
		if(customerModel != null && customerModel.getCustomerData() != null) {
			
			if(customerModel.getCustomerData().getSkillsEmail() != null && !customerModel.getCustomerData().getSkillsEmail().isEmpty()) {
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsEmail()) {
					if(skill.getKey().equalsIgnoreCase(uid)) {
						return skill.getValue();
					}
				}
			}
			
			if(customerModel.getCustomerData().getSkillsCallback() != null && !customerModel.getCustomerData().getSkillsCallback().isEmpty()) {
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsCallback()) {
					if(skill.getKey().equalsIgnoreCase(uid)) {
						return skill.getValue();
					}
				}
			}
			
			if(customerModel.getCustomerData().getSkillsChat() != null && !customerModel.getCustomerData().getSkillsChat().isEmpty()) {
				for(CustomerModel.CustomerData.Skill skill : customerModel.getCustomerData().getSkillsChat()) {
					if(skill.getKey().equalsIgnoreCase(uid)) {
						return skill.getValue();
					}
				}
			}
			
			return null;
			
        } else {
        	return null;	
        }
	}

	/**
	 * Orders tickets by last activity, oldest first, where activity is the largest of last update,
	 * last response time and newest message time; for example 100, 250 and messages at 180 and 240
	 * give 250. The comparison is the difference of the two values cast to int.
	 */
	private void sortTicketsByTime(TicketListModel tickets) {
		tickets.getTickets().sort(new Comparator<TicketListModel.TicketModel>() {
			@Override
			public int compare(TicketListModel.TicketModel o1, TicketListModel.TicketModel o2) {
				
				long latestMessageTime = 0;
				for(TicketListModel.MessageModel messageModel : o1.getMessages()) {
					if(messageModel.getMessageTime() > latestMessageTime) {
						latestMessageTime = messageModel.getMessageTime();
					}
				}
				long o1DateLong = NumberUtils.max(o1.getLastUpdate(), o1.getLastResponseTime(), latestMessageTime);
				
				latestMessageTime = 0;
				for(TicketListModel.MessageModel messageModel : o2.getMessages()) {
					if(messageModel.getMessageTime() > latestMessageTime) {
						latestMessageTime = messageModel.getMessageTime();
					}
				}
				long o2DateLong = NumberUtils.max(o2.getLastUpdate(), o2.getLastResponseTime(), latestMessageTime);
				
				return (int)(o1DateLong - o2DateLong);
			}
        });
	}
	
	public CustomerModel getCustomerModel() {
		return customerModel;
	}

	/**
	 * Session model; refreshes and actions read it at call time, so a new model takes effect on
	 * the next timer pass.
	 */
	public void setCustomerModel(CustomerModel customerModel) {
		this.customerModel = customerModel;
	}

	public CustomerApi getCustomerApi() {
		return customerApi;
	}

	public void setCustomerApi(CustomerApi customerApi) {
		this.customerApi = customerApi;
	}
	
	public CustomerChatConnection getCustomerChatConnection() {
		return customerChatConnection;
	}

	public void setCustomerChatConnection(CustomerChatConnection customerChatConnection) {
		this.customerChatConnection = customerChatConnection;
	}

	public MainController getMainController() {
		return mainController;
	}

	public void setMainController(MainController mainController) {
		this.mainController = mainController;
	}
	
	public CustomerWindowManager getCustomerWindowManager() {
		return customerWindowManager;
	}

	/**
	 * Window manager whose showing and minimized state gates the timer, and whose stage owns the
	 * file dialogs.
	 */
	public void setCustomerWindowManager(CustomerWindowManager customerWindowManager) {
		this.customerWindowManager = customerWindowManager;
	}

	/**
	 * Passes each server message to addMessageFromServer in list order, so the transcript keeps
	 * that order.
	 */
	public void addMessagesFromServer(List<CustomerChatMessage> customerChatMessages) {
        for(CustomerChatMessage message : customerChatMessages)
        {
            addMessageFromServer(message);
        }
    }
	
	/**
	 * Adds one server message to the transcript if it belongs to the selected chat. Text and file
	 * messages are handled; any other type is ignored. The UI work is posted with
	 * Platform.runLater, so this may be called from the chat connection's thread.
	 */
	public void addMessageFromServer(final CustomerChatMessage message) {
        // Messages for other chats are ignored; the message's chat id is compared without case to
        // the selected chat id in text form.
        if(selectedChat != null && message.getFi_chat_id().equalsIgnoreCase(""+selectedChat.getFi_chat_id())) {

            // Type t is text. is_agent_sent equal to 1 marks the agent's own messages, which are
            // drawn with the from-me style.
            if(message.getFi_message_type().equals("t")) {
                Boolean fromMe = false;
                if(message.getIs_agent_sent().equalsIgnoreCase("1")) {
                    fromMe = true;
                }

                final String fMessageText = message.getFs_message_txt();
                final String fAgentName = message.getFs_sender_name() + " " + message.getFs_sender_surname();
                final Boolean fFromMe = fromMe;
                final String fAddedAt = message.getFd_added_at();

                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        addMessage(fMessageText, fAgentName,fFromMe,fAddedAt);
                    }
                });
            }

            // Type i carries a file: with an attachment id above 0 and attachment data, the button
            // downloads it by id on click; otherwise the base64 blob inside the message is used.
            if(message.getFi_message_type().equals("i")) {
                Boolean fromMe = false;
                if(message.getIs_agent_sent().equalsIgnoreCase("1")) {
                    fromMe = true;
                }

                final String base64Blob = message.getFs_message_blob();

                final long attachmentId = message.getFi_attachment_id();
                final Attachment attachment = message.getAttachment();

                final String fAgentName = message.getFs_sender_name() + " " + message.getFs_sender_surname();
                final Boolean fFromMe = fromMe;
                final String fAddedAt = message.getFd_added_at();

                if(attachmentId > 0 && attachment != null) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            addAttachment(attachment,fAgentName,fFromMe,fAddedAt);
                        }
                    });
                } else {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            addAttachment(base64Blob,fAgentName,fFromMe,fAddedAt);
                        }
                    });
                }
            }
        }
    }
	
	/**
	 * Lets the agent pick a file, checks its size against a limit chosen by MIME type, uploads it
	 * base64-encoded through CustomerApi, and then announces it in the selected chat with the new
	 * attachment id.
	 */
	public void handleSendAttachment(){
        FileChooser fileChooser = new FileChooser();

        //Set extension filter
        FileChooser.ExtensionFilter extFilterAll = new FileChooser.ExtensionFilter("All files", "*.*");
        FileChooser.ExtensionFilter extFilterImage = new FileChooser.ExtensionFilter("Image files", "*.JPG", "*.JPEG", "*.PNG", "*.ICO", "*.BMP", "*.GIF", "*.TIFF", "*.SVG");
        FileChooser.ExtensionFilter extFilterAudio = new FileChooser.ExtensionFilter("Audio files", "*.MP3", "*.WAV", "*.OGG");
        FileChooser.ExtensionFilter extFilterVideo = new FileChooser.ExtensionFilter("Video files", "*.AVI", "*.MP4", "*.MKV", "*.MPEG", "*.QT");
        FileChooser.ExtensionFilter extFilterOffice = new FileChooser.ExtensionFilter("Office files", "*.DOC", "*.DOCX", "*.XLS", "*.XLSX", "*.PPT");
        FileChooser.ExtensionFilter extFilterText = new FileChooser.ExtensionFilter("Text files", "*.TXT", "*.LOG", "*.XML", "*.CSV");
        FileChooser.ExtensionFilter extFilterZip = new FileChooser.ExtensionFilter("Archive files", "*.ZIP", "*.RAR");

        fileChooser.getExtensionFilters().addAll(extFilterAll, extFilterImage, extFilterAudio, extFilterVideo, extFilterOffice, extFilterText, extFilterZip);

        //Show open file dialog
        fileChooser.setTitle(ApplicationContext.getResource().getString("chooseYourAttachment"));
        File file = fileChooser.showOpenDialog(customerWindowManager.getStage());

        if (file != null) {
            try {

            	// The MIME type comes from Files.probeContentType and falls back to
            	// application/octet-stream when it is unknown or blank.
            	String mimeTpe = Files.probeContentType(file.toPath());
            	if(StringUtils.isEmpty(mimeTpe) || StringUtils.isBlank(mimeTpe)) {
            		mimeTpe = "application/octet-stream";
            	}
            	
                long sizeInBytes = file.length();
                // Size in whole megabytes by integer division, so 11,000,000 bytes count as 10 MB
                // and pass the 10 MB default limit.
                long sizeInMb = sizeInBytes / (1024 * 1024); 

                // Default
                int maxAllovedFileSizeInMb = 10; // Images, Imoji, Documents, etc
            	
            	// Audio may be up to 50 MB and video up to 100 MB; every other type uses the 10 MB
            	// default.
            	if(mimeTpe.startsWith("audio/")) {
            		maxAllovedFileSizeInMb = 50;
            	} else if(mimeTpe.startsWith("video/")) {
            		maxAllovedFileSizeInMb = 100;
            	}

                if (sizeInMb > maxAllovedFileSizeInMb) {
                	showNotification(AlertType.ERROR, "Unable to upload file. Maximum file size is " + maxAllovedFileSizeInMb);
            		return;
                }
                
                byte[] bytes = Files.readAllBytes(file.toPath());
        		String encoded = Base64.getEncoder().encodeToString(bytes);
        		
        		JsonObject response = customerApi.uploadAttachment(customerModel.getToken(), customerModel.getCustomerData().get_id(), file.getName(), mimeTpe, encoded);
        		if(response == null) {
        			showNotification(AlertType.ERROR, "Unable to upload file: No response returned from server");
            		return;
        		}        		
        		// Any status other than 0 counts as success here. The new attachment's id arrives
        		// as a string under data.id and is parsed to a long.
        		if(response.getInt("status") != 0) {
        			JsonObject attachment = response.getJsonObject("data");
        			long attachmentId = Long.parseLong(attachment.getString("id"));
        			// The chat message carries an empty text, the same base64 content and the new
        			// attachment id.
        			customerChatConnection.sendAttachmentNew(""+selectedChat.getFi_chat_id(),
            				customerModel.getCustomerData().get_id(),
                    		customerModel.getCustomerData().getFirstname(),
                            customerModel.getCustomerData().getSurname(),
                            "", encoded, attachmentId);
        		} else {
        			showNotification(AlertType.ERROR, "Unable to upload file: " + response.getString("err"));
            		return;
        		}
            } catch(Exception e) {
                ApplicationContext.getLogger().log("TeamChatController", "handleSendAttachment()", e.getMessage(), e);
                showNotification(AlertType.ERROR, ApplicationContext.getResource().getString("errorSendAttachment"));
            }
        }
    }
	
	/**
	 * Shows a base64 attachment from a chat message as a download button, with the date
	 * underneath. addedAt is parsed as seconds, so it must be numeric text.
	 */
	public void addAttachment(String message, String sender, Boolean fromMe, String addedAt){
		
		// The suggested file name is the sender without spaces followed by addedAt without
		// slashes, colons or spaces; for example Ann Lee and 1234 give AnnLee1234.
		String fileName = sender.replace(" ","") + addedAt.replace("/","").replace(":","").replace(" ","");
				
		VBox messageContainer = new VBox();
		boolean istoday = DateUtils.isSameDay(new Date(Long.valueOf(addedAt) * 1000), new Date());
		Node datepane = getDatePanel(istoday ? MiscMethods.getTimeForChat(Long.valueOf(addedAt)) : MiscMethods.getDateForChat(Long.valueOf(addedAt)));
 		datepane.getStyleClass().add("time");
 		
 		Node contentPane = getContentPanelForAttachment(MiscMethods.htmlToText(fileName), message, fromMe);
 		contentPane.getStyleClass().add("content");
 		
 		messageContainer.getChildren().addAll(contentPane, datepane);
		messageContainer.setAlignment(Pos.CENTER_RIGHT);
		messageContainer.setSpacing(2.0);
		
		HBox messagePanel = new HBox(messageContainer);
		messagePanel.setAlignment(Pos.CENTER_RIGHT);
		
		if (fromMe) {
			messagePanel.getStyleClass().addAll("chat-message-item", "from-me");
        } else {
        	messagePanel.getStyleClass().addAll("chat-message-item", "from-them");
        }
        
        vBoxChatFeed.getChildren().add(messagePanel);
    }
    

    /**
     * Shows a server-stored attachment under its own file name; the button downloads it by
     * attachment id when clicked, offering its MIME type as a filter in the save dialog.
     */
    public void addAttachment(Attachment attachment, String sender, Boolean fromMe, String addedAt) {

        String fileName = attachment.getFile_name();

        VBox messageContainer = new VBox();
        boolean istoday = DateUtils.isSameDay(new Date(Long.valueOf(addedAt) * 1000), new Date());
        Node datepane = getDatePanel(istoday ? MiscMethods.getTimeForChat(Long.valueOf(addedAt)) : MiscMethods.getDateForChat(Long.valueOf(addedAt)));
        datepane.getStyleClass().add("time");

        Node contentPane = getContentPanelForAttachmentwithUrl(attachment.getId(), MiscMethods.htmlToText(attachment.getFile_name()), attachment.getMime_type(), fromMe);
        contentPane.getStyleClass().add("content");

        messageContainer.getChildren().addAll(contentPane, datepane);
        messageContainer.setAlignment(Pos.CENTER_RIGHT);
        messageContainer.setSpacing(2.0);

        HBox messagePanel = new HBox(messageContainer);
        messagePanel.setAlignment(Pos.CENTER_RIGHT);

        if (fromMe) {
            messagePanel.getStyleClass().addAll("chat-message-item", "from-me");
        } else {
            messagePanel.getStyleClass().addAll("chat-message-item", "from-them");
        }

        vBoxChatFeed.getChildren().add(messagePanel);
    }
    
    /**
     * Button that decodes the base64 content only when clicked and offers a save dialog. The white
     * or dark icon depends on whether the agent sent it. Empty content does nothing.
     */
    private Node getContentPanelForAttachment(String fileName, String fileContent, boolean fromMe){
    	    	
    	Button downloadButton = new Button();
        downloadButton.setText(fileName);
        downloadButton.getStyleClass().addAll("button-attachment-download", "roboto", "fourteen-px");

        ImageView image = null;
        if(fromMe) {
        	image = new ImageView(new Image("/view/images/download-white.png"));
        } else {
        	image = new ImageView(new Image("/view/images/download-dark.png"));
        }
        image.setFitWidth(24);
		image.setFitHeight(24);
		image.setPreserveRatio(true);
        downloadButton.setGraphic(image);
        downloadButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
	    	 @Override
	          public void handle(MouseEvent event) {

	    		try {

                    if(StringUtils.isEmpty(fileContent)) return;

                    byte[] decoded = Base64.getDecoder().decode(fileContent);

	    			FileChooser fc = new FileChooser();
		    		fc.setTitle(ApplicationContext.getResource().getString("saveFile"));
		    		fc.setInitialFileName(fileName);

	    	    	InputStream is = new ByteArrayInputStream(decoded);
	    	    	// URLConnection.guessContentTypeFromStream looks at the first bytes of the
	    	    	// decoded content and returns null when it cannot tell; only a non-empty
	    	    	// result becomes a filter.
	    	    	String mimeType = URLConnection.guessContentTypeFromStream(is);
	    	    	if(StringUtils.isNotEmpty(mimeType)) {
	    	    		fc.getExtensionFilters().add(new ExtensionFilter(mimeType + " " + ApplicationContext.getResource().getString("file"),mimeType));
	    	    	}

                    File file = fc.showSaveDialog(getCustomerWindowManager().getStage());
                    if(file != null){
                        try {
                        	// try-with-resources closes the file stream even if the write fails; a
                        	// write failure is only printed.
                        	try(FileOutputStream out = new FileOutputStream(file)) {
                                out.write(decoded);
                                out.flush();
                            }
                        } catch (IOException ex) {
                        	System.out.println(ex.getMessage());
                        }
                    }
	    		} catch(Exception e) {
	    			ApplicationContext.getLogger().log("TeamChatController", "addAttachment(String message, String sender, Boolean fromMe, String addedAt)", e.getMessage(), e);
	    		}
	    	 }
	    });	        
        
		return downloadButton;
    }

    /**
     * Same open-or-save flow as downloadEmailAttachment, but for chat attachments: the bytes are
     * fetched with CustomerApi.downloadAttachment on each click, and an id of 0 or less does
     * nothing.
     */
    private Node getContentPanelForAttachmentwithUrl(long attachmentId, String fileName, String mimeType, boolean fromMe) {

        Button downloadButton = new Button();
        downloadButton.setText(fileName);
        downloadButton.getStyleClass().addAll("button-attachment-download", "roboto", "fourteen-px");

        ImageView image = null;
        if(fromMe) {
            image = new ImageView(new Image("/view/images/download-white.png"));
        } else {
            image = new ImageView(new Image("/view/images/download-dark.png"));
        }
        image.setFitWidth(24);
        image.setFitHeight(24);
        image.setPreserveRatio(true);
        downloadButton.setGraphic(image);
        downloadButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                try {

                    if(attachmentId <= 0) return;

                    byte[] fileContent = customerApi.downloadAttachment(customerModel.getToken(), customerModel.getCustomerData().get_id(), attachmentId);
                    if(fileContent == null) {
                        showNotification(AlertType.ERROR, "Unable to download attachment: No content returned from server");
                        return;
                    }

                    File fileLocal = null;
                    boolean fileOpened = false;

                    if(Desktop.isDesktopSupported()) {

                        String prefix = FileHelper.getFileBaseName(fileName);
                        if(prefix == null) {
                            prefix = "tmp";
                        } else {
                            // Same three-character padding as in downloadEmailAttachment, required
                            // by File.createTempFile.
                            if(prefix.length() < 3) {
                                prefix = "tmp" + prefix;
                            }
                        }

                        String suffix = FileHelper.getFileExtension(fileName);
                        fileLocal = File.createTempFile(prefix, suffix);
                        if(fileLocal != null) {
                            boolean fileWrited = FileHelper.writeBytesToFile(fileContent, fileLocal.getPath());
                            if(fileWrited) {
                                Desktop desktop = Desktop.getDesktop();
                                try {
                                    open(desktop, fileLocal);
                                    fileOpened = true;
                                } catch (IOException e) {
                                    fileOpened = false;
                                }
                            }
                        }
                    }

                    if(!fileOpened) {
                        FileChooser fileChooser = new FileChooser();
                        fileChooser.setTitle("Save Attachment");
                        fileChooser.setInitialFileName(fileName);
                        if(StringUtils.isNotEmpty(mimeType)) {
                            fileChooser.getExtensionFilters().add(new ExtensionFilter(mimeType + " " + ApplicationContext.getResource().getString("file"),mimeType));
                        }
                        fileLocal = fileChooser.showSaveDialog(getCustomerWindowManager().getStage());
                        if(fileLocal != null) {
                            FileHelper.writeBytesToFile(fileContent, fileLocal.getPath());
                        }
                    }
                } catch(Exception e) {
                    ApplicationContext.getLogger().log("TeamChatController", "addAttachment(String message, String sender, Boolean fromMe, String addedAt)", e.getMessage(), e);
                }
            }
        });

        return downloadButton;
    }
    
    // Desktop.open on the JavaFX thread locks up on Linux (both take the GTK lock): it opens on its own thread while this one waits in a nested event loop
    private static void open(Desktop desktop, File file) throws IOException {
        // Unique key that pairs enterNestedEventLoop with its matching exit.
        Object loop = new Object();
        // Single-slot array that lets the worker thread hand its exception back to this thread.
        Exception[] failure = {null};
        new Thread(() -> {
            try {
                desktop.open(file);
            } catch (Exception e) {
                failure[0] = e;
            }
            // Platform.exitNestedEventLoop must run on the FX thread, so the worker posts it; the
            // exit is posted after success and failure alike.
            Platform.runLater(() -> Platform.exitNestedEventLoop(loop, null));
        }).start();
        // This call does not return until the exit runs, while the FX thread keeps handling other
        // events.
        Platform.enterNestedEventLoop(loop);
        // An IOException is rethrown as is, so callers fall back to their save dialog; any other
        // captured failure is rethrown unchecked.
        if (failure[0] instanceof IOException) {
            throw (IOException) failure[0];
        } else if (failure[0] != null) {
            throw (RuntimeException) failure[0];
        }
    }

    /**
     * Shows a message in the shared notification pane with an icon for the alert type, where
     * confirmation and none use the warning icon, and hides it after 3000 ms. A new message shown
     * while another is visible replaces it: the old one is hidden and its auto-close thread
     * interrupted, so the old timer cannot hide the new message.
     */
    private void showNotification(Alert.AlertType alertType, String message)
	{
		ImageView image = null;
		switch (alertType)
		{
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
				break;
		}

		notificationPane.setGraphic(image);
		
		if (notificationPane.isShowing())
		{
			notificationPane.hide();
			// The previous message's timer thread is kept in the pane's user data.
			Thread autoClose = (Thread) notificationPane.getUserData();
			
			if (autoClose != null && autoClose.isAlive())
			{
				autoClose.interrupt();
			}
		}
		
		notificationPane.show(message);
		
		Thread autoClose = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(3000);
					// The interrupted check also covers an interrupt that arrives just after the
					// sleep has returned.
					if (!this.isInterrupted() && notificationPane != null && notificationPane.isShowing())
					{
						notificationPane.hide();
					}
				}
				catch (InterruptedException e)
				{
					// Interrupted
				}
			}
		};
		
		// Stored before start, so the next showNotification call can find this thread and
		// interrupt it.
		notificationPane.setUserData(autoClose);
		autoClose.start();
	}

	public CustomerChatController getCustomerChatController() {
		return customerChatController;
	}

	public void setCustomerChatController(CustomerChatController customerChatController) {
		this.customerChatController = customerChatController;
	}
 }
