/*
 * Runs the call window: it keeps one CallPageModel per live dialog in dialogList, rebuilds the
 * on-screen rows from that list, and offers a new-call panel with phone book, directory and local
 * contact tabs. Dialog updates enter through handleUpdate, which runs workflows, rebuilds the list
 * and calls drawScreen. drawScreen reads the agent's allowed actions to pick each row's style,
 * labels, timers and buttons, and the button handlers forward to callManager. The fields
 * initiatorCall and directTransferCall carry a dialog id from a row button to startCall, which
 * uses them to choose between a new call, a consult and a direct transfer; showCallScreen clears
 * them. setCallManager must run before any update or draw.
 */
package com.alrotix.desktopagent.page.call;

import com.alrotix.agent.ui.component.Toast;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.agent.ui.context.UserSettings;
import com.alrotix.agent.ui.persistence.CallInfoEntity;
import com.alrotix.agent.ui.persistence.Repository;
import com.alrotix.desktopagent.customcontrols.localphonebook.localPhonebook;
import com.alrotix.desktopagent.enums.CallType;
import com.alrotix.desktopagent.enums.LicenceCheckSource;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.AutoTransferModel;
import com.alrotix.desktopagent.model.CallPageCallVariables;
import com.alrotix.desktopagent.model.CallPageContact;
import com.alrotix.desktopagent.model.CallPageModel;
import com.alrotix.desktopagent.model.Contacts;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.DialogState;
import com.alrotix.desktopagent.model.LocalPhones;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.WrapUpReasons;
import com.alrotix.desktopagent.page.dialog.SmsController;
import com.alrotix.desktopagent.transport.ServerType;
import com.alrotix.desktopagent.util.LicenceHelper;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.desktopagent.util.WorkflowEngine;
import com.alrotix.finesseclient.impl.AXLConnection;
import com.alrotix.finesseclient.model.MediaPropertiesLayout;
import com.alrotix.finesseclient.model.SettingsModel;
import com.opencsv.CSVReader;

import java.awt.TrayIcon;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Pagination;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.codehaus.jettison.json.JSONObject;

/**
 * FXMLLoader injects the annotated fields and then calls the public initialize method, so every
 * injected node below is usable only from initialize onward. Several injected fields (phoneBook,
 * pager, localPhonebook) are replaced there with instances built in code.
 */
public class CallController{

    /**
     * Holds the rows drawScreen builds: a filler, then the call row, then an optional call
     * variables panel for each dialog. It is cleared at the start of every redraw, and
     * resizeWindowWidth casts each child to Pane, so only Pane subclasses may be added here.
     */
    @FXML
    VBox calls;
    
    /**
     * callsPane and newCallPanel are shown one at a time: drawScreen, showNewCallScreen and
     * showCallScreen always set one visible and the other hidden.
     */
    @FXML
    ScrollPane callsPane;
    
    @FXML
    Pane newCallPanel;
    
    @FXML
    VBox phoneBookPane;
    
    @FXML
    VBox CUCMEndUserPane;
    
    @FXML
    VBox localPhonebookPane;
    
    @FXML
    VBox dialerPane;
    
    @FXML
    TextField searchText;
    
    /**
     * Acts as hidden state rather than visible input: a consult, conference or hold-transfer
     * button writes the source dialog id here, and startCall reads it to start a consult from that
     * dialog instead of a new call.
     */
    @FXML
    TextField initiatorCall;
    
    /**
     * Same role as initiatorCall, but a non-empty value makes startCall do a direct transfer of
     * that dialog instead of a consult.
     */
    @FXML
    TextField directTransferCall;
    
    @FXML
    TextField CUCMFirstName;
    
    @FXML
    TextField CUCMLastName;
    
    @FXML
    TextField CUCMDepartment;
    
    /**
     * Replaced in initialize by a table built in code; createPhoneBook adds that table to
     * phoneBookPane, so any injected instance is not the one shown.
     */
    @FXML
    TableView<CallPageContact> phoneBook;
    
    /**
     * Recreated on every createCUCMPhoneBook call, so handlers must reach the current table
     * through this field rather than keep an old reference.
     */
    @FXML
    TableView<AXLConnection.CUCMEndUser> CUCMEndUsers;

    @FXML
    Button test;

    @FXML
    TabPane phonesTab;
    
    /**
     * Created in code in initialize before the first createCUCMPhoneBook call, which reads and
     * re-adds it on every rebuild.
     */
    @FXML
    Pagination pager;
    
    @FXML
    localPhonebook localPhonebook;
    
    @FXML
    Tab tabPhoneBooks;
    
    @FXML
    Tab tabCorporateDirectory;
    
    @FXML
    Tab tabMyContacts;
    
    @FXML
    Button btnSearchCUCMEndUsers;
    
    @FXML
    Button btnBack;
    
    @FXML
    Toast toaster;
    
    @FXML
    AnchorPane root;
    
    @FXML
    HBox cueMessagePane;
    
    @FXML
    private Label txtCueMessage;
    
    @FXML
    private Button btnIncreaseFont;
    
    @FXML
    private Button btnDecreaseFont;
    
    @FXML
    private Button btnSaveCueMessage;
    
    
    /**
     * Set to an empty list in initialize; the phone book table builds its own list from
     * ApplicationContext instead.
     */
    private List<CallPageContact> callPageContacts;
    /**
     * One entry per dialog id, each with the display name, name and value of every call variable;
     * handleCallVariables writes an entry, addToList removes it when the agent drops, and
     * getCallVariablesPanel reads it.
     */
    private List<CallPageCallVariables> callPageCallVariables;
    private CallManager callManager;
    private ServerType serverType;
    /**
     * Reassigned to a fresh LocalPhones by each name-lookup thread before it reads the CSV file.
     */
    private LocalPhones phoneBooks;
    /**
     * These properties are bound both ways to the three directory search fields, so setting them
     * to an empty string in showCallScreen also clears the visible text.
     */
    private StringProperty CUCMFirstNameProb;
    private StringProperty CUCMLastNameProb;
    private StringProperty CUCMDepartmentProb;
    
    /**
     * Search criteria copied when a search starts, so that changing page repeats the same query
     * even if the agent has since edited the fields.
     */
    private String CUCMFirstNamePager;
    private String CUCMLastNamePager;
    private String CUCMDepartmentPager;
    
    /**
     * Loads the chosen directory page; createCUCMPhoneBook detaches it while setting the index so
     * that setting the page in code does not start another fetch.
     */
    private ChangeListener<Number> pagerIndexChangeListener;
    
    /**
     * Chooses what an empty call list does in drawScreen: true switches the window to the new-call
     * panel, false hides the call stage. showCallScreen resets it to false when it hides the
     * stage.
     */
    private boolean callPanelWasVisible;
    
    /**
     * Set together by the transfer button of a call the agent cannot hold; startCall then resumes
     * holdTransferModel's dialog before consulting, and showCallScreen clears both.
     */
    private boolean isHoldTransfer;
    private CallPageModel holdTransferModel;
    
    /**
     * Returns the live list, not a copy; handleUpdate replaces the field with a new list on every
     * update, so a caller's reference stops reflecting later updates.
     */
    public List<CallPageModel> getDialogList() {
        return dialogList;
    }
    
    /**
     * Swaps in new empty lists only when they hold entries, leaving the old models and their
     * scheduled tasks to whoever still holds them; nothing is redrawn until drawScreen runs again.
     */
    public void resetDialogList() {
        if (dialogList.size() > 0) {
            dialogList = new ArrayList<>();
        }
        
        if (callPageCallVariables.size() > 0) {
            callPageCallVariables = new ArrayList<>();
        }
    }
    
    /**
     * Ordered as the rows appear on screen: handleUpdate keeps existing dialogs in place and
     * appends a new dialog at the end.
     */
    private List<CallPageModel> dialogList;
    /**
     * Order matters: the lists must exist before any update, pager and its listener must exist
     * before createCUCMPhoneBook reads them, and the bidirectional bindings must exist before the
     * properties are set so the text fields pick up the empty values.
     */
    public void initialize() 
    {
        this.isHoldTransfer = false;
        this.holdTransferModel = null;
        
        this.dialogList = new ArrayList<>();
        this.callPageCallVariables = new ArrayList<>();
        
        // Requires a connection with a current host to already exist when the FXML is loaded.
        this.serverType = ConnectionManager.getConnection().getCurrentHost().getServerType();

        this.callPageContacts = new ArrayList<>();
        phoneBook = new TableView<>();
        // This table is added here and then removed and replaced by the createCUCMPhoneBook call
        // below, which removes the current CUCMEndUsers before adding a new one.
        CUCMEndUsers = new TableView<>();
        CUCMEndUserPane.getChildren().add(CUCMEndUsers);
        
        createPhoneBook(this.phoneBook);
        
        CUCMFirstNameProb = new SimpleStringProperty();
        CUCMLastNameProb = new SimpleStringProperty();
        CUCMDepartmentProb = new SimpleStringProperty();
        
        CUCMFirstName.textProperty().bindBidirectional(CUCMFirstNameProb);
        CUCMLastName.textProperty().bindBidirectional(CUCMLastNameProb);
        CUCMDepartment.textProperty().bindBidirectional(CUCMDepartmentProb);
        
        // Starting from empty strings rather than the property default of null lets
        // searchCUCMEndUsers call isEmpty on the values without a null check.
        CUCMFirstNameProb.set("");
        CUCMLastNameProb.set("");
        CUCMDepartmentProb.set("");
        
        pager = new Pagination();
        // The pager index is zero-based while the directory query takes a one-based page, so
        // selecting the third page (index 2) requests page 3. Failures are logged and shown as a
        // toast rather than thrown into the property change.
        pagerIndexChangeListener = new ChangeListener<Number> () {
            @Override public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                try 
                {
                    CUCMPhoneBook(CUCMFirstNamePager, CUCMLastNamePager, CUCMDepartmentPager, newValue.intValue() + 1);
                }
                catch (Exception e) 
                {
                    ApplicationContext.getLogger().log("CallController", "initialize()", e.getMessage(), e);
                    showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("anErrorOccured"), ApplicationContext.getResource().getString("anErrorOccured") , e.getMessage());
                }
            } 
        };
        
        // An empty list with a page total of zero builds an empty table and hides the pager.
        List<AXLConnection.CUCMEndUser> list = new ArrayList<>();
        createCUCMPhoneBook(list, 0, 0); // Creates empty table view to refresh if user opens call dialog first time
        
        // The local phone book gets searchText and this controller so that choosing a contact can
        // fill the number to dial.
        localPhonebook = new localPhonebook(searchText, this);
        this.localPhonebookPane.getChildren().add(localPhonebook);
        
        callPanelWasVisible = false;
        
        // Without a directory connection the directory tab gets a centered error label: the
        // growing top and bottom boxes center it vertically, and the growing left and right boxes
        // center it horizontally.
        if (ApplicationContext.getAXLConnection() == null) 
        {
            CUCMEndUserPane.getChildren().clear();
            HBox top = new HBox();
            HBox.setHgrow(top, Priority.ALWAYS);
            VBox.setVgrow(top, Priority.ALWAYS);
            HBox bottom = new HBox();
            HBox.setHgrow(bottom, Priority.ALWAYS);
            VBox.setVgrow(bottom, Priority.ALWAYS);
            HBox cover = new HBox();
            HBox.setHgrow(cover, Priority.ALWAYS);
            VBox.setVgrow(cover, Priority.ALWAYS);
            HBox left = new HBox();
            HBox.setHgrow(left, Priority.ALWAYS);
            VBox.setVgrow(left, Priority.ALWAYS);
            HBox right = new HBox();
            HBox.setHgrow(right, Priority.ALWAYS);
            VBox.setVgrow(right, Priority.ALWAYS);
            Label error = new Label(ApplicationContext.getResource().getString("errorConnectingToServer"));
            cover.getChildren().addAll(left, error, right);
            CUCMEndUserPane.getChildren().addAll(top, cover, bottom);
        }
        
        localization();
        
        // Hiding and unmanaging together removes the cue message pane from layout, so an empty
        // message takes up no space.
        if(StringUtils.isEmpty(ApplicationContext.getSettings().getCueMessage()))
        {
            this.cueMessagePane.setVisible(false);
            this.cueMessagePane.setManaged(false);
        }else{
            this.cueMessagePane.setVisible(true);
            this.cueMessagePane.setManaged(true);
        }
        
        this.txtCueMessage.setText(ApplicationContext.getSettings().getCueMessage());
        // Keeps the label's current font family and applies only the size stored in settings.
        Font font = new Font(this.txtCueMessage.getFont().getName(), ApplicationContext.getSettings().getCueMessageFontSize());
        this.txtCueMessage.setFont(font);
        
        // The new size is written as an inline CSS style from the current font size, so 14.0
        // becomes "-fx-font-size: 15.0px;"; repeated clicks keep adding one from the size last
        // applied.
        this.btnIncreaseFont.setOnAction((ActionEvent event) -> {
            String newFontStyle = "-fx-font-size: " + (this.txtCueMessage.getFont().getSize() + 1) + "px;";
            this.txtCueMessage.setStyle(newFontStyle);
        });
        
        // Mirrors the increase button, subtracting one from the current size.
        this.btnDecreaseFont.setOnAction((ActionEvent event) -> {
            String newFontStyle = "-fx-font-size: " + (this.txtCueMessage.getFont().getSize() - 1) + "px;";
            this.txtCueMessage.setStyle(newFontStyle);
        });
        
        // Reads the settings file fresh, changes only the cue message font size (cast to int, so
        // 15.0 is stored as 15), writes it back, then registers freshly loaded default settings.
        // Errors are only printed.
        this.btnSaveCueMessage.setOnAction((ActionEvent event) -> {
            try {
                SettingsModel sm = Settings.readSettings();
                sm.setCueMessageFontSize((int)this.txtCueMessage.getFont().getSize());
                Settings.saveSettings(sm);
                
                ApplicationContext.getInstance().register(Settings.defaultSettings());
                
            }catch(Exception e) {
                e.printStackTrace();
            }
        });
    }
    
    /**
     * Fills prompts, tab titles and button captions from the resource bundle; it runs once from
     * initialize, so a language change needs a new controller.
     */
    private void localization()
    {
        this.searchText.setPromptText(ApplicationContext.getResource().getString("enterNumberToCall"));
        this.tabPhoneBooks.setText(ApplicationContext.getResource().getString("phoneBooks"));
        this.tabCorporateDirectory.setText(ApplicationContext.getResource().getString("corporateDirectory"));
        this.CUCMFirstName.setPromptText(ApplicationContext.getResource().getString("firstName"));
        this.CUCMLastName.setPromptText(ApplicationContext.getResource().getString("lastName"));
        this.CUCMDepartment.setPromptText(ApplicationContext.getResource().getString("department"));
        this.btnSearchCUCMEndUsers.setText(ApplicationContext.getResource().getString("search"));
        this.tabMyContacts.setText(ApplicationContext.getResource().getString("myContacts"));
        this.btnBack.setText(ApplicationContext.getResource().getString("capitalBack"));
    }

    /**
     * Must be set before handleUpdate, drawScreen or any button handler runs, since each
     * dereferences callManager.
     */
    public void setCallManager(CallManager callManager) {
        this.callManager = callManager;
    }
    
    /**
     * Clears every row and rebuilds them from dialogList, so nodes, labels and handlers are never
     * reused between redraws; anything that must survive lives in the CallPageModel.
     */
    public void drawScreen(){
        
        calls.getChildren().clear();
        
        // With no calls left, the window either falls back to the new-call panel, if the agent had
        // it open, or is hidden.
        if(dialogList.size() == 0) {
            if (callPanelWasVisible) {
                callsPane.setVisible(false);
                newCallPanel.setVisible(true);
            } else {
                callManager.hideCallStage();
            }
        }else{
            // Only a lone call can suppress the stage; with two or more calls the stage is always
            // shown.
            boolean showCallStage = true;
            if (dialogList.size() == 1) {
                User user = ApplicationContext.getInstance().getRegisteredObject(User.class);
                // Reads the agent from the registered User, while the checks below read it from
                // ApplicationContext.getUser.
                Dialog call = dialogList.get(0).getDialog();

                // Agent is NOT_READY with passive mode on. Do not show call screen for a call from the agent's own extension.
                if (call.getFromAddress().equalsIgnoreCase(user.getExtension())
                        && ApplicationContext.getInstance().getRegisteredObject(UserSettings.class).getPassiveModeInNotReady()
                        && user.getState() == State.NOT_READY) {
                    showCallStage = false;
                }
            }
            
            callsPane.setVisible(true);
            newCallPanel.setVisible(false);
            
            // True only for a single alerting call that did not come from the agent's own
            // extension, that is, one ringing in; the flag is passed to showCallStage.
            Boolean toBack = false;
            if(dialogList.size() == 1) {
                toBack = dialogList.get(0).getDialog().getState().equals(DialogState.ALERTING) && !dialogList.get(0).getDialog().getFromAddress().equals(ApplicationContext.getUser().getExtension());
            }
            
            if (showCallStage) {
                callManager.showCallStage(toBack);
            }
        }
        
        // Each model becomes one row whose look and buttons come only from the dialog's state,
        // call type and the agent's participant actions.
        for(CallPageModel callPageModel : dialogList) {
            
            String fromTo = "To ";
                    
            if(callPageModel.getDialog().getMediaProperties().getDialedNumber().equals(ApplicationContext.getUser().getExtension())){
                fromTo = "From ";
            }
            
            String otherNumber;
            
            // Start with the far end by call type: outgoing and consult calls show the
            // destination, all others the caller. The participant loop below may overwrite this.
            if(callPageModel.getDialog().getMediaProperties().getCallType().equals("OUT") || callPageModel.getDialog().getMediaProperties().getCallType().equals("CONSULT")) {
                otherNumber = callPageModel.getDialog().getToAddress();
            }else {
                otherNumber = callPageModel.getDialog().getFromAddress();
            }
            
            // All action flags stay false unless the participant matching the agent's extension
            // lists the action, so a dialog without that participant gets no buttons.
            boolean canHold = false, canAnswer = false, canDrop = false, canRetrieve = false, canConsult = false, canTransfer = false, canTransferSST = false;
            boolean canUpdateCallData = false, canSendDTMF = false, canConference = false, isWrapUp = false, canBargeIn = false;
            // Counts every participant, including dropped ones.
            int callParticipantsCount = callPageModel.getDialog().getParticipants().getParticipants().size();
            // Each participant that is not the agent overwrites otherNumber, so on a two-party
            // call it ends up as the far end's media address whatever the call type.
            for(Dialog.Participants.Participant participant : callPageModel.getDialog().getParticipants().getParticipants()) {
                if(participant.getMediaAddress().equals(ApplicationContext.getUser().getExtension())) {
                    if(participant.getState().equals("WRAP_UP")) {
                        isWrapUp = true;
                    }
                    // Action names are compared ignoring case, and several may be present at once,
                    // for example HOLD, DROP and TRANSFER_SST on a connected call.
                    for (String action : participant.getActions().getActions()) {
                        if(action.equalsIgnoreCase("HOLD")) {
                            canHold = true;
                        }
                        if(action.equalsIgnoreCase("ANSWER")) {
                            canAnswer = true;
                        }
                        if(action.equalsIgnoreCase("DROP")) {
                            canDrop = true;
                        }
                        if(action.equalsIgnoreCase("RETRIEVE")) {
                            canRetrieve = true;
                        }
                        if(action.equalsIgnoreCase("CONSULT_CALL")) {
                            canConsult = true;
                        }
                        if(action.equalsIgnoreCase("TRANSFER")) {
                            canTransfer = true;
                        }
                        if(action.equalsIgnoreCase("CONFERENCE")) {
                            canConference = true;
                        }
                        if(action.equalsIgnoreCase("TRANSFER_SST")) {
                            canTransferSST = true;
                        }
                        if(action.equalsIgnoreCase("UPDATE_CALL_DATA")) {
                            canUpdateCallData = true;
                        } 
                        if(action.equalsIgnoreCase("SEND_DTMF")) {
                            canSendDTMF = true;
                        }
                        if(action.equalsIgnoreCase("BARGE_CALL")) {
                            canBargeIn = true;
                        }
                    }
                }else{
                    otherNumber = participant.getMediaAddress() + "";
                }
            }
            
            // For more than two participants, the non-dropped participant matching the dialog's
            // from address wins; otherwise the first other non-dropped participant is used. With
            // 1001 (agent), 2002 dropped and 3003 connected on a call from 2002, otherParticipant
            // is 3003.
            if(callParticipantsCount > 2) {
                String otherParticipant = "";
                int droppedCount = 0;
                for(Dialog.Participants.Participant participant : callPageModel.getDialog().getParticipants().getParticipants()) {
                    if(!participant.getState().equals("DROPPED")) {
                        if(!participant.getMediaAddress().equals(ApplicationContext.getUser().getExtension())) {
                            if(callPageModel.getDialog().getFromAddress().equals(participant.getMediaAddress() + "")) {
                                otherParticipant = participant.getMediaAddress() + "";
                            }
                            if(otherParticipant.equals("")) {
                                otherParticipant = participant.getMediaAddress() + "";
                            }
                        }
                    }else{
                        droppedCount++;
                    }
                }
                // The conference label is used only for CONFERENCE calls with more than two
                // connected: four participants with one dropped leaves three, so the row reads as
                // a conference.
                if(callPageModel.getDialog().getMediaProperties().getCallType().equals("CONFERENCE") && callParticipantsCount - droppedCount > 2) {
                    otherNumber = ApplicationContext.getResource().getString("conference");
                }else{
                    otherNumber = otherParticipant;
                }
            }
            
            // Direction is recomputed here: calls from the agent's extension and all conferences
            // read "to", everything else "from", and the prefix is added only when a number was
            // found.
            if(callPageModel.getDialog().getFromAddress().equals(ApplicationContext.getUser().getExtension() + "") || callPageModel.getDialog().getMediaProperties().getCallType().equals("CONFERENCE")) {
                fromTo = ApplicationContext.getResource().getString("to") + " ";
            }else {
                fromTo = ApplicationContext.getResource().getString("from") + " ";
            }
            
            if(!otherNumber.equals("")) {
                otherNumber = fromTo + otherNumber;
            }
            
            // A tray notice goes out only for a single inbound ringing call in passive mode, using
            // the already prefixed number text.
            if(fromTo.equals(ApplicationContext.getResource().getString("from") + " ") && dialogList.size() == 1) {
                if(callPageModel.getDialog().getState().equals(DialogState.ALERTING) && ApplicationContext.getInstance().getRegisteredObject(UserSettings.class).getPassiveMode()) {
                    callManager.getMainController().getMainManager().showTrayMessage("Incoming Call", "Incoming call from " + otherNumber, TrayIcon.MessageType.INFO, true, true, true);
                }
            }
            
            // The checks below override one another in order, so later ones win: active without a
            // HOLD action is held, failed or dropped is failed, active or accepted with HOLD is
            // talking, ringing or dialing states use the held style, and wrap-up overrides
            // everything.
            String style = "talking-call";
            String held = "";
            
            if(!canHold && callPageModel.getDialog().getState().equals(DialogState.ACTIVE)) {
                style = "held-call";
                // The held suffix is set only in this branch and is appended to the status text
                // later.
                held = " (" + ApplicationContext.getResource().getString("held") + ")";
            }
            
            if(callPageModel.getDialog().getState().equals(DialogState.FAILED) || callPageModel.getDialog().getState().equals(DialogState.DROPPED)) {
                style = "fail-call";
            }
            
            if((callPageModel.getDialog().getState().equals(DialogState.ACTIVE) || callPageModel.getDialog().getState().equals(DialogState.ACCEPTED)) && canHold){
                style = "talking-call";
            }
            if(callPageModel.getDialog().getState().equals(DialogState.ALERTING) || callPageModel.getDialog().getState().equals(DialogState.INITIATING) || callPageModel.getDialog().getState().equals(DialogState.INITIATED)){
                style = "held-call";
            }
            if(isWrapUp) {
                style = "wrap-call";
            }
            
            HBox callPane = new HBox();
            HBox.setHgrow(callPane, Priority.ALWAYS);
            VBox.setVgrow(callPane, Priority.ALWAYS);
            callPane.getStyleClass().removeAll();
            callPane.getStyleClass().add(style);
            callPane.prefHeight(50);
            // Equal minimum and maximum heights keep every row at 50 pixels.
            callPane.setMaxHeight(50);
            callPane.setMinHeight(50);
            
            
            // Stored so saveCallInfo can record who the call was with when the agent drops.
            callPageModel.setFromToString(otherNumber);
            Label callingNumber = new Label();
            // The name lookup starts only once per model, because the background lookup marks the
            // model as done; the label shows the found name when there is one, and always shows
            // the number for a conference.
            if(!callPageModel.getFromToCallerNameSet() && otherNumber != null && !otherNumber.isEmpty()) {
                getNameFromPhonebooks(otherNumber, callPageModel, callingNumber);
            }
            callingNumber.setText(otherNumber.contains(ApplicationContext.getResource().getString("conference")) || callPageModel.getFromToCallerName().isEmpty() ? otherNumber : callPageModel.getFromToCallerName());
            
            callingNumber.prefHeight(50);
            callingNumber.setMaxHeight(50);
            callingNumber.setMinHeight(50);
            callPane.getChildren().add(callingNumber);
            
            // Call type comparisons here ignore case, unlike the exact comparisons earlier in this
            // method.
            boolean isCallTypeTransfer = callPageModel.getDialog().getMediaProperties().getCallType().equalsIgnoreCase(CallType.TRANSFER.toString());
            boolean isCallTypeConsult = callPageModel.getDialog().getMediaProperties().getCallType().equalsIgnoreCase(CallType.CONSULT.toString());
            boolean isStateActive = callPageModel.getDialog().getState() == DialogState.ACTIVE;
            boolean isStateAlerting = callPageModel.getDialog().getState() == DialogState.ALERTING;
            
            Label callStatus = new Label();
            // An active transfer-type call the agent can answer but not drop is shown as ringing,
            // and clicking anywhere on the row answers it; other active transfer calls show the
            // normal state text.
            if (isStateActive && isCallTypeTransfer) {
                if (canAnswer && !canDrop) {
                    callStatus.setText(ApplicationContext.getResource().getString("ringingClickToAnswer"));
                    callPane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
                        @Override public void handle(MouseEvent event) {
                            acceptCall(callPageModel.getDialog());
                        }
                    });
                } else {
                    String text = getLabelResourceForState(callPageModel.getDialog().getState());
                    callStatus.setText(text + held);
                }
            } 
            else if (isStateAlerting && fromTo.equals(ApplicationContext.getResource().getString("from") + " ")) {
                callStatus.setText(ApplicationContext.getResource().getString("ringingClickToAnswer"));
                callPane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
                    @Override public void handle(MouseEvent event) {
                        acceptCall(callPageModel.getDialog());
                    }
                });
            }
            else {
                String text = getLabelResourceForState(callPageModel.getDialog().getState());
                callStatus.setText(text + held);
            }
            
            // Wrap-up text replaces whatever status was chosen above.
            if (isWrapUp) {
                callStatus.setText(ApplicationContext.getResource().getString("capitalWrapUp"));
            }
            
            callStatus.prefHeight(50);
            callStatus.setMinHeight(50);
            callStatus.setMaxHeight(50);
            callPane.getChildren().add(callStatus);
            
            
            
            Label timer = new Label();
            timer.prefHeight(50);
            timer.setMinHeight(50);
            timer.setMaxHeight(50);
            callPane.getChildren().add(timer);

            Label holdTimer = new Label();
            holdTimer.prefHeight(50);
            holdTimer.setMinHeight(50);
            holdTimer.setMaxHeight(50);
            callPane.getChildren().add(holdTimer);
            
            
            // The call timer is reset once on entering wrap-up; isWrapUpReseted is carried across
            // updates by addToList, so later redraws do not reset it again.
            if(isWrapUp) {
                holdTimer.setVisible(false);
                if(!callPageModel.getIsWrapUpReseted()) {
                    callPageModel.setIsWrapUpReseted(true);
                    callPageModel.getWatch().reset();
                }
            }
            
            // Every redraw creates new labels, so the previous ticker, which writes to the old
            // label, is cancelled before a new one is scheduled; the StopWatch itself is carried
            // over and only started once.
            if(callPageModel.getDialog().getState().equals(DialogState.ACTIVE)) {
                if(!callPageModel.getWatch().isStarted()) {
                    callPageModel.getWatch().start();
                }
                
                if(callPageModel.getTask() != null) {
                    callPageModel.getTask().cancel(false);
                }
                // The ticker runs on its own scheduler thread and hands each update to the FX
                // thread with Platform.runLater, since JavaFX nodes may only be changed there.
                callPageModel.setTask(Executors.newSingleThreadScheduledExecutor()
                    .scheduleAtFixedRate(() -> Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            timer.setText(getTimeInMin(callPageModel.getWatch().getTime()));
                        }
                    }), 0, 1, TimeUnit.SECONDS));
                
                // A HOLD action means the call is not on hold, so the hold watch is stopped and
                // reset and its ticker cancelled; the next hold starts again from 00:00.
                if(canHold) {
                    if(callPageModel.getWatchHold().isStarted()) {
                        callPageModel.getWatchHold().stop();
                        callPageModel.getWatchHold().reset();
                    }
                    if(callPageModel.getTaskHold() != null) {
                        callPageModel.getTaskHold().cancel(false);
                    }
                    
                }else{
                    if(!callPageModel.getWatchHold().isStarted()) {
                        callPageModel.getWatchHold().start();
                    }
                    
                    if(callPageModel.getTaskHold() != null) {
                        callPageModel.getTaskHold().cancel(false);
                    }
                    callPageModel.setTaskHold(Executors.newSingleThreadScheduledExecutor()
                        .scheduleAtFixedRate(() -> Platform.runLater(new Runnable() {

                            @Override
                            public void run() {
                                holdTimer.setText("(" + getTimeInMin(callPageModel.getWatchHold().getTime()) + ")");
                            }
                        }), 0, 1, TimeUnit.SECONDS));
                }
            }
            
            // The growing spacer pushes every button added after it to the right edge of the row.
            HBox grower = new HBox();
            HBox.setHgrow(grower, Priority.ALWAYS);
            callPane.getChildren().add(grower);
            
            // Buttons are added in a fixed order: retrieve, hold, direct transfer, consult,
            // conference, transfer, conference action, answer, barge and drop, each shown only
            // when its flag allows it.
            if(canRetrieve) {
                Button resumeButton = new Button();
                resumeButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionRetrieve")));
                resumeButton.getStyleClass().removeAll();
                resumeButton.getStyleClass().add("resume-button");
                resumeButton.prefWidth(50);
                resumeButton.setMinWidth(50);
                resumeButton.setMaxWidth(50);
                resumeButton.prefHeight(50);
                resumeButton.setMinHeight(50);
                resumeButton.setMaxHeight(50);
                
                resumeButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        resumeCall(callPageModel.getDialog());
                    }
                });
                callPane.getChildren().add(resumeButton);
            }
            
            if(canHold) {
                Button holdButton = new Button();
                holdButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionHold")));
                holdButton.getStyleClass().removeAll();
                holdButton.getStyleClass().add("hold-button");
                holdButton.prefWidth(50);
                holdButton.setMinWidth(50);
                holdButton.setMaxWidth(50);
                holdButton.prefHeight(50);
                holdButton.setMinHeight(50);
                holdButton.setMaxHeight(50);
                
                holdButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        holdCall(callPageModel.getDialog());
                    }
                });
                callPane.getChildren().add(holdButton);
            }
            
            // Direct transfer opens the new-call panel with this dialog's id in
            // directTransferCall, so the number the agent then dials is routed by startCall's
            // direct transfer branch.
            if (canTransferSST) {
                Button consultButton = new Button();
                consultButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionDirectTransfer")));
                consultButton.getStyleClass().removeAll();
                consultButton.getStyleClass().add("transfer-button");
                consultButton.prefWidth(50);
                consultButton.setMinWidth(50);
                consultButton.setMaxWidth(50);
                consultButton.prefHeight(50);
                consultButton.setMinHeight(50);
                consultButton.setMaxHeight(50);
                
                consultButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        showNewCallScreen();
                        directTransferCall.setText(callPageModel.getDialog().getId());
                    }
                });
                callPane.getChildren().add(consultButton);
            }

            
            // UCCX before version 12: direct transfer is offered and done through a consult call
            if(ApplicationContext.getSettings().isUCCX() && Integer.parseInt(ApplicationContext.getSettings().getVersion()) < 12) {
                // Offered only on a call that may start a consult and is not itself a consult; it
                // sets directTransferCall, and startCall then consults and queues an automatic
                // transfer for when that consult becomes active.
                if(canConsult && !isCallTypeConsult) {
                    Button fakeSSTTransferButton = new Button();
                    fakeSSTTransferButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionDirectTransfer")));
                    fakeSSTTransferButton.getStyleClass().removeAll();
                    fakeSSTTransferButton.getStyleClass().add("transfer-button");
                    fakeSSTTransferButton.prefWidth(50);
                    fakeSSTTransferButton.setMinWidth(50);
                    fakeSSTTransferButton.setMaxWidth(50);
                    fakeSSTTransferButton.prefHeight(50);
                    fakeSSTTransferButton.setMinHeight(50);
                    fakeSSTTransferButton.setMaxHeight(50);

                    fakeSSTTransferButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override public void handle(ActionEvent event) {
                            showNewCallScreen();
                            directTransferCall.setText(callPageModel.getDialog().getId());
                        }
                    });
                    callPane.getChildren().add(fakeSSTTransferButton);
                }
            }
            
            
            // Both this button and the next set initiatorCall, so either one leads startCall to
            // place a consult call from this dialog; the separate conference action button later
            // joins the calls.
            if(canConsult) {
                Button consultButton = new Button();
                consultButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionConsultiveTransfer")));
                consultButton.getStyleClass().removeAll();
                consultButton.getStyleClass().add("consult-button");
                consultButton.prefWidth(50);
                consultButton.setMinWidth(50);
                consultButton.setMaxWidth(50);
                consultButton.prefHeight(50);
                consultButton.setMinHeight(50);
                consultButton.setMaxHeight(50);
                
                consultButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        showNewCallScreen();
                        initiatorCall.setText(callPageModel.getDialog().getId());
                    }
                });
                callPane.getChildren().add(consultButton);
            }
            
            if(canConsult) {
                Button consultButton = new Button();
                consultButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionConference")));
                consultButton.getStyleClass().removeAll();
                consultButton.getStyleClass().add("conference-button");
                consultButton.prefWidth(50);
                consultButton.setMinWidth(50);
                consultButton.setMaxWidth(50);
                consultButton.prefHeight(50);
                consultButton.setMinHeight(50);
                consultButton.setMaxHeight(50);
                
                consultButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        showNewCallScreen();
                        initiatorCall.setText(callPageModel.getDialog().getId());
                    }
                });
                
                callPane.getChildren().add(consultButton);
            }
            
            // Shown when TRANSFER is allowed, or for an active held call that is neither in
            // wrap-up nor a transfer-type call, where the click starts a hold transfer instead.
            if(canTransfer || (!canHold && isStateActive && !isWrapUp && !isCallTypeTransfer)) {
                Button transferButton = new Button();
                transferButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionTransfer")));
                transferButton.getStyleClass().removeAll();
                transferButton.getStyleClass().add("transfer-button");
                transferButton.prefWidth(50);
                transferButton.setMinWidth(50);
                transferButton.setMaxWidth(50);
                transferButton.prefHeight(50);
                transferButton.setMinHeight(50);
                transferButton.setMaxHeight(50);
                
                // The flags are reassigned in the participant loop, so they are not effectively
                // final and need final copies for use inside the anonymous handler.
                final boolean fCanTransfer = canTransfer;
                final boolean fCanHold = canHold;
                
                transferButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        // With TRANSFER allowed the click completes the transfer at once;
                        // otherwise it records this call for startCall to resume and opens the
                        // new-call panel with its id as the consult source.
                        if(fCanTransfer)
                        {
                            transferCall(callPageModel.getDialog());
                        }else if(!fCanHold)
                        {
                            isHoldTransfer = true;
                            holdTransferModel = callPageModel;
                            
                            showNewCallScreen();
                            initiatorCall.setText(callPageModel.getDialog().getId());
                        }
                    }
                });
                
                callPane.getChildren().add(transferButton);
            }
            
            if(canConference) {
                Button conferenceButton = new Button();
                conferenceButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionConference")));
                conferenceButton.getStyleClass().removeAll();
                conferenceButton.getStyleClass().add("conference-button");
                conferenceButton.prefWidth(50);
                conferenceButton.setMinWidth(50);
                conferenceButton.setMaxWidth(50);
                conferenceButton.prefHeight(50);
                conferenceButton.setMinHeight(50);
                conferenceButton.setMaxHeight(50);
                
                conferenceButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        conferenceCall(callPageModel.getDialog());
                    }
                });
                callPane.getChildren().add(conferenceButton);
            }
            
            if(canAnswer) {
                Button answerButton = new Button();
                answerButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionAnswer")));
                answerButton.getStyleClass().removeAll();
                answerButton.getStyleClass().add("answer-button-call-page");
                answerButton.prefWidth(50);
                answerButton.setMinWidth(50);
                answerButton.setMaxWidth(50);
                answerButton.prefHeight(50);
                answerButton.setMinHeight(50);
                answerButton.setMaxHeight(50);
                
                answerButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        acceptCall(callPageModel.getDialog());
                    }
                });
                callPane.getChildren().add(answerButton);
            }
            
            if (canBargeIn) {
                Button bargeButton = new Button();
                bargeButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionBarge")));
                bargeButton.getStyleClass().removeAll();
                bargeButton.getStyleClass().add("barge-button");
                bargeButton.prefWidth(50);
                bargeButton.setMinWidth(50);
                bargeButton.setMaxWidth(50);
                bargeButton.prefHeight(50);
                bargeButton.setMinHeight(50);
                bargeButton.setMaxHeight(50);
                
                bargeButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        bargeCall(callPageModel.getDialog());
                    }
                });
                
                callPane.getChildren().add(bargeButton);
            }
            
            boolean featureEnabled = false;
            if(featureEnabled)
            {
                if(canDrop && MiscMethods.isWallBoardAvailable())
                {
                    String phoneNumber = otherNumber;
                    phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("from") + " ", "");
                    phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("to") + " ", "");

                    if(phoneNumber.length() > 10) {
                        phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
                    }
                    final String smsTo = phoneNumber;

                    Button smsButton = new Button();
                    smsButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionSendSms")));
                    smsButton.getStyleClass().removeAll();
                    smsButton.getStyleClass().add("sms-button");
                    smsButton.prefWidth(50);
                    smsButton.setMinWidth(50);
                    smsButton.setMaxWidth(50);
                    smsButton.prefHeight(50);
                    smsButton.setMinHeight(50);
                    smsButton.setMaxHeight(50);
                    smsButton.setOnAction(new EventHandler<ActionEvent>() {
                        public void handle(ActionEvent event) {
                            sendSms(smsTo);
                        }
                    });  
                    callPane.getChildren().add(smsButton);
                }
            }

            if(canDrop) {
                Button endButton = new Button();
                endButton.setTooltip(new Tooltip(ApplicationContext.getResource().getString("actionDrop")));
                endButton.getStyleClass().removeAll();
                endButton.getStyleClass().add("end-button");
                endButton.prefWidth(50);
                endButton.setMinWidth(50);
                endButton.setMaxWidth(50);
                endButton.prefHeight(50);
                endButton.setMinHeight(50);
                endButton.setMaxHeight(50);
                endButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        endCall(callPageModel.getDialog());
                    }
                });
                callPane.getChildren().add(endButton);
            }

            // A filler box separates consecutive rows.
            HBox top = new HBox();
            top.getStyleClass().add("filler");
            calls.getChildren().addAll(top, callPane);
            
            // Returns null when no cached variables exist for this dialog, and then no panel is
            // added.
            HBox callVariablesPane = getCallVariablesPanel(callPageModel.getDialog().getId(), canUpdateCallData, callPageModel);
            if (callVariablesPane != null) {
                calls.getChildren().add(callVariablesPane);
            }
        }
        
        // Runs after all rows exist so the stage width can follow the new content.
        callManager.resizeCallStageWidth();
    }
    
    /**
     * Loads the SMS dialog into a modal, undecorated, always-on-top stage owned by the call stage;
     * showAndWait blocks until it is closed, and load errors are only logged.
     */
    private void sendSms(String phoneNumber) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/alrotix/desktopagent/page/dialog/sms.fxml"));
            Pane mainPane = loader.load();
            // A width and height of -1 let the scene size itself from the loaded pane.
            Scene scene = new Scene(mainPane, -1.0, -1.0, Color.TRANSPARENT);

            Stage dialog = new Stage();
            dialog.setResizable(false);
            dialog.initStyle(StageStyle.UNDECORATED);
            dialog.setAlwaysOnTop(true);
            dialog.setScene(scene);
            dialog.sizeToScene();

            SmsController ctrl = loader.getController();
            ctrl.setStage(dialog);
            ctrl.setReceipentsList(Arrays.asList(phoneNumber));

            dialog.initOwner(callManager.getCallStage());
            dialog.initModality(Modality.APPLICATION_MODAL);
            MiscMethods.makeStageDraggable(dialog);

            MiscMethods.centerStageInParent(callManager.getCallStage(), dialog);
            dialog.showAndWait();

        } catch (Exception ex) {
            ApplicationContext.getLogger().log("MainController", "showScreenPosition()", ex.getMessage(), ex);
        }
    }
    
    /**
     * Maps each known state to its resource key and returns the localized text; null or any other
     * state gives an empty string, so the status label is left blank.
     */
    private String getLabelResourceForState(DialogState state){
        
        if (state == null) {
            return "";
        }
                
        String key = "";
        switch (state)
        {
            case ALERTING:
                key = "alerting";
                break;
            case ACTIVE:
                key = "active";
                break;
            case FAILED:
                key = "failed";
                break;
            case ACCEPTED:
                key = "accepted";
                break;
            case DROPPED:
                key = "dropped";
                break;
            case INITIATED:
                key = "initiated";
                break;
            case INITIATING:
                key = "initiating";
                break;
            default:
                key = "";
                break;
        }
        
        // The keys are already lowercase, so this leaves them unchanged.
        key = key.toLowerCase();
        String label = "";
        if (!StringUtils.isEmpty(key))
        {
            label = ApplicationContext.getResource().getString(key);
        }
        
        return label;
    }
    
    public void endCall(Dialog call){
        callManager.finalizeCall(call);
    }

    /**
     * The licence alert runs after the answer request is handed to callManager.
     */
    public void acceptCall(Dialog call){
        callManager.acceptCall(call);
        LicenceHelper.licenceAlert(LicenceCheckSource.AnswerPhone,ApplicationContext.getLicenceCheck());
    }

    public void holdCall(Dialog call){
        callManager.holdCall(call);
    }

    public void resumeCall(Dialog call){
        callManager.resumeCall(call);
    }
    
    public int bargeCall(Dialog bargeTarget) {
        return callManager.bargeCall(bargeTarget);
    }

    /**
     * Completes a transfer using the dialog's own id and its destination address; a non-numeric id
     * throws NumberFormatException.
     */
    public void transferCall(Dialog call){
        callManager.transferCall(Integer.parseInt(call.getId()), call.getToAddress());
    }

    /**
     * Same id and address rules as transferCall.
     */
    public void conferenceCall(Dialog call){
        callManager.conferenceCall(Integer.parseInt(call.getId()), call.getToAddress());
    }
    
    /**
     * Passing true hides the stage only if neither initiatorCall nor directTransferCall still
     * holds a dialog id.
     */
    public void cancelConsultCall(){
        showCallScreen(true);
    }
    
    /**
     * Dials whatever is in searchText after letter-to-digit conversion, choosing the action from
     * the hidden fields: both empty places a new call, only initiatorCall set starts a consult,
     * and directTransferCall set does a direct transfer.
     */
    public void startCall() {
        String toAddress = searchText.getText();
        // Normalizing first means text with no digits, letters or dial symbols becomes empty and
        // nothing is dialed.
        toAddress = getCalNumber(toAddress);
        
        if (toAddress == null || toAddress.isEmpty()) {
            return;
        }
        
        // Dialing the agent's own extension is silently ignored.
        if(toAddress.equals(ApplicationContext.getUser().getExtension() + "")) {
            return;
        }
        
        if(initiatorCall.getText().isEmpty() && directTransferCall.getText().isEmpty()) {
            // The new call branch passes false so the stage stays open for the call that is
            // starting.
            callManager.makeNewCall(toAddress);
            showCallScreen(false);
        }else if(directTransferCall.getText().isEmpty()) {
            
            // For a hold transfer, the held call is resumed first and the calling thread sleeps
            // two seconds before the consult call is started from it.
            if(this.isHoldTransfer || this.holdTransferModel != null) {
                resumeCall(this.holdTransferModel.getDialog());
                try {
                    // Give the resume time to complete before the consult call is started
                    Thread.sleep(2000);
                }
                catch (Exception e) {
                    ApplicationContext.getLogger().log("CallController", "getCallVariablesPanel(String dialogId, boolean canUpdateCallData, CallPageModel callPageModel)", e.getMessage(), e);
                }
            }
            
            // Both initiatorCall and the consult target come from the panel; initiatorCall must
            // hold a numeric dialog id or parseInt throws.
            callManager.consultCall(Integer.parseInt(initiatorCall.getText()), toAddress);
            // initiatorCall is still set at this point, so showCallScreen keeps the stage open
            // even though true is passed.
            showCallScreen(true);
        }else{
            if(ApplicationContext.getSettings().isUCCX()) {
                // The version setting is parsed as a whole number; a value that is not an integer
                // throws NumberFormatException.
                if(Integer.parseInt(ApplicationContext.getSettings().getVersion()) < 12) {
                    callManager.consultCall(Integer.parseInt(directTransferCall.getText()), toAddress);

                    // Schedule this call to automatically transfer when the consult call becomes active
                    AutoTransferModel transferModel = new AutoTransferModel (directTransferCall.getText(), toAddress);
                    // The model is queued only if the list does not already hold one equal to it,
                    // so a repeated request does not queue a second automatic transfer.
                    if (!ApplicationContext.getAutoTransferCalls().contains(transferModel)) {
                        ApplicationContext.getAutoTransferCalls().add(transferModel);
                    }
                }else{
                    callManager.directTransferCall(Integer.parseInt(directTransferCall.getText()), toAddress);
                }
            }else{
                callManager.directTransferCall(Integer.parseInt(directTransferCall.getText()), toAddress);
            }

            showCallScreen(true);
        }
    }
    
    /**
     * Only places the call; the panels and the new-call state are left as they are.
     */
    public void makeCallFromMain(String toAddress) {
        callManager.makeNewCall(toAddress);
    }
    
    /**
     * Refreshing both tables makes their cells run updateItem again, so the button cells and
     * visibility checks reflect current data.
     */
    public void showNewCallScreen() {
        callsPane.setVisible(false);
        newCallPanel.setVisible(true);
        
        phoneBook.refresh();
        this.localPhonebook.getPhoneBookTable().refresh();
    }
    
    /**
     * With no calls it shows the stage on the new-call panel; with calls it only focuses the
     * stage, leaving whichever panel is visible.
     */
    public void showNewCallScreenFromMain(){
        
        if(dialogList.size() == 0) {
            callsPane.setVisible(false);
            newCallPanel.setVisible(true);
            callManager.showCallStage();
            
            phoneBook.refresh();
            this.localPhonebook.getPhoneBookTable().refresh();
        }else{
            callManager.focusCallStage();
            phoneBook.refresh();
            this.localPhonebook.getPhoneBookTable().refresh();
        }
    }
    
    /**
     * Returns the window to the call list and resets every piece of new-call state: the search
     * text, both hidden dialog id fields, the directory search, the tab selection, the local phone
     * book and the hold-transfer fields.
     */
    public void showCallScreen(boolean hideStage) {
        callsPane.setVisible(true);
        newCallPanel.setVisible(false);
        searchText.clear();
        // The hidden fields are tested before they are cleared, so the stage is hidden only when
        // no consult or transfer was in progress.
        if (initiatorCall.getText().isEmpty() && hideStage && directTransferCall.getText().isEmpty()) {
            callManager.hideCallStage();
            callPanelWasVisible = false;
        }
        initiatorCall.clear();
        directTransferCall.clear();
        
        CUCMFirstNameProb.set("");
        CUCMLastNameProb.set("");
        CUCMDepartmentProb.set("");
        
        List<AXLConnection.CUCMEndUser> list = new ArrayList<>();
        // Rebuilding with an empty list and zero pages clears old search results and hides the
        // pager.
        createCUCMPhoneBook(list, 0, 0);
        
        phonesTab.getSelectionModel().select(0);
        this.localPhonebook.clear();
        
        this.isHoldTransfer = false;
        this.holdTransferModel = null;
    }
    
    /**
     * Entry point for every dialog event: it filters out some call types, completes a pending
     * automatic transfer, runs workflows, rebuilds dialogList and redraws.
     */
    public void handleUpdate(Dialog call) {
        
        // A null update shows an error only when more than one call is listed; otherwise it is
        // ignored.
        if(call == null) {
            if(dialogList.size() > 1) {
                showError();
                return;
            }
            return;
        }
        
        // Barge consult dialogs and supervisor monitor dialogs addressed to the agent never reach
        // the list or the screen.
        if (call.getMediaProperties().getCallType().equals("BARGE_IN_CONSULT")) {
            return;
        }
        
        if(call.getMediaProperties().getCallType().equals("SUPERVISOR_MONITOR") && call.getToAddress().equalsIgnoreCase(ApplicationContext.getUser().getExtension()))
        {
            return;
        }
        
        // If this call is going to automatically transfer, do it now
        if (shouldAutoTransferCall(dialogList, call)) {
            // May return null when no queued entry matches, in which case no transfer is made.
            String originatorCallId = getOriginatorCallId(dialogList, call);

            if (!StringUtils.isEmpty(originatorCallId)) {
                // The queued entry is removed after the transfer is requested, so the next update
                // of the same consult does not transfer again.
                callManager.transferCall(Integer.parseInt(originatorCallId), call.getToAddress());
                ApplicationContext.getAutoTransferCalls().remove(new AutoTransferModel(originatorCallId, call.getToAddress()));
            }
        }
        
        // Checking if the dialog was already executed
        CallPageModel existingCallPageModel = null;
        // Finds the existing model, if any, to reuse its record of executed workflows.
        for(CallPageModel callPageModel : dialogList) {
            if(callPageModel.getDialog().getId().equals(call.getId())) {
                existingCallPageModel = callPageModel;
            }
        }
        
        // Each dialog should have its own executed workflows list
        List<String> prevExecutedWorkflows = (existingCallPageModel != null && existingCallPageModel.getExecutedWorkflows() != null) ?
                        existingCallPageModel.getExecutedWorkflows() : new ArrayList<>();
        
        // Executing workflows for current dialog
        List<String> executedWorkflows = WorkflowEngine.processDialog(call, ApplicationContext.getUser(), prevExecutedWorkflows);
        // The names returned for this update are combined with those already recorded, and the
        // combined list is stored on the rebuilt model below.
        executedWorkflows.addAll(prevExecutedWorkflows);
        
        // Renewing dialog watchers etc
        List<CallPageModel> tempList = new ArrayList<>();
        // Every dialog is copied into a new list; the one being updated is rebuilt by addToList
        // from its old model's watches, tasks and flags, and the rest are kept with their call
        // variables refreshed.
        boolean callExists = false;
        if(dialogList.size() != 0) {
            for(CallPageModel callPageModel : dialogList) {
                if(callPageModel.getDialog().getId().equals(call.getId())) {
                    addToList(tempList, call, callPageModel.getWatch(), callPageModel.getTask(), callPageModel.getWatchHold(), callPageModel.getTaskHold(), callPageModel.getWrapUpReason(), 
                            callPageModel.getIsCrmOpen(), callPageModel.getIsWrapUpReseted(), callPageModel.getFromToCallerName(), callPageModel.getFromToCallerNameSet(), callPageModel.getIsRecording(), callPageModel.getIsPaused(), callPageModel.getWatchRecord());
                    callExists = true;
                }else{
                    tempList.add(callPageModel);
                    handleCallVariables(callPageModel);
                }
            }
        }
        if(!callExists) {
            // A new dialog starts with fresh watches and no tasks; when auto record is on, the
            // record watch starts at once and isRecording begins as true.
            StopWatch recordStartWatch = new StopWatch();
            if(ApplicationContext.getSettings().getAutoRecord()) {
                recordStartWatch.start();
            }
            addToList(tempList, call, new StopWatch(), null, new StopWatch(), null, null, false, false, "", false, ApplicationContext.getSettings().getAutoRecord(), false, recordStartWatch);
        }
        
        // Setting latest executed workflows to new list
        for(CallPageModel callPageModel : tempList) {
            // A dialog dropped inside addToList is not in tempList, so no workflow list is stored
            // for it.
            if(callPageModel.getDialog().getId().equals(call.getId())) {
                callPageModel.setExecutedWorkflows(executedWorkflows);
            }
        }
        
        // Setting the new list
        this.dialogList = tempList;
        // The new list must be in place before drawing, since drawScreen reads the field.
        drawScreen();
    }
    
    /**
     * Returns the originator call ID of a call if it is going to automatically
     * transfer. Otherwise returns null.
     * 
     * @param dialogList
     * @param call Target call to automatically transfer
     * @return 
     */
    private String getOriginatorCallId(List<CallPageModel> dialogList, Dialog call) {
        // Returns the originator dialog id of the first queued entry whose destination matches the
        // call's destination, ignoring case, or null when the queue is empty or nothing matches.
        List<AutoTransferModel> transferModels = ApplicationContext.getAutoTransferCalls();
        if (transferModels.isEmpty()) {
            return null;
        }
        
        Optional<AutoTransferModel> tm = transferModels.stream()
                .filter(t -> t.getToAddress().equalsIgnoreCase(call.getToAddress())).findFirst();
        
        if(!tm.isPresent()) {
            return null;
        }
     
        return tm.get().getOriginatordialogId();
    }
    
    /**
     * Returns whether a call is going to automatically transfer.
     * 
     * @param dialogList
     * @param call Target call to automatically transfer
     * @return 
     */
    private boolean shouldAutoTransferCall(List<CallPageModel> dialogList, Dialog call) {
        // True only when every check passes: UCCX, a non-empty queue, a CONSULT call that is
        // ACTIVE, placed from the agent's extension, with both addresses present, a queued entry
        // for its destination, and that entry's originator dialog still in the list.
        if (!ApplicationContext.getSettings().isUCCX()) {
            return false;
        }
        
        List<AutoTransferModel> transferModels = ApplicationContext.getAutoTransferCalls();
        if (transferModels.isEmpty()) {
            return false;
        }
        
        String callType = call.getMediaProperties().getCallType();
        if (!CallType.CONSULT.name().equalsIgnoreCase(callType)) {
            return false;
        }
        
        if (call.getState() != DialogState.ACTIVE) {
            return false;
        }

        if (!call.getFromAddress().equalsIgnoreCase(ApplicationContext.getUser().getExtension())) {
            return false;
        }
        
        // Because the from address was compared to the agent's extension just above, this check
        // matters mostly for the destination address.
        if (StringUtils.isEmpty(call.getFromAddress()) || StringUtils.isEmpty(call.getToAddress())) {
            return false;
        }
        
        Optional<AutoTransferModel> tm = transferModels.stream()
                .filter(t -> t.getToAddress().equalsIgnoreCase(call.getToAddress())).findFirst();
        
        if(!tm.isPresent()) {
            return false;
        }
        
        String originatorCallId = tm.get().getOriginatordialogId();
        boolean foundOriginator = false;
        // If the originator dialog has already left the list there is nothing to transfer, so the
        // consult is left alone.
        for (CallPageModel callModel : dialogList) {
            if (callModel.getDialog().getId().equalsIgnoreCase(originatorCallId)) {
                foundOriginator = true;
                break;
            }
        }
        
        if(!foundOriginator) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Builds the model for one dialog update and appends it to tempList, unless the agent's own
     * participant has dropped, in which case it cancels that dialog's tickers, discards its cached
     * variables, saves its call record and adds nothing.
     */
    public void addToList(List<CallPageModel> tempList, Dialog call, StopWatch watch, ScheduledFuture task, StopWatch watchHold, ScheduledFuture taskHold, String wrapUpReason, Boolean isCrmOpen, Boolean isWrapUpReseted, String fromToCallerName, Boolean fromToCallerNameSet, Boolean isRecording, Boolean isPaused, StopWatch watchRecord) {
        int callParticipantsCount = call.getParticipants().getParticipants().size();
        boolean isDropped = false;
        int dropCount = 0;
        for(Dialog.Participants.Participant participant : call.getParticipants().getParticipants()) {
            if(participant.getState().equals("DROPPED")) {
                if(participant.getMediaAddress().equals(ApplicationContext.getUser().getExtension())) {
                    isDropped = true;
                    
                    if(task != null) {
                        task.cancel(false);
                    }
                    
                    if(taskHold != null) {
                        taskHold.cancel(false);
                    }
                    
                    callPageCallVariables.remove(getVariables(call.getId()));
                    
                    boolean found = false;
                    // Searches the current, not yet replaced dialogList, so a call record is saved
                    // only while the dialog was still listed; a later update for the same dropped
                    // dialog finds nothing and saves nothing.
                    for(CallPageModel callPageModel : this.dialogList) {
                        if(callPageModel.getDialog().getId().equals(call.getId())) {
                            found = true;
                            saveCallInfo(callPageModel);
                        }
                        if(found) {
                            break;
                        }
                    }
                }
                dropCount++;
            }
        }
        
        // Requires at least one participant still connected: with two participants both dropped,
        // dropCount + 1 is 3, which exceeds 2, so the dialog is not added.
        if(!isDropped && dropCount + 1 <= callParticipantsCount) {
            CallPageModel model = new CallPageModel();
            model.setDialog(call);
            model.setTask(task);
            model.setTaskHold(taskHold);
            model.setWatch(watch);
            model.setWatchHold(watchHold);
            // The start time is taken when this model is built.
            model.setStartTime(System.currentTimeMillis());
            model.setWrapUpReason(wrapUpReason);
            model.setIsCrmOpen(isCrmOpen);
            model.setIsWrapUpReseted(isWrapUpReseted);
            model.setFromToCallerName(fromToCallerName);
            model.setFromToCallerNameSet(fromToCallerNameSet);
            model.setIsRecording(isRecording);
            model.setIsPaused(isPaused);
            model.setWatchRecord(watchRecord);
            tempList.add(model);
            // Refreshes the cached call variables from this update so the panel drawn next shows
            // the latest values.
            handleCallVariables(model);
        }
    }

    /**
     * Each row and panel is set 17 pixels narrower than the window, with equal minimum and maximum
     * widths fixing it; every child of calls must be a Pane or the cast fails.
     */
    public void resizeWindowWidth(Number newValue) {
        calls.setPrefWidth(newValue.doubleValue());
        for(Node node : calls.getChildren()) {
            ((Pane)node).setPrefWidth(newValue.doubleValue() - 17);
            ((Pane)node).setMinWidth(newValue.doubleValue() - 17);
            ((Pane)node).setMaxWidth(newValue.doubleValue() - 17);
        }
        newCallPanel.setPrefWidth(newValue.doubleValue());
    }
    
    /**
     * Formats elapsed milliseconds as minutes and seconds: 125000 ms is 2 minutes with 5000 ms
     * left, giving "02:05". Minutes are not capped, so 6000000 ms gives "100:00".
     */
    private String getTimeInMin(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        return String.format("%02d:%02d", minutes, seconds);
    }
    
    /**
     * Shows the call-could-not-be-completed message through showAlert.
     */
    public void showError(){
        showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("anErrorOccured"), ApplicationContext.getResource().getString("anErrorOccured"), ApplicationContext.getResource().getString("callCouldNotBeCompleted"));
    }
    
    /**
     * Flattens every phone book's contacts into one searchable table, tagging each row with its
     * book name; when no phone books are loaded the table starts empty.
     */
    public void createPhoneBook(TableView<CallPageContact> phoneBook){
        
        ObservableList<CallPageContact> data = FXCollections.observableArrayList();
        
        if (ApplicationContext.getPhoneBooks().getPhoneBooks() != null)
        {
            for(PhoneBooks.PhoneBook phoneBookObj : ApplicationContext.getPhoneBooks().getPhoneBooks()){
                 String phoneBookName = phoneBookObj.getName();
                 for(Contacts.Contact contact : phoneBookObj.getContacts().getContacts()){
                     CallPageContact callContact = new CallPageContact();
                     callContact.setPhoneBook(phoneBookName);
                     callContact.setLastName(contact.getLastName());
                     callContact.setFirstName(contact.getFirstName());
                     callContact.setNumber(contact.getPhoneNumber());
                     callContact.setNotes(contact.getDescription());
                     data.add(callContact);
                 }
            }
        }
       
        
        // One text cell factory serves the name and number columns, and clicking any non-empty
        // cell copies that row's number into searchText without dialing.
        Callback<TableColumn, TableCell> callback = new Callback<TableColumn, TableCell>() 
        {
            @Override
            public TableCell call(TableColumn param) {
                TableCell cell = new TableCell<CallPageContact, String>() 
                {
                    @Override
                    public void updateItem(String item, boolean empty) 
                    {
                        super.updateItem(item, empty);
                        setText(empty ? null : getString());
                        setGraphic(null);
                    }
                    private String getString() {
                        return getItem() == null ? "" : getItem().toString();
                    }
                };
                
                cell.addEventFilter(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        if (!((TableCell)event.getSource()).isEmpty()) {
                            // The cell index refers to the table's current items, the filtered
                            // list, so it matches the row the agent clicked.
                            CallPageContact contact = phoneBook.getItems().get(((TableCell)event.getSource()).getIndex());
                            searchText.setText(contact.getNumber());
                        }
                    }
                });
                return cell;
            }
        };
        
        TableColumn firstNameCol = new TableColumn(ApplicationContext.getResource().getString("firstName"));
        firstNameCol.setCellValueFactory(new PropertyValueFactory<CallPageContact, String>("firstName"));
        firstNameCol.setCellFactory(callback);
        
        TableColumn lastNameCol = new TableColumn(ApplicationContext.getResource().getString("lastName"));
        lastNameCol.setCellValueFactory(new PropertyValueFactory<CallPageContact, String>("lastName"));
        lastNameCol.setCellFactory(callback);

        TableColumn numberCol = new TableColumn(ApplicationContext.getResource().getString("number"));
        numberCol.setCellValueFactory(new PropertyValueFactory<CallPageContact, String>("number"));
        numberCol.setCellFactory(callback);

        // This column has no real property behind it; its cells only host a dial button, shown
        // whenever the cell is not empty.
        TableColumn callCol = new TableColumn("");
        callCol.setCellValueFactory(new PropertyValueFactory<CallPageContact,String>("DUMMY"));
        Callback<TableColumn<CallPageContact, String>, 
                TableCell<CallPageContact, String>> cellFactory
                = new Callback<TableColumn<CallPageContact, String>, 
                                        TableCell<CallPageContact, String>>() {
            @Override
            public TableCell call(final TableColumn<CallPageContact, String> param) {
                final TableCell<CallPageContact, String> cell = new TableCell<CallPageContact, String>() {

                    final Button btn = new Button();

                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            btn.getStyleClass().add("answer-button");
                            btn.setPrefHeight(22);
                            btn.setMaxHeight(22);
                            btn.setMinHeight(22);
                            btn.setPrefWidth(22);
                            btn.setMaxWidth(22);
                            btn.setMinWidth(22);
                            // Unlike clicking a text cell, the button dials at once through
                            // startCall, so a pending consult or transfer id routes the call
                            // exactly as a typed number would.
                            btn.setOnAction(event -> {
                                CallPageContact contact = getTableView().getItems().get(getIndex());
                                searchText.setText(contact.getNumber());
                                startCall();
                            });
                            setGraphic(btn);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        };

        callCol.setCellFactory(cellFactory);
        callCol.setPrefWidth(50);
        callCol.setMaxWidth(50);
        callCol.setMinWidth(50);
        
        
        phoneBook.getColumns().addAll(firstNameCol, lastNameCol, numberCol, callCol);
        // Rows are sorted by last name first.
        phoneBook.getSortOrder().addAll(lastNameCol);
        
        // Wrap the ObservableList in a FilteredList (initially display all data).
        FilteredList<CallPageContact> filteredData = new FilteredList<>(data, p -> true);
        
        // Set up the filtering conditions.
        TextField filterField = new TextField();
        
        // The predicate is rebuilt on every keystroke and matches a case-insensitive substring of
        // the book name, last name, first name, number or notes, so "smi" matches a contact named
        // Smith.
        filterField.textProperty().addListener(new ChangeListener<String>(){
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue){
                filteredData.setPredicate(contact -> {
                    // If filter text is empty, display all contacts.
                    if (newValue == null || newValue.isEmpty()) {
                        return true;
                    }

                    // Compare the contact's fields with filter text.
                    String lowerCaseFilter = newValue.toLowerCase();

                    if (contact.getPhoneBook().toLowerCase().contains(lowerCaseFilter)) {
                        return true; // Filter matches phone book.
                    } else if (contact.getLastName().toLowerCase().contains(lowerCaseFilter)) {
                        return true; // Filter matches last name.
                    } else if (contact.getFirstName().toLowerCase().contains(lowerCaseFilter)){
                        return true; // Filter matches first name.
                    } else if (contact.getNumber().toLowerCase().contains(lowerCaseFilter)){
                        return true; // Filter matches number.
                    } else if (contact.getNotes().toLowerCase().contains(lowerCaseFilter)){
                        return true; // Filter matches notes.
                    }
                    return false; // Does not match.
                });
            }
        });
        
        // Add filtered data to the table.
        phoneBook.setItems(filteredData);
        
        // Columns share the table width instead of leaving a blank extra column.
        phoneBook.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        
        // The header row exists only once a skin is set; resetting its reordering flag whenever it
        // turns on stops the agent from dragging columns into a new order.
        phoneBook.skinProperty().addListener((obs, oldSkin, newSkin) -> {
          TableHeaderRow header = (TableHeaderRow) phoneBook.lookup("TableHeaderRow");
          header.reorderingProperty().addListener((o, oldVal, newVal) -> header.setReordering(false));              
        });
        
        // An empty placeholder replaces the default text shown by an empty table.
        phoneBook.setPlaceholder(new Label(""));
        
        filterField.setPromptText(ApplicationContext.getResource().getString("search"));
        filterField.getStyleClass().add("search-text-phone-books");
        filterField.setPrefHeight(36);
        filterField.setMinHeight(36);
        filterField.setMaxHeight(36);
        filterField.setPrefWidth(600);
        filterField.setMinWidth(600);
        filterField.setMaxWidth(600);
        
        VBox.setVgrow(phoneBook, Priority.ALWAYS);
        
        HBox topPadding = new HBox();
        topPadding.setPrefHeight(10);
        topPadding.setMinHeight(10);
        topPadding.setMaxHeight(10);
        topPadding.setPrefWidth(10);
        topPadding.setMinWidth(10);
        topPadding.setMaxWidth(10);
        
        // The pane shows a fixed-size spacer, then the filter field, then the table.
        phoneBookPane.getChildren().addAll(topPadding, filterField, phoneBook);
    }
    
    /**
     * Rebuilds the directory table from scratch for one page of results; the old table and pager
     * are removed first so the pane holds only one of each. A pagerTotal of zero hides the pager,
     * and pagerSelected is one-based.
     */
    public void createCUCMPhoneBook(List<AXLConnection.CUCMEndUser> list, int pagerTotal, int pagerSelected){
        
        ObservableList<AXLConnection.CUCMEndUser> data = FXCollections.observableArrayList();
        
        data.addAll(list);
        
        CUCMEndUserPane.getChildren().removeAll(CUCMEndUsers, pager);
        
        CUCMEndUsers = new TableView<>();
        
        Callback<TableColumn, TableCell> callback = new Callback<TableColumn, TableCell>() 
        {
            @Override
            public TableCell call(TableColumn param) {
                TableCell cell = new TableCell<AXLConnection.CUCMEndUser, String>() 
                {
                    @Override
                    public void updateItem(String item, boolean empty) 
                    {
                        super.updateItem(item, empty);
                        setText(empty ? null : getString());
                        setGraphic(null);
                    }
                    private String getString() {
                        return getItem() == null ? "" : getItem().toString();
                    }
                };
                
                cell.addEventFilter(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        if (!((TableCell)event.getSource()).isEmpty()) {
                            // Reads through the CUCMEndUsers field, which by then refers to the
                            // table this cell belongs to, and copies the user's extension into
                            // searchText.
                            AXLConnection.CUCMEndUser contact = CUCMEndUsers.getItems().get(((TableCell)event.getSource()).getIndex());
                            searchText.setText(contact.getExtension());
                        }
                    }
                });
                return cell;
            }
        };
        
        TableColumn firstNameCol = new TableColumn(ApplicationContext.getResource().getString("firstName"));
        firstNameCol.setCellValueFactory(new PropertyValueFactory<AXLConnection.CUCMEndUser, String>("firstName"));
        firstNameCol.setCellFactory(callback);
        
        TableColumn lastNameCol = new TableColumn(ApplicationContext.getResource().getString("lastName"));
        lastNameCol.setCellValueFactory(new PropertyValueFactory<AXLConnection.CUCMEndUser, String>("lastName"));
        lastNameCol.setCellFactory(callback);

        TableColumn departmentCol = new TableColumn(ApplicationContext.getResource().getString("department"));
        departmentCol.setCellValueFactory(new PropertyValueFactory<AXLConnection.CUCMEndUser, String>("department"));
        departmentCol.setCellFactory(callback);
        
        TableColumn extensionCol = new TableColumn(ApplicationContext.getResource().getString("extension"));
        extensionCol.setCellValueFactory(new PropertyValueFactory<AXLConnection.CUCMEndUser, String>("extension"));
        extensionCol.setCellFactory(callback);

        TableColumn callCol = new TableColumn("");
        callCol.setCellValueFactory(new PropertyValueFactory<AXLConnection.CUCMEndUser,String>("DUMMY"));
        Callback<TableColumn<AXLConnection.CUCMEndUser, String>, 
                TableCell<AXLConnection.CUCMEndUser, String>> cellFactory
                = new Callback<TableColumn<AXLConnection.CUCMEndUser, String>, 
                                        TableCell<AXLConnection.CUCMEndUser, String>>() {
            @Override
            public TableCell call(final TableColumn<AXLConnection.CUCMEndUser, String> param) {
                final TableCell<AXLConnection.CUCMEndUser, String> cell = new TableCell<AXLConnection.CUCMEndUser, String>() {

                    final Button btn = new Button();

                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            btn.getStyleClass().add("answer-button");
                            btn.setPrefHeight(22);
                            btn.setMaxHeight(22);
                            btn.setMinHeight(22);
                            btn.setPrefWidth(22);
                            btn.setMaxWidth(22);
                            btn.setMinWidth(22);
                            // Fills the extension and dials at once through startCall, following
                            // the same routing as the phone book dial button.
                            btn.setOnAction(event -> {
                                AXLConnection.CUCMEndUser contact = getTableView().getItems().get(getIndex());
                                searchText.setText(contact.getExtension());
                                startCall();
                            });
                            setGraphic(btn);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        };
        
        callCol.setCellFactory(cellFactory);
        callCol.setPrefWidth(40);
        callCol.setMaxWidth(40);
        callCol.setMinWidth(40);
        
         TableColumn addCol = new TableColumn("");
        addCol.setCellValueFactory(new PropertyValueFactory<AXLConnection.CUCMEndUser,String>("DUMMY"));
        Callback<TableColumn<AXLConnection.CUCMEndUser, String>, 
                TableCell<AXLConnection.CUCMEndUser, String>> cellFactoryAdd
                = new Callback<TableColumn<AXLConnection.CUCMEndUser, String>, 
                                        TableCell<AXLConnection.CUCMEndUser, String>>() {
            @Override
            public TableCell call(final TableColumn<AXLConnection.CUCMEndUser, String> param) {
                final TableCell<AXLConnection.CUCMEndUser, String> cell = new TableCell<AXLConnection.CUCMEndUser, String>() {

                    final Button btn = new Button();

                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            btn.getStyleClass().add("add-button");
                            btn.setPrefHeight(22);
                            btn.setMaxHeight(22);
                            btn.setMinHeight(22);
                            btn.setPrefWidth(22);
                            btn.setMaxWidth(22);
                            btn.setMinWidth(22);
                            // The add button's visibility follows the negation of
                            // localPhonebook.uniqueCheck for this extension, and after a click it
                            // follows the negation of addPhoneFromMain's result.
                            AXLConnection.CUCMEndUser contact = getTableView().getItems().get(getIndex());
                            btn.setVisible(!localPhonebook.uniqueCheck(contact.getExtension()));
                            btn.setOnAction(event -> {
                                btn.setVisible(!localPhonebook.addPhoneFromMain(contact.getFirstName(), contact.getLastName(), contact.getExtension(), false));
                            });
                            setGraphic(btn);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        };
        
        addCol.setCellFactory(cellFactoryAdd);
        addCol.setPrefWidth(50);
        addCol.setMaxWidth(50);
        addCol.setMinWidth(50);
        
        CUCMEndUsers.getColumns().addAll(firstNameCol, lastNameCol, departmentCol, extensionCol, callCol, addCol);
        // Rows are sorted by first name first.
        CUCMEndUsers.getSortOrder().addAll(firstNameCol);
        
        CUCMEndUsers.setItems(data);
        
        CUCMEndUsers.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        
        CUCMEndUsers.skinProperty().addListener((obs, oldSkin, newSkin) -> {
          TableHeaderRow header = (TableHeaderRow) CUCMEndUsers.lookup("TableHeaderRow");
          header.reorderingProperty().addListener((o, oldVal, newVal) -> header.setReordering(false));              
        });
        
        CUCMEndUsers.setPlaceholder(new Label(""));
        
        // The listener is detached while the index is set from code so that showing page 1 after a
        // search does not fire a second fetch of that page; it is attached again afterwards.
        if (pagerTotal > 0)
        {
            pager.setPageCount(pagerTotal);
            pager.currentPageIndexProperty().removeListener(pagerIndexChangeListener);
            pager.setCurrentPageIndex(pagerSelected - 1);
            pager.currentPageIndexProperty().addListener(pagerIndexChangeListener);
            pager.setVisible(true);
        }
        else
        {
            pager.setVisible(false);
        }
        
        CUCMEndUserPane.getChildren().addAll(CUCMEndUsers, pager);
        // Refreshing on a later pulse re-renders the cells once the new table is attached to the
        // scene.
        Platform.runLater(new Runnable() {
            @Override public void run() {
                CUCMEndUsers.refresh();
            }
        });
        
    }
    
    /**
     * Each dialer button stores its digit or symbol in userData, which is appended to the number
     * being typed.
     */
    public void onDialerButtonClick(ActionEvent e) {
        searchText.setText(searchText.getText() + ((Button)e.getTarget()).getUserData());
    }
    
    /**
     * Converts typed text to dialable characters: digits and the symbols * + # are kept, letters
     * become their phone keypad digits, and anything else is dropped, so "1-800-Flowers" becomes
     * "18003569377". The input must not be null.
     */
    public String getCalNumber(String text)
    {
        String callText = "";
        text = text.toLowerCase();
        
        // Letters are mapped to their keypad digits
        for(int i=0; i < text.length(); i++)
        {
            // The text was lowercased above, so uppercase letters map through the same branches.
            char c = text.charAt(i);
            if (Character.isDigit(c))
            {
                callText += c;
            }
            else if (c == 'a' || c == 'b' || c == 'c')
            {
                callText += "2";
            }
            else if (c == 'd' || c == 'e' || c == 'f')
            {
                callText += "3";
            }
            else if (c == 'g' || c == 'h' || c == 'i')
            {
                callText += "4";
            }
            else if (c == 'j' || c == 'k' || c == 'l')
            {
                callText += "5";
            }
            else if (c == 'm' || c == 'n' || c == 'o')
            {
                callText += "6";
            }
            else if (c == 'p' || c == 'q' || c == 'r' || c == 's')
            {
                callText += "7";
            }
            else if (c == 't' || c == 'u' || c == 'v')
            {
                callText += "8";
            }
            else if (c == 'w' || c == 'x' || c == 'y' || c == 'z')
            {
                callText += "9";
            }
            // other valid dialing characters
            else if (c == '*' || c == '+' || c == '#')
            {
                callText += c;
            }            
        }
        
        return callText;
    }
    
    /**
     * Returns the first ACTIVE dialog with exactly two connected participants whose agent
     * participant lists "HOLD", or null when none qualifies; this match is case-sensitive, unlike
     * the checks in drawScreen.
     */
    public Dialog getActiveCall() {
        if(dialogList.size() > 0) {
            for(CallPageModel callPageModel : dialogList) {
                if(callPageModel.getDialog().getState().equals(DialogState.ACTIVE)) {
                    int callParticipantsCount = 0;
                    for(Dialog.Participants.Participant participant : callPageModel.getDialog().getParticipants().getParticipants()) {
                        if(!participant.getState().equals("DROPPED")) {
                            callParticipantsCount++;
                        }
                    }
                    if(callParticipantsCount != 2) {
                        continue;
                    }
                    
                    for(Dialog.Participants.Participant participant : callPageModel.getDialog().getParticipants().getParticipants()) {
                        if(participant.getMediaAddress().equals(ApplicationContext.getUser().getExtension())) {
                            for (String action : participant.getActions().getActions()) {
                                if(action.equals("HOLD")) {
                                    return callPageModel.getDialog();
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Replaces any cached variables for this dialog with a fresh copy; a dialog with no variables
     * ends up with no entry, so getCallVariablesPanel returns null and no panel is drawn for it.
     */
    public void handleCallVariables(CallPageModel call) {
        if(getVariables(call.getDialog().getId()) != null) {
            callPageCallVariables.remove(getVariables(call.getDialog().getId()));
        }
        
        List<Dialog.MediaProperties.Callvariables.CallVariable> callVariables = call.getDialog().getMediaProperties().getCallvariables().getCallVariables();
        
        if(callVariables.size() > 0) {
            CallPageCallVariables variables = new CallPageCallVariables();
            variables.setDialogId(call.getDialog().getId());
            List<CallPageCallVariables.CallVariablesModel> list = new ArrayList<>();
            
            for (Dialog.MediaProperties.Callvariables.CallVariable variable : callVariables) {
                CallPageCallVariables.CallVariablesModel variablesModel = new CallPageCallVariables().new CallVariablesModel();

                // The layout is built from the full variable list on every pass through the loop.
                MediaPropertiesLayout mpl = MiscMethods.getMediaPropertiesLayout(callVariables);

                boolean found = false;
                String displayName = "";
                // The first layout entry whose media property equals the variable name supplies
                // the display name; without one, the raw variable name is shown instead.
                for (MediaPropertiesLayout.Column column : mpl.getColumn()) {
                    for (MediaPropertiesLayout.Column.Entry entry : column.getEntry()) {
                        if (entry.getMediaProperty().equals(variable.getName())) {
                            displayName = entry.getDisplayName();
                            found = true;
                        }
                        if(found) {
                            break;
                        }
                    }
                    if(found) {
                        break;
                    }
                }
                if(displayName.isEmpty()) {
                    displayName = variable.getName();
                }
                variablesModel.setDisplayName(displayName);
                variablesModel.setName(variable.getName());
                variablesModel.setValue(variable.getValue());
                list.add(variablesModel);
            }
            variables.setCallVariables(list);
            callPageCallVariables.add(variables);
        }
    }
    
    /**
     * Returns the first entry for the dialog id, or null when none is cached.
     */
    public CallPageCallVariables getVariables(String dialogId) {
        for(CallPageCallVariables variables : callPageCallVariables) {
            if(variables.getDialogId().equals(dialogId)) {
                return variables;
            }
        }
        return null;
    }
    
    /**
     * Builds the panel under a call row: a bar with recording controls, a wrap-up reason list and
     * an update button, above the call variables with non-empty values or a message when there are
     * none. Returns null when no variables are cached for the dialog.
     */
    public HBox getCallVariablesPanel(String dialogId, boolean canUpdateCallData, CallPageModel callPageModel) {
        CallPageCallVariables variables = getVariables(dialogId);
        
        if(variables == null) {
            return null;
        }
        
        HBox pane = new HBox();
        pane.getStyleClass().add("callVariableBox");
        
        VBox vPane = new VBox();
        vPane.getStyleClass().add("callVariableBox");
        
        VBox pane1 = new VBox();
        VBox pane2 = new VBox();
        
        VBox.setVgrow(pane1, Priority.ALWAYS);
        VBox.setVgrow(pane2, Priority.ALWAYS);
        HBox.setHgrow(pane1, Priority.ALWAYS);
        HBox.setHgrow(pane2, Priority.ALWAYS);
        
        int count = 1;
        final String variableNameLyt;
        final String dotClassLyt;
        final String variableValueTextLyt;
        final String variableValueEditableLyt;
        final String noVariableLyt;
        
        // Layout type "2" uses a second set of style classes and stacks each name above its value
        // instead of showing name, colon and value on one line.
        if(ApplicationContext.getSettings().getLayoutType().equals("2")) {
            variableNameLyt = "variableName2";
            dotClassLyt = "dot2";
            variableValueTextLyt = "variableValueText2";
            variableValueEditableLyt = "variableValueEditable2";
            noVariableLyt = "noVariable2";
        }else{
            variableNameLyt = "variableName";
            dotClassLyt = "dot";
            variableValueTextLyt = "variableValueText";
            variableValueEditableLyt = "variableValueEditable";
            noVariableLyt = "noVariable";
        }
        
        // Variables with empty values are skipped, and count increases only for those shown, so
        // count stays at 1 when nothing is displayed.
        for (CallPageCallVariables.CallVariablesModel variable : variables.getCallVariables()) {
            if(!variable.getValueProperty().get().isEmpty()) {
                HBox variableBox = new HBox();
                VBox.setVgrow(variableBox, Priority.ALWAYS);
                HBox.setHgrow(variableBox, Priority.ALWAYS);
                
                    Label name = new Label();
                    name.getStyleClass().add(variableNameLyt);
                    name.textProperty().bindBidirectional(variable.getDisplayNameProperty());
                
                Label dot = new Label();
                dot.setText(" : ");
                dot.getStyleClass().add(dotClassLyt);
                
                final TextField txtValue = new TextField();
                txtValue.getStyleClass().add(variableValueTextLyt);
                // The binding writes edits into the cached variable model, which is what the
                // update button sends.
                txtValue.textProperty().bindBidirectional(variable.getValueProperty());
                
                // Values start read-only; the edit button makes one editable, and losing focus
                // switches it back to read-only with the plain style.
                txtValue.setEditable(false);
                
                txtValue.focusedProperty().addListener(new ChangeListener<Boolean>() {
                    @Override public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
                        if(!newPropertyValue) {
                            txtValue.getStyleClass().remove(variableValueEditableLyt);
                            txtValue.getStyleClass().add(variableValueTextLyt);
                            txtValue.setEditable(false);
                        }
                    }
                });
                
                    VBox variableBoxLyt2 = new VBox();
                    VBox.setVgrow(variableBoxLyt2, Priority.ALWAYS);
                    HBox.setHgrow(variableBoxLyt2, Priority.ALWAYS);

                    HBox nameBox = new HBox();
                    VBox.setVgrow(nameBox, Priority.ALWAYS);
                    HBox.setHgrow(nameBox, Priority.ALWAYS);

                    HBox valueBox = new HBox();
                    VBox.setVgrow(valueBox, Priority.ALWAYS);
                    HBox.setHgrow(valueBox, Priority.ALWAYS);


                    HBox valueLeft = new HBox();
                    HBox.setHgrow(valueLeft, Priority.ALWAYS);
                    valueLeft.setPrefWidth(20);
                    valueLeft.setMaxWidth(20);
                    valueLeft.setMinWidth(20);
                
                
                if (canUpdateCallData) {
                    Button editButton = new Button();
                    editButton.setPrefHeight(25);
                    editButton.setPrefWidth(25);
                    editButton.getStyleClass().add("edit-button1");
                    editButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override public void handle(ActionEvent event) {
                            txtValue.getStyleClass().remove(variableValueTextLyt);
                            txtValue.getStyleClass().add(variableValueEditableLyt);
                            txtValue.setEditable(true);
                            txtValue.requestFocus();
                        }
                    });
                    
                    if(ApplicationContext.getSettings().getLayoutType().equals("2")) {
                        nameBox.getChildren().addAll(name);
                        valueBox.getChildren().addAll(valueLeft, txtValue, editButton);
                        variableBoxLyt2.getChildren().addAll(nameBox, valueBox);
                    }else{
                        variableBox.getChildren().addAll(name, dot, txtValue, editButton);
                    }
                } else {
                    if(ApplicationContext.getSettings().getLayoutType().equals("2")) {
                        nameBox.getChildren().addAll(name);
                        valueBox.getChildren().addAll(valueLeft, txtValue);
                        variableBoxLyt2.getChildren().addAll(nameBox, valueBox);
                    }else{
                        variableBox.getChildren().addAll(name, dot, txtValue);
                    }
                }
                
                // A CRM link button appears only when both a CRM URL and a CRM parameter are set
                // and this variable's display name equals the parameter; it opens the URL with the
                // value appended.
                if(!ApplicationContext.getSettings().getCrmurl().equalsIgnoreCase("")
                        && !ApplicationContext.getSettings().getCrmparam().equalsIgnoreCase("")) {
                    if(ApplicationContext.getSettings().getCrmparam().equalsIgnoreCase(variable.getDisplayNameProperty().getValue())) {
                        Button crmButton = new Button();
                        crmButton.setPrefHeight(20);
                        crmButton.setPrefWidth(20);
                        crmButton.getStyleClass().add("crm-button");
                        crmButton.setOnAction(new EventHandler<ActionEvent>() {
                            @Override public void handle(ActionEvent event) {
                                try
                                {
                                    HostServices hostServices = ApplicationContext.getApplication().getHostServices();
                                    hostServices.showDocument(ApplicationContext.getSettings().getCrmurl() + txtValue.getText());
                                }
                                catch (Exception e)
                                {
                                    ApplicationContext.getLogger().log("CallController", "getCallVariablesPanel(String dialogId, boolean canUpdateCallData, CallPageModel callPageModel)", e.getMessage(), e);
                                }
                            }
                        });
                        
                        
                        // Auto open runs while the panel is being built, once per call: isCrmOpen
                        // is carried across updates, so later redraws do not open the page again,
                        // and the call stage is shown again after the browser opens.
                        if(!ApplicationContext.getSettings().getAutocrm().equalsIgnoreCase("") 
                                && ApplicationContext.getSettings().getAutocrm().equalsIgnoreCase("yes") 
                                && !callPageModel.getIsCrmOpen()) {
                            HostServices hostServices = ApplicationContext.getApplication().getHostServices();
                            hostServices.showDocument(ApplicationContext.getSettings().getCrmurl() + txtValue.getText());
                            callPageModel.setIsCrmOpen(true);

                            callManager.showCallStage();
                        }
                        if(ApplicationContext.getSettings().getLayoutType().equals("2")) {
                            valueBox.getChildren().addAll(crmButton);
                        }else{
                            variableBox.getChildren().addAll(crmButton);
                        }
                    }
                }
                
                // In the one-line layout the first five shown variables go in the first column and
                // the rest in the second, so seven variables split five and two; layout "2" puts
                // every variable in the first column.
                if(count < 6) {
                    if(ApplicationContext.getSettings().getLayoutType().equals("2")) {
                        pane1.getChildren().add(variableBoxLyt2);
                    }else{
                        pane1.getChildren().add(variableBox);
                    }
                }else{
                    if(ApplicationContext.getSettings().getLayoutType().equals("2")) {
                        pane1.getChildren().add(variableBoxLyt2);
                    }else{
                        pane2.getChildren().add(variableBox);
                    }
                }
                
                count++;
                
            }
        }
        
        // The same filler node is given to both columns.
        HBox paneFiller = new HBox();
        paneFiller.getStyleClass().add("filler");
        pane1.getChildren().add(paneFiller);
        pane2.getChildren().add(paneFiller);
        
        HBox returnBox = new HBox();
        HBox.setHgrow(returnBox, Priority.ALWAYS);
        returnBox.getStyleClass().add("callVariableBox");
        
        VBox all = new VBox();
        HBox.setHgrow(all, Priority.ALWAYS);
        
        HBox choiceBoxTop = new HBox();
        HBox.setHgrow(choiceBoxTop, Priority.ALWAYS);
        choiceBoxTop.setPrefHeight(10);
        choiceBoxTop.setMaxHeight(10);
        choiceBoxTop.setMinHeight(10);
        
        HBox choiceBoxBottom = new HBox();
        HBox.setHgrow(choiceBoxBottom, Priority.ALWAYS);
        choiceBoxBottom.setPrefHeight(10);
        choiceBoxBottom.setMaxHeight(10);
        choiceBoxBottom.setMinHeight(10);
        
        HBox choiceBoxCover = new HBox();
        HBox.setHgrow(choiceBoxCover, Priority.ALWAYS);
        VBox.setVgrow(choiceBoxCover, Priority.ALWAYS);

        HBox leftChoice = new HBox();
        HBox.setHgrow(leftChoice, Priority.ALWAYS);

        HBox middleChoice = new HBox();
        HBox.setHgrow(middleChoice, Priority.ALWAYS);
        middleChoice.setPrefWidth(20);
        middleChoice.setMaxWidth(20);
        middleChoice.setMinWidth(20);

        HBox rightChoice = new HBox();
        HBox.setHgrow(rightChoice, Priority.ALWAYS);
        
        // The first item is the localized prompt text, used as a placeholder that
        // updateWrapUpReason never sends; a reason stored on the model is selected instead when
        // there is one.
        ComboBox choiceBox = new ComboBox();
        choiceBox.getStyleClass().add("status-choice");
        WrapUpReasons reasons = ApplicationContext.getWrapUpReasons();
        FXCollections.observableList(reasons.getWrapUpReason());
        choiceBox.getItems().addAll(ApplicationContext.getResource().getString("wrapUpReason"));
        for(WrapUpReasons.WrapUpReason reason : reasons.getWrapUpReason()) {
            choiceBox.getItems().addAll(reason.getLabel());
        }
        choiceBox.getSelectionModel().select(ApplicationContext.getResource().getString("wrapUpReason"));
        if(callPageModel.getWrapUpReason() != null && !callPageModel.getWrapUpReason().isEmpty()) {
            choiceBox.getSelectionModel().select(callPageModel.getWrapUpReason());
        }
        choiceBox.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
            @Override public ListCell<String> call(ListView<String> param) {
                final ListCell<String> cell = new ListCell<String>() {
                    { super.setPrefWidth(100); }
                        @Override public void updateItem(String item, 
                            boolean empty) {
                            super.updateItem(item, empty);
                            if (item != null) {
                                setText(item);
                                // The placeholder's list cell is given zero height so it does not
                                // appear as a choice in the open list.
                                if (item.equals(ApplicationContext.getResource().getString("wrapUpReason"))) {
                                    setPrefHeight(0);
                                }
                            }
                            else {
                                setText(null);
                            }
                      }
                   } ;
               return cell;
            }
         });
        // The chosen reason is stored on the model so it is selected again after the next redraw.
        choiceBox.valueProperty().addListener(new ChangeListener<Object>() {
            @Override public void changed(ObservableValue ov, Object t, Object t1) {
                callPageModel.setWrapUpReason(choiceBox.getSelectionModel().getSelectedItem().toString());
            }    
        });
        
        // With no reasons configured, the list and its spacer are hidden and take no layout space.
        if(reasons.getWrapUpReason().size() < 1){
            choiceBox.setVisible(false);
            choiceBox.setManaged(false);
            middleChoice.setVisible(false);
            middleChoice.setManaged(false);
        }
        
        CallType callType = null;
        if (callPageModel.getDialog().getMediaProperties().getCallType() != null && !callPageModel.getDialog().getMediaProperties().getCallType().isEmpty()) {
            // The call type string must name a CallType constant; any other value makes valueOf
            // throw IllegalArgumentException.
            callType = CallType.valueOf(callPageModel.getDialog().getMediaProperties().getCallType());
        } 
        
        // Wrap-up reasons cannot be chosen on other inbound, outbound, agent inside or supervisor
        // monitor calls.
        if (callType != null && (callType.equals(CallType.OTHER_IN) || callType.equals(CallType.OUT) || callType.equals(CallType.AGENT_INSIDE) || callType.equals(CallType.SUPERVISOR_MONITOR))) {
            choiceBox.setDisable(true);
        }
        
        Button updateChoice = new Button();
        updateChoice.setText(ApplicationContext.getResource().getString("capitalUpdate"));
        updateChoice.getStyleClass().add("btn-update");
        updateChoice.getStyleClass().add("updateVariablesButton");
        // Sends the wrap-up reason, skipped if the placeholder is selected, then every cached
        // variable for the dialog, and shows a success toast.
        updateChoice.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent event) {
                updateWrapUpReason(dialogId, choiceBox.getSelectionModel().getSelectedItem().toString());
                updateCallVariables(dialogId, variables.getCallVariables());
                showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("updateSuccessful"), ApplicationContext.getResource().getString("changesAreUpdated"), ApplicationContext.getResource().getString("changesAreUpdatedSuccessfully"));
            }    
        });
        if(!canUpdateCallData) {
            updateChoice.setDisable(true);
        }
        
        // Recording
        if(callPageModel.getTaskRecord() != null) {
            callPageModel.getTaskRecord().cancel(false);
        }
        
        HBox recordingBoxCover = new HBox();
        VBox.setVgrow(recordingBoxCover, Priority.ALWAYS);
        HBox.setHgrow(recordingBoxCover, Priority.ALWAYS);
        callPageModel.setTaskRecord(Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(() -> Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        
                        recordingBoxCover.getChildren().clear();
                        
                        Boolean canRecordVoice = false;
                        
                        // Voice recording is offered when the recording setting equals the first
                        // recording resource value, or equals the second one on UCCX.
                        if(!ApplicationContext.getSettings().getRecording().isEmpty()) {
                            if(ApplicationContext.getSettings().getRecording().equalsIgnoreCase(ApplicationContext.getResource().getString("calabrio"))) {
                                canRecordVoice = true;
                            }else if(ApplicationContext.getSettings().getRecording().equalsIgnoreCase(ApplicationContext.getResource().getString("cisco"))) {
                                if(ApplicationContext.getSettings().isUCCX()) {
                                    canRecordVoice = true;
                                }
                            }
                        }
                        
                        if(canRecordVoice) {
                            // Not recording shows only a start button; recording shows a marker,
                            // the elapsed record time, pause or resume, and stop.
                            if(!callPageModel.getIsRecording()) {
                                
                                String recordImageURI = "";
                                try
                                {
                                    recordImageURI = getClass().getResource("/view/images/rec.png").toURI().toString();
                                }
                                catch (Exception e)
                                {
                                    ApplicationContext.getLogger().log("CallController", "getCallVariablesPanel(String dialogId, boolean canUpdateCallData, CallPageModel callPageModel)", e.getMessage(), e);
                                }
                                
                                ImageView ivRecord = new ImageView(recordImageURI); 
                                ivRecord.setFitWidth(17);
                                ivRecord.setFitHeight(16);
                                
                                Button startRecording = new Button(ApplicationContext.getResource().getString("startRecording"), ivRecord);
                                startRecording.getStyleClass().add("btn-recording");
                                startRecording.setPrefWidth(150);
                                startRecording.setMaxWidth(150);
                                startRecording.setMinWidth(150);
                                startRecording.setOnAction(new EventHandler<ActionEvent>() {
                                    @Override public void handle(ActionEvent event) {
                                        // Start the voice recording
                                        callPageModel.setIsRecording(true);
                                        // The record watch must be unstarted or reset when this
                                        // runs; the stop button below always resets it, so a later
                                        // start works.
                                        callPageModel.getWatchRecord().start();
                                    }    
                                });
                                recordingBoxCover.getChildren().addAll(startRecording);
                            }else{
                                
                                HBox recordingTxtBox = new HBox();
                                recordingTxtBox.getStyleClass().add("image-record");
                                recordingTxtBox.setPrefHeight(16);
                                recordingTxtBox.setPrefWidth(17);
                                recordingBoxCover.getChildren().add(recordingTxtBox);
                                
                                if(callPageModel.getIsPaused()) {
                                    Label recordingLabel = new Label();
                                    recordingLabel.getStyleClass().add("small-label-record");
                                    // The time is read from the suspended watch, so the shown
                                    // total stays fixed while paused.
                                    recordingLabel.setText(ApplicationContext.getResource().getString("recorded") + " " + getTimeInMin(callPageModel.getWatchRecord().getTime()) + "");
                                    recordingBoxCover.getChildren().add(recordingLabel);

                                    HBox space1 = new HBox();
                                    HBox.setHgrow(space1, Priority.ALWAYS);
                                    VBox.setVgrow(space1, Priority.ALWAYS);
                                    recordingBoxCover.getChildren().add(space1);

                                    String resumeImageURI = "";
                                    try
                                    {
                                        resumeImageURI = getClass().getResource("/view/images/pause-icon2-white.png").toURI().toString();
                                    }
                                    catch (Exception e)
                                    {
                                        ApplicationContext.getLogger().log("CallController", "getCallVariablesPanel(String dialogId, boolean canUpdateCallData, CallPageModel callPageModel)", e.getMessage(), e);
                                    }

                                    ImageView ivResume = new ImageView(resumeImageURI);
                                    ivResume.setFitWidth(17);
                                    ivResume.setFitHeight(17);
                                    
                                    Button resumeRecording = new Button(ApplicationContext.getResource().getString("resume"), ivResume); 
                                    resumeRecording.getStyleClass().add("btn-resume-record");
                                    resumeRecording.setContentDisplay(ContentDisplay.RIGHT);
                                    resumeRecording.setPrefWidth(100);
                                    resumeRecording.setMaxWidth(100);
                                    resumeRecording.setMinWidth(100);
                                    resumeRecording.setOnAction(new EventHandler<ActionEvent>() {
                                        @Override public void handle(ActionEvent event) {
                                            // Continue the voice recording
                                            callPageModel.setIsPaused(false);
                                            // Resuming continues the same watch, so time already
                                            // recorded carries on rather than restarting.
                                            callPageModel.getWatchRecord().resume();
                                        }    
                                    });
                                    recordingBoxCover.getChildren().add(resumeRecording);
                                }else{
                                    Label recordingLabel = new Label();
                                    recordingLabel.getStyleClass().add("small-label-record");
                                    recordingLabel.setText(ApplicationContext.getResource().getString("recording") + " " + getTimeInMin(callPageModel.getWatchRecord().getTime()) + "");
                                    recordingBoxCover.getChildren().add(recordingLabel);

                                    HBox space1 = new HBox();
                                    HBox.setHgrow(space1, Priority.ALWAYS);
                                    VBox.setVgrow(space1, Priority.ALWAYS);
                                    recordingBoxCover.getChildren().add(space1);

                                    String pauseImageURI = "";
                                    try
                                    {
                                        pauseImageURI = getClass().getResource("/view/images/pause-icon-white.png").toURI().toString();
                                    }
                                    catch (Exception e)
                                    {
                                        ApplicationContext.getLogger().log("CallController", "getCallVariablesPanel(String dialogId, boolean canUpdateCallData, CallPageModel callPageModel)", e.getMessage(), e);
                                    }

                                    ImageView ivPause = new ImageView(pauseImageURI);
                                    ivPause.setFitWidth(12);
                                    ivPause.setFitHeight(13);

                                    Button pauseRecording = new Button(ApplicationContext.getResource().getString("pause") + " ", ivPause); 
                                    pauseRecording.getStyleClass().add("btn-resume-record");
                                    pauseRecording.setContentDisplay(ContentDisplay.RIGHT);
                                    pauseRecording.setPrefWidth(100);
                                    pauseRecording.setMaxWidth(100);
                                    pauseRecording.setMinWidth(100);
                                    pauseRecording.setOnAction(new EventHandler<ActionEvent>() {
                                        @Override public void handle(ActionEvent event) {
                                            // Pause the voice recording
                                            callPageModel.setIsPaused(true);
                                            // Suspending keeps the elapsed time, which is shown on
                                            // the paused label until recording resumes.
                                            callPageModel.getWatchRecord().suspend();
                                        }    
                                    });
                                    recordingBoxCover.getChildren().add(pauseRecording);
                                }


                                String stopImageURI = "";
                                try
                                {
                                    stopImageURI = getClass().getResource("/view/images/Stop-button.png").toURI().toString();
                                }
                                catch (Exception e)
                                {
                                    ApplicationContext.getLogger().log("CallController", "getCallVariablesPanel(String dialogId, boolean canUpdateCallData, CallPageModel callPageModel)", e.getMessage(), e);
                                }

                                ImageView ivStop = new ImageView(stopImageURI);
                                ivStop.setFitWidth(12);
                                ivStop.setFitHeight(13);

                                Button stopRecording = new Button(ApplicationContext.getResource().getString("stop") + "  ", ivStop); 
                                stopRecording.getStyleClass().add("btn-resume-record");
                                stopRecording.setContentDisplay(ContentDisplay.RIGHT);
                                stopRecording.setPrefWidth(100);
                                stopRecording.setMaxWidth(100);
                                stopRecording.setMinWidth(100);
                                stopRecording.setOnAction(new EventHandler<ActionEvent>() {
                                    @Override public void handle(ActionEvent event) {
                                        // Stop the voice recording
                                        callPageModel.setIsRecording(false);
                                        // Stop and reset together return the watch to its
                                        // unstarted state, so the next start counts from zero.
                                        callPageModel.getWatchRecord().stop();
                                        callPageModel.getWatchRecord().reset();
                                    }    
                                });
                                recordingBoxCover.getChildren().add(stopRecording);

                            }
                        }
                    }
        }), 0, 1, TimeUnit.SECONDS));
        
        // The recording controls sit at the left of the bar, followed by the wrap-up list and the
        // update button with spacers between.
        choiceBoxCover.getChildren().addAll(recordingBoxCover, leftChoice, choiceBox, middleChoice, updateChoice, rightChoice);
        
        HBox paneBottom = new HBox();
        HBox.setHgrow(paneBottom, Priority.ALWAYS);
        paneBottom.setPrefHeight(10);
        paneBottom.setMaxHeight(10);
        paneBottom.setMinHeight(10);
        
        // A count of 1 means no variable had a value, so a no-variables message is shown in place
        // of the columns.
        if(count == 1) {
            HBox left = new HBox();
            VBox.setVgrow(left, Priority.ALWAYS);
            HBox.setHgrow(left, Priority.ALWAYS);
            HBox right = new HBox();
            VBox.setVgrow(right, Priority.ALWAYS);
            HBox.setHgrow(right, Priority.ALWAYS);
            Label warning = new Label();
            warning.getStyleClass().add(noVariableLyt);
            warning.setText(ApplicationContext.getResource().getString("noCallVariableAvailable"));
            VBox.setVgrow(warning, Priority.ALWAYS);
            HBox.setHgrow(warning, Priority.ALWAYS);
            
            if(ApplicationContext.getSettings().getLayoutType().equals("2")) {
                HBox hPane = new HBox();
                hPane.getStyleClass().add("callVariableBox");
                hPane.getChildren().addAll(left, warning, right);
                all.getChildren().addAll(choiceBoxTop, choiceBoxCover, choiceBoxBottom, hPane, paneBottom);
            }else{
                pane.getChildren().addAll(left, warning, right);
                all.getChildren().addAll(choiceBoxTop, choiceBoxCover, choiceBoxBottom, pane, paneBottom);
            }
            returnBox.getChildren().add(all);
            return returnBox;
        }else{
            if(ApplicationContext.getSettings().getLayoutType().equals("2")) {
                vPane.getChildren().addAll(pane1, pane2);
                all.getChildren().addAll(choiceBoxTop, choiceBoxCover, choiceBoxBottom, vPane, paneBottom);
            }else{
                pane.getChildren().addAll(pane1, pane2);
                all.getChildren().addAll(choiceBoxTop, choiceBoxCover, choiceBoxBottom, pane, paneBottom);
            }
            
            returnBox.getChildren().add(all);
            return returnBox;
        }
    }
    
    /**
     * Converts every cached variable, including empty ones, back into call variables and sends
     * them; an empty list sends nothing, and the dialog id must be numeric.
     */
    public void updateCallVariables(String dialogId, List<CallPageCallVariables.CallVariablesModel> variables) {
        if(variables.size() > 0) {
            List<Dialog.MediaProperties.Callvariables.CallVariable> variablesList = new ArrayList<Dialog.MediaProperties.Callvariables.CallVariable>();
            for (CallPageCallVariables.CallVariablesModel model : variables) {
                Dialog.MediaProperties.Callvariables.CallVariable variable = new Dialog.MediaProperties.Callvariables.CallVariable();
                variable.setName(model.getName());
                variable.setValue(model.getValue());
                variablesList.add(variable);
            }
            callManager.updateCallVariables(Integer.parseInt(dialogId), variablesList);
        }
    }
    
    /**
     * The placeholder prompt counts as no choice and is not sent.
     */
    public void updateWrapUpReason(String dialogId, String wrapUpReason) {
        if(!wrapUpReason.equals(ApplicationContext.getResource().getString("wrapUpReason"))) {
            callManager.updateWrapUpReason(Integer.parseInt(dialogId), wrapUpReason);
        }
    }
    
    /**
     * The department is checked through the field text and the names through their properties; the
     * bindings keep both in step. Criteria are captured for paging and page 1 is loaded.
     */
    public void searchCUCMEndUsers() {
        try {
            if(CUCMFirstNameProb.get().isEmpty() && CUCMLastNameProb.get().isEmpty() && CUCMDepartment.getText().isEmpty()) {
                showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("pleaseEnterASearchCriteria"));
                return;
            }

            CUCMFirstNamePager = CUCMFirstNameProb.get();
            CUCMLastNamePager = CUCMLastNameProb.get();
            CUCMDepartmentPager = CUCMDepartmentProb.get();
            CUCMPhoneBook(CUCMFirstNamePager, CUCMLastNamePager, CUCMDepartmentPager, 1);
         
        }
        catch (Exception e) {
            // Unknown error
            ApplicationContext.getLogger().log("CallController", "searchCUCMEndUsers()", e.getMessage(), e);
            showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("anErrorOccured"), ApplicationContext.getResource().getString("anErrorOccured") , e.getMessage());
        }
    }
    
    /**
     * Computes the page count from the total at ten per page and loads one page: 25 users give 25
     * / 10 + 1 = 3 pages, 20 users also give 3, and 0 users give 1. Errors are logged and rethrown
     * to the caller.
     */
    public void CUCMPhoneBook(String firstName, String lastName, String department, int index) throws Exception {
        try {
            int indexTotal = ApplicationContext.getAXLConnection().getCUCMEndUsersCount(firstName, lastName, department);
            indexTotal = indexTotal /10 + 1;
            List<AXLConnection.CUCMEndUser> list = ApplicationContext.getAXLConnection().getCUCMEndUsers(firstName, lastName, department, index);
            createCUCMPhoneBook(list, indexTotal, index);
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("CallController", "CUCMPhoneBook(String firstName, String lastName, String department, int index)", e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * Shows only the content text as a toast sized to the root pane's width; the alert type, title
     * and header do not change what appears.
     */
    public void showAlert(Alert.AlertType alertType, String title, String header, String content) {
        toaster.toast(content, 3000, 500, 500, root.getWidth());
    }

    public void setCallPanelWasVisible(boolean visible) {
        this.callPanelWasVisible = visible;
    }
    
    /**
     * Stores a record of the finished call: the dialog id, the counterpart text, the agent's
     * login, the non-empty call variables as JSON text, the model's start time and the elapsed
     * time since then.
     */
    public void saveCallInfo(CallPageModel call) {
        String callVariables = "";
        boolean isFirst = true;
        for (Dialog.MediaProperties.Callvariables.CallVariable variable : call.getDialog().getMediaProperties().getCallvariables().getCallVariables()) {
            if(!variable.getValue().isEmpty()) {
                MediaPropertiesLayout mpl = MiscMethods.getMediaPropertiesLayout(call.getDialog().getMediaProperties().getCallvariables().getCallVariables());
                
                boolean found = false;
                String displayName = "";
                for (MediaPropertiesLayout.Column column : mpl.getColumn()) {
                    for (MediaPropertiesLayout.Column.Entry entry : column.getEntry()) {
                        if (entry.getMediaProperty().equals(variable.getName())) {
                            displayName = entry.getDisplayName();
                            found = true;
                        }
                        if(found) {
                            break;
                        }
                    }
                    if(found) {
                        break;
                    }
                }
                if(!found) {
                    displayName = variable.getName();
                }
                      
                // The leading comma is added for every entry after the first, so two variables A=1
                // and B=2 give {"CallVariables":[{"name":"A", "value":"1"},{"name":"B",
                // "value":"2"}]}.
                String singleVariable = "";
                if(!isFirst)
                {
                    singleVariable = ",{\"name\":\"" + displayName + "\", \"value\":\"" + variable.getValue() + "\"}";
                }
                if(isFirst)
                {
                    isFirst = false;
                    singleVariable = "{\"name\":\"" + displayName + "\", \"value\":\"" + variable.getValue() + "\"}";
                }
                callVariables = callVariables + singleVariable;
            }
        }
        callVariables = "{\"CallVariables\":[" + callVariables + "]}";
        
        String inOutBound = "";
        CallInfoEntity entity = new CallInfoEntity(call.getDialog().getId(), call.getFromToString(), ApplicationContext.getUser().getLoginId(), callVariables, call.getStartTime(), System.currentTimeMillis() - call.getStartTime(), inOutBound, "");
        Repository.getCallInfoRepository().save(entity);
    }
    
    public localPhonebook getLocalPhonebook()
    {
        return this.localPhonebook;
    }
    
    /**
     * On a background thread, reads the local contacts file, where each tab-separated line holds a
     * JSON object in its first column, and looks up the bare number; if no contact matches it asks
     * the directory, and only a found name is written to the label on the FX thread.
     */
    public void getNameFromPhonebooksWithThread(Label callingNumber, String otherNumber){
        new Thread(new Runnable(){
            @Override public void run(){
                
                    try
                    {

                        phoneBooks = new LocalPhones();
                        String PHONE_FILE_PATH = "localphones.csv";
                        String PHONE_FILE_PATH_URL = PlatformUtil.getFileOnDefaultDir(PHONE_FILE_PATH).toString();

                        CSVReader reader = new CSVReader(new FileReader(PHONE_FILE_PATH_URL), '\t');
                        String[] nextLine;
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
                    catch (Exception e) {
                        // A missing or unreadable file is logged and the lookup continues with
                        // whatever contacts were read before the failure.
                        ApplicationContext.getLogger().log("MainController", "syncCallInfos()", e.getMessage(), e);
                        e.printStackTrace();
                    }
                    
                    
                    Boolean isFrom = false;
                    String fromTo = ApplicationContext.getResource().getString("to") + " ";
                
                    String name = "";
                    String phoneNumber = otherNumber;
                    // The direction prefixes are removed so the bare number can be compared with
                    // stored extensions, for example "From 2002" becomes "2002".
                    phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("from") + " ", "");
                    phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("to") + " ", "");
                    
                    if(otherNumber.contains(ApplicationContext.getResource().getString("from"))) {
                        isFrom = true;
                    }

                    if(isFrom) {
                        fromTo = ApplicationContext.getResource().getString("from") + " ";
                    }

                    if(phoneBooks != null && phoneBooks.getList() != null)
                    {
                        for (LocalPhones.LocalPhone phone : phoneBooks.getList()){
                            if(phone.getExtension().equals(phoneNumber)) {
                                 name = phone.getFirstName() + " " + phone.getLastName();
                                 break;
                            }
                        }
                    }
                    
                    if(name.isEmpty()) {
                        try {
                            if (ApplicationContext.getAXLConnection() != null)
                            {
                                List<AXLConnection.CUCMEndUser> endUsers = ApplicationContext.getAXLConnection().getCUCMEndUsersFromPhoneNumber(phoneNumber);
                                // Only the first matching directory user is used.
                                for(AXLConnection.CUCMEndUser endUser : endUsers) {
                                    name = endUser.getFirstName() + " " + endUser.getLastName();
                                    break;
                                }
                            }
                        }
                        catch (Exception e) {
                            ApplicationContext.getLogger().log("CallController", "syncCallInfos()", e.getMessage(), e);
                        }
                    }
                    
                    final String text = fromTo + name;
                    
                    if(!name.isEmpty()) {
                        Platform.runLater(new Runnable() {
                            @Override public void run() {
                                callingNumber.setText(text);
                            }
                        });
                    }

            }
        }).start();
    }

    /**
     * Same local file lookup as getNameFromPhonebooksWithThread, without the directory fallback;
     * it stores the result on the model and marks it as looked up even when no name is found, so
     * drawScreen does not start another lookup for that model.
     */
    public void getNameFromPhonebooks(String otherNumber, CallPageModel callPageModel, Label callingNumber){
        new Thread(new Runnable(){
            @Override public void run(){
                
                    try
                    {
                        
                        // Conference labels are not looked up, and this returns before the model
                        // is marked, so drawScreen calls this again on each redraw.
                        if(otherNumber.contains(ApplicationContext.getResource().getString("conference")))
                        {
                            return;
                        }

                        phoneBooks = new LocalPhones();
                        String PHONE_FILE_PATH = "localphones.csv";
                        String PHONE_FILE_PATH_URL = PlatformUtil.getFileOnDefaultDir(PHONE_FILE_PATH).toString();

                        CSVReader reader = new CSVReader(new FileReader(PHONE_FILE_PATH_URL), '\t');
                        String[] nextLine;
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
                    catch (Exception e) {
                        ApplicationContext.getLogger().log("MainController", "syncCallInfos()", e.getMessage(), e);
                        e.printStackTrace();
                    }
                    
                    
                    Boolean isFrom = false;
                    String fromTo = ApplicationContext.getResource().getString("to") + " ";
                
                    String name = "";
                    String phoneNumber = otherNumber;
                    phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("from") + " ", "");
                    phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("to") + " ", "");
                    
                    if(otherNumber.contains(ApplicationContext.getResource().getString("from"))) {
                        isFrom = true;
                    }

                    if(isFrom) {
                        fromTo = ApplicationContext.getResource().getString("from") + " ";
                    }

                    if(phoneBooks != null && phoneBooks.getList() != null)
                    {
                        for (LocalPhones.LocalPhone phone : phoneBooks.getList()){
                            if(phone.getExtension().equals(phoneNumber)) {
                                 name = phone.getFirstName() + " " + phone.getLastName();
                                 break;
                            }
                        }
                    }
                    
                    String fromCallerName = "";
                    if(!name.isEmpty()) {
                        fromCallerName = fromTo + name;
                    }
                    
                    // An empty name leaves fromToCallerName empty, which makes drawScreen keep
                    // showing the number.
                    callPageModel.setFromToCallerName(fromCallerName);
                    callPageModel.setFromToCallerNameSet(true);

                    final String fFromCallerName = fromCallerName;
                    // The label is changed on the FX thread and only when a name was found; the
                    // label belongs to the row drawn when the lookup started.
                    Platform.runLater(new Runnable() {
                        @Override public void run() {
                            if(!fFromCallerName.isEmpty()) {
                                callingNumber.setText(fFromCallerName);
                            }
                        }
                    });
            }
        }).start();
    }
}
