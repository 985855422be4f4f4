import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.enums.LicenceCheck;
import com.alrotix.desktopagent.model.CallbackListModel;
import com.alrotix.desktopagent.model.ChatListModel;
import com.alrotix.desktopagent.model.QueueModel;
import com.alrotix.desktopagent.model.TicketListModel;
import com.alrotix.desktopagent.page.main.maintabs.customerchat.CustomerChatController;
import com.alrotix.finesseclient.impl.CustomerApi;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.json.JsonObject;

import org.controlsfx.control.NotificationPane;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.service.query.NodeQuery;
import org.testfx.util.WaitForAsyncUtils;

import stubs.customer.CustomerStandIn;
import stubs.finesse.FinesseStandIn;
import stubs.settings.SettingsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The customer tab and the customer window (issue 10) as agent Alice (5001, alice@example.com) uses them, from the
 * program's start against the settings, Finesse and customer service stand-ins; one login for the class, the jobs in
 * order on the stand-in's data (stubs/data/customer.json). The GTK file dialogs (attachments, calendar) get their file
 * name typed with xdotool: under Xvfb, without a window manager, nothing else gives a native dialog the keyboard.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CustomerWindowTest {

    static {
        // Static initialisers run in textual order, so this call runs before ROBOT is created and
        // before any test or BeforeAll method.
        DesktopAgentTest.useTempHome();
    }

    /**
     * One robot is shared by every test and helper; all of them drive the same running
     * application.
     */
    static final FxRobot ROBOT = new FxRobot();
    /**
     * The agent's user id on the customer service, compared with the assignedId and assignedTo
     * fields the service stores after Accept.
     */
    static final String ALICE = "5f0c1a2b3c4d5e6f70001001";
    /**
     * Ticket ids are compared as opaque strings against the window's models and the service's
     * data.
     */
    static final String TICKET_3001 = "5f0c1a2b3c4d5e6f70003001";
    static final String TICKET_3003 = "5f0c1a2b3c4d5e6f70003003";

    /**
     * Static, so a single temporary directory serves all tests of the class; saved attachments,
     * the calendar file and the uploaded note all land here.
     */
    @TempDir
    static Path dir;

    /**
     * Runs once before the ordered tests; everything after this method assumes the agent is logged
     * in and the customer tab is open.
     */
    @BeforeAll
    static void login() throws Exception {
        // other parts of the main window log their own background errors (wallboard, team chat): not rethrown here
        WaitForAsyncUtils.autoCheckException = false;
        CallWindowTest.serve(SettingsServer::start);
        CallWindowTest.serve(FinesseStandIn::start);
        CustomerStandIn.stop();
        CustomerStandIn.start();
        // The settings are read back from the settings server over plain HTTP, pointed at the same
        // loopback address for the licence port, and saved before the agent is started.
        SettingsModel model = new SettingsRESTService().getUserSettings("UCCX01", "", "", "", "", "", "", "127.0.0.6:8090");
        model.setLicencePort("127.0.0.6:8090");
        model.setIsHttps(false);
        DesktopAgentTest.saveSettings(model.getJsonString());
        DesktopAgentTest.startAgent();
        // Each field is clicked before typing so the robot's keystrokes reach that field.
        ROBOT.clickOn("#agentId").write("5001").clickOn("#password").write("alice123").clickOn("#extension").write("1001");
        ROBOT.clickOn("#loginButton");
        // The wait allows up to 90 seconds because the main window appears only after the whole
        // login has completed.
        DesktopAgentTest.waitForShown("#customerButton", 90);
        // the licence stand-in refuses every licence: the tests begin behind the licence check
        ApplicationContext.getInstance().register(LicenceCheck.Success);
        // Opens the customer tab, which every test reaches through customerTab().
        ROBOT.clickOn("#customerButton");
    }

    @AfterAll
    static void signOut() throws Exception {
        ROBOT.clickOn("#homeButton");
        ROBOT.clickOn("#logoutButton");
        // The logout asks for a reason; the option is picked by its visible text.
        ROBOT.clickOn("End of shift");
        WaitForAsyncUtils.autoCheckException = true;
        CustomerStandIn.stop();
    }

    // job 1: a wrong password shows the service's refusal; the right one opens the window; Relaunch shows it again
    @Test
    @Order(1)
    void loginShowsRefusalThenOpensWindowAndRelaunchShowsItAgain() throws Exception {
        // The first attempt uses a bad password; the tab's error label must then show the
        // service's refusal text.
        customerLogin("alice@example.com", "wrong");
        waitFor(() -> "Invalid e-mail address or password".equals(tab().lookup("#errorMessage").queryLabeled().getText()));

        // customerLogin clears both fields with Ctrl+A before typing, so the earlier wrong
        // password does not stay in the field.
        customerLogin("alice@example.com", "alice123");
        // The first opening of the window can take up to 60 seconds, longer than waitFor's 20.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> window().isShowing());
        WaitForAsyncUtils.waitForFxEvents();
        assertFalse(tab().lookup("#relaunchButton").queryButton().isDisable());

        // The event goes through the window's close-request handling, as a title-bar close would,
        // instead of hiding the stage directly.
        ROBOT.interact(() -> window().fireEvent(new WindowEvent(window(), WindowEvent.WINDOW_CLOSE_REQUEST)));
        assertFalse(window().isShowing());
        // Relaunch must show the same stage again without a new login.
        ROBOT.clickOn(tab().lookup("#relaunchButton").queryButton());
        assertTrue(window().isShowing());
    }

    // job 2: the queue lists the unassigned e-mails, chats and callbacks of Alice's skills; the boxes filter it; Accept assigns
    @Test
    @Order(2)
    void queueListsFiltersAndAcceptAssigns() throws Exception {
        topBar("#btnQueues");
        TableView<QueueModel> table = get("#tblQueue");
        // The six expected ids include chat 103, ticket 3003 and callback 203, which later steps
        // of this test accept.
        waitFor(() -> queueIds(table).containsAll(List.of("5f0c1a2b3c4d5e6f70003002", TICKET_3003, "203", "205", "102", "103")));
        QueueModel chat = table.getItems().stream().filter(q -> q.getIdProperty().get().equals("103")).findFirst().get();
        // The From column holds the name and the bracketed address on two lines, joined by
        // System.lineSeparator(), so the test keeps working on any platform.
        assertEquals(List.of("chat", "Sales", "Ken Lee" + System.lineSeparator() + "< ken.lee@example.org >", "Do you ship to Canada?"),
                List.of(chat.getTypeProperty().get(), chat.getSkillProperty().get(), chat.getFromProperty().get(), chat.getSubjectProperty().get()));
        // Only the shape of the wait time is checked, two digits, a colon, two digits, since its
        // value depends on the clock.
        assertTrue(chat.getWaitTimeProperty().get().matches("\\d\\d:\\d\\d"));

        // Each check box is clicked twice, to hide its type and then to show it again; queueTypes
        // returns the distinct types sorted, so the expected lists are in alphabetical order.
        ROBOT.clickOn(w("#cbChats"));
        assertEquals(List.of("callback", "email"), queueTypes(table));
        ROBOT.clickOn(w("#cbChats"));
        ROBOT.clickOn(w("#cbTickets"));
        assertEquals(List.of("callback", "chat"), queueTypes(table));
        ROBOT.clickOn(w("#cbTickets"));

        // Each accept waits for its own notification before the next, because accept also first
        // waits until no notification is showing.
        accept(table, "103", "Chat Accepted");
        accept(table, TICKET_3003, "Ticket Accepted");
        accept(table, "203", "Callback Accepted");
        // The assignment is checked on the service's side; chats and callbacks store it under
        // assignedId, tickets under assignedTo.
        assertEquals(ALICE, CustomerStandIn.chat(103).getString("assignedId"));
        assertEquals(ALICE, CustomerStandIn.ticket(TICKET_3003).getString("assignedTo"));
        assertEquals(ALICE, CustomerStandIn.callback("203").getString("assignedId"));
        // Accepted items must also leave the queue table, not only change on the service.
        waitFor(() -> !queueIds(table).contains("103") && !queueIds(table).contains(TICKET_3003) && !queueIds(table).contains("203"));
    }

    // job 3: Alice's chats per division, a chat's history, reply, the customer's message, archive, unassign
    @Test
    @Order(3)
    void chatsHistoryReplyIncomingArchiveUnassign() throws Exception {
        topBar("#btnChats");
        ListView<ChatListModel.ChatModel> list = get("#lstChatsAssignedToMe");
        // Chat 103 is in this list only because the previous test accepted it; chatIds sorts, so
        // the list's own order does not matter.
        waitFor(() -> chatIds(list).equals(List.of(101, 103)));
        click(".label-user", "Ken Lee");
        waitFor(() -> feed().contains("Do you ship to Canada?"));

        ROBOT.clickOn(w("#areaMessage")).write("We ship to Canada within 5 days.");
        click("#sendButton");
        waitFor(() -> feed().contains("We ship to Canada within 5 days."));
        // The service's newest message for chat 103 must be the reply just sent, flagged as sent
        // by an agent and carrying the agent's id.
        JSONObject reply = last(CustomerStandIn.chatMessages(103));
        assertEquals(List.of("1", ALICE, "We ship to Canada within 5 days."),
                List.of(reply.getString("is_agent_sent"), reply.getString("fs_agent_id"), reply.getString("fs_message_txt")));

        // The customer's message is posted on the service; the feed must show it without any
        // action in the window.
        CustomerStandIn.customerMessage(103, "Great, thank you!");
        waitFor(() -> feed().contains("Great, thank you!"));

        click("#btnArchiveChat");
        // Archiving must both set the flag on the service and drop the chat from the list, leaving
        // chat 101.
        waitFor(() -> CustomerStandIn.chat(103).getBoolean("archived") && chatIds(list).equals(List.of(101)));

        // The division box filters the list; Support holds only chat 104, whose history is then
        // shown in the feed.
        choose("#cbChatDivisions", "Support");
        waitFor(() -> chatIds(list).equals(List.of(104)));
        waitFor(() -> feed().contains("I cannot log in to my account."));
        click("#btnUnassignChat");
        // Unassigning clears assignedId on the service and empties the Support list; test 9 relies
        // on chat 104 being back in the queue.
        waitFor(() -> CustomerStandIn.chat(104).getString("assignedId").isEmpty() && list.getItems().isEmpty());
    }

    // job 3: an attachment from the customer is downloaded and saved, one of Alice's is uploaded and sent in the chat
    @Test
    @Order(4)
    void chatAttachmentDownloadedAndSent() throws Exception {
        // Skips this test, not fails it, where xdotool cannot be run.
        assumeTrue(xdotoolInstalled(), "xdotool is needed for the GTK file dialogs");
        topBar("#btnChats");
        // The previous test left the division box on Support, so Sales is chosen again to reach
        // the other chat.
        choose("#cbChatDivisions", "Sales");
        click(".label-user", "John Smith");
        waitFor(() -> windowRoot().lookup(".button-attachment-download").match((Button b) -> "order-4711.txt".equals(b.getText())).tryQuery().isPresent());

        ROBOT.clickOn(windowRoot().lookup(".button-attachment-download").match((Button b) -> "order-4711.txt".equals(b.getText())).queryButton());
        Path saved = dir.resolve("saved-order.txt");
        // In the save dialog the name field has the focus, so Ctrl+A selects its proposed name and
        // the typed path replaces it.
        fileDialog("Save Attachment", "ctrl+a", saved);
        waitFor(() -> Files.exists(saved) && Files.size(saved) > 0);
        // The saved file must match, byte for byte as UTF-8 text, the attachment the service holds
        // under id 1.
        assertEquals(new String(CustomerStandIn.attachment("1"), StandardCharsets.UTF_8), Files.readString(saved));

        // The note is written into the temporary directory so the open dialog can be given its
        // full path.
        Path note = Files.writeString(dir.resolve("delivery-note.txt"), "Delivery note 4711");
        click("#sendAttachmentButton");
        // The open dialog has no name field in view; Ctrl+L opens its location field for the typed
        // path.
        fileDialog("Choose your attachment", "ctrl+l", note);
        // Waits until the service's newest message of chat 101 carries an attachment, which is
        // when the upload has been sent.
        waitFor(() -> last(CustomerStandIn.chatMessages(101)).optJSONObject("attachment") != null);
        JSONObject sent = last(CustomerStandIn.chatMessages(101));
        assertEquals(List.of("i", "delivery-note.txt"), List.of(sent.getString("fi_message_type"), sent.getJSONObject("attachment").getString("file_name")));
        // The attachment id stored in the message leads to the uploaded bytes, which must equal
        // the note's text.
        assertEquals("Delivery note 4711", new String(CustomerStandIn.attachment(sent.getString("fi_attachment_id")), StandardCharsets.UTF_8));
        // The sent file also shows up in the feed as a download button with its file name.
        waitFor(() -> windowRoot().lookup(".button-attachment-download").match((Button b) -> "delivery-note.txt".equals(b.getText())).tryQuery().isPresent());
    }

    // the callback filter "active and postponed" shows the callbacks of both statuses (0 and 1), not the completed ones
    @Test
    @Order(5)
    void activeAndPostponedFilterShowsBothStatuses() throws Exception {
        topBar("#btnCallbacks");
        ListView<CallbackListModel.CallbackData> list = get("#lstCallbacksAssignedToMe");
        // Callback 203 is in this list because test 2 accepted it.
        waitFor(() -> callbackIds(list).equals(List.of("201", "203", "204")));
        selectType("activeAndPostponedRequests");
        waitFor(() -> callbackIds(list).equals(List.of("201", "203")));
        // With the type filter still active and postponed, Support shows only callback 202.
        selectDivision("Support");
        waitFor(() -> callbackIds(list).equals(List.of("202")));
        // Restores the Sales division and the all-requests type for the following tests.
        selectDivision("Sales");
        selectType("allRequests");
    }

    // job 4: callbacks per type and division; Call reaches the call window; archive; unassign
    @Test
    @Order(6)
    void callbacksByTypeAndDivisionCallArchiveUnassign() throws Exception {
        topBar("#btnCallbacks");
        ListView<CallbackListModel.CallbackData> list = get("#lstCallbacksAssignedToMe");
        selectDivision("Sales");
        selectType("allRequests");
        // All three Sales callbacks must show before the type filter narrows the list.
        waitFor(() -> callbackIds(list).equals(List.of("201", "203", "204")));
        selectType("completedRequests");
        waitFor(() -> callbackIds(list).equals(List.of("204")));
        // With the completed filter only callback 204 is listed when Archive is clicked.
        click("#btnArchiveCallback");
        waitFor(() -> CustomerStandIn.callback("204").getBoolean("archived") && list.getItems().isEmpty());

        selectType("activeRequests");
        waitFor(() -> callbackIds(list).equals(List.of("201", "203")));
        click(".label-user", "Peter Parker");
        // Selecting the callback shows its telephone number in the detail label.
        waitFor(() -> "5551234".equals(w("#lblCallbackTelValue", Labeled.class).getText()));
        click("#btnCall");
        // The call request sent with these agent credentials must address the callback's number.
        waitFor(() -> CallWindowTest.dialogs("5001:alice123").contains("<toAddress>5551234</toAddress>"));
        waitFor(() -> CallWindowTest.callManager().callStageVisiable());
        // Hangs up the call placed to that number through the stub's endpoint.
        CallWindowTest.stub("/stub/hangup?from=5551234");

        selectDivision("Support");
        // The Support callback 202 is postponed, so the active filter lists nothing there.
        waitFor(() -> callbackIds(list).isEmpty());
        selectType("postponedRequests");
        waitFor(() -> callbackIds(list).equals(List.of("202")));
        click("#btnUnassignCallback");
        // Unassigning clears assignedId on the service and empties the list.
        waitFor(() -> CustomerStandIn.callback("202").getString("assignedId").isEmpty() && list.getItems().isEmpty());
        // Restores the filters that the next test expects.
        selectDivision("Sales");
        selectType("allRequests");
    }

    // job 4: a callback added to the calendar is saved as an .ics file
    @Test
    @Order(7)
    void callbackAddedToCalendarAsIcs() throws Exception {
        assumeTrue(xdotoolInstalled(), "xdotool is needed for the GTK file dialogs");
        topBar("#btnCallbacks");
        ListView<CallbackListModel.CallbackData> list = get("#lstCallbacksAssignedToMe");
        // Callback 201 is still active, so it is listed under the all-requests filter left by the
        // previous test.
        waitFor(() -> callbackIds(list).contains("201"));
        click(".label-user", "Peter Parker");
        click("#btnAddCallbackToCalendar");
        Path ics = dir.resolve("callback.ics");
        // As in the attachment save, Ctrl+A selects the proposed name before the path is typed.
        fileDialog("Save File", "ctrl+a", ics);
        waitFor(() -> Files.exists(ics) && Files.size(ics) > 0);
        String calendar = Files.readString(ics);
        // The check looks for the event's summary line, with its language parameter, and for an
        // alarm block, the reminder part of the iCalendar file.
        assertTrue(calendar.contains("SUMMARY;LANGUAGE=en-us:Callback Request from Peter Parker"), calendar);
        assertTrue(calendar.contains("BEGIN:VALARM"), calendar);
    }

    // job 5: Alice's tickets, a ticket with its messages and attachment, reply, close with a closure reason, unassign
    @Test
    @Order(8)
    void ticketsOpenReplyCloseUnassign() throws Exception {
        topBar("#btnTickets");
        ListView<TicketListModel.TicketModel> list = get("#lstEmailAssignedToMe");
        // Ticket 3003 is assigned to the agent because test 2 accepted it from the queue.
        waitFor(() -> ticketIds(list).equals(List.of(TICKET_3001, TICKET_3003)));
        click(".label-user", "Anna Miller");
        waitFor(() -> "OPEN #3001".equals(w("#lblHeader", Labeled.class).getText()));
        assertEquals("Question about my invoice", w("#txtSubject", Text.class).getText());
        // texts walks the whole message panel, so sender, agent name and attachment name are found
        // wherever they sit.
        assertTrue(texts(w("#messagepanel")).containsAll(List.of("Anna Miller <anna.miller@example.org>", "Alice Adams", "invoice-3001.txt")));

        click("#btnReplyTicket");
        // The reply editor is a WebView inside messageContent; the click gives it keyboard focus
        // before typing.
        ROBOT.clickOn(w("#messageContent").lookup(".web-view")).write("The invoice has been corrected.");
        click("#btnSendTicketMessage");
        waitFor(() -> texts(w("#messagepanel")).contains("The invoice has been corrected."));
        // Index 2 is the third message, the one added after the two already on the ticket.
        JSONObject reply = CustomerStandIn.ticket(TICKET_3001).getJSONArray("messages").getJSONObject(2);
        assertEquals("agent", reply.getString("type"));
        assertTrue(reply.getString("content").contains("The invoice has been corrected."));

        click("#btnCloseTicket");
        // The closure dialog's combo box is set on the FX thread through interact instead of
        // through its popup.
        ComboBox<String> reasons = ROBOT.lookup(".dialog-pane .combo-box").query();
        ROBOT.interact(() -> reasons.setValue("Customer did not reply"));
        ROBOT.clickOn(ROBOT.lookup(".dialog-pane .button").match((Button b) -> "OK".equals(b.getText())).queryButton());
        // A closed ticket leaves the list, leaving ticket 3003.
        waitFor(() -> ticketIds(list).equals(List.of(TICKET_3003)));
        assertEquals(List.of("closed", 2), List.of(CustomerStandIn.ticket(TICKET_3001).getString("status"), CustomerStandIn.ticket(TICKET_3001).getInt("closureReason")));

        // The other ticket's label shows the sender's address, not a name.
        click(".label-user", "purchasing@example.net");
        click("#btnUnassignTicket");
        waitFor(() -> CustomerStandIn.ticket(TICKET_3003).getString("assignedTo").isEmpty() && list.getItems().isEmpty());
    }

    // job 1: the window's Logout leaves the service; a new login refreshes the window again; the tab's Logout leaves it too
    @Test
    @Order(9)
    void logoutFromWindowThenLoginAgainAndLogoutFromTab() throws Exception {
        // The window's Logout asks for confirmation; OK is found by its text in the dialog pane.
        topBar("#btnLogout");
        ROBOT.clickOn(ROBOT.lookup(".dialog-pane .button").match((Button b) -> "OK".equals(b.getText())).queryButton());
        waitFor(() -> !window().isShowing());
        // After leaving the service the tab disables both Relaunch and Logout until the next
        // login.
        assertTrue(tab().lookup("#relaunchButton").queryButton().isDisable());
        assertTrue(tab().lookup("#logoutButton").queryButton().isDisable());

        // meanwhile Bob takes chat 102 from the queue: after the new login the queue no longer shows it
        CustomerApi bob = new CustomerApi("127.0.0.4", "");
        JsonObject session = bob.login("bob@example.com", "bob123");
        // The user id comes from the data object of the login reply, the token from its top level.
        String bobId = session.getJsonObject("data").getString("_id");
        // Chat 102 is assigned to the second user while the agent is logged out.
        bob.assignChat(session.getString("token"), bobId, "102", bobId, "Bob Brown");
        customerLogin("alice@example.com", "alice123");
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> window().isShowing());
        topBar("#btnQueues");
        TableView<QueueModel> table = get("#tblQueue");
        // Chat 104 is back in the queue after test 3 unassigned it, and 102 is gone, so the queue
        // shows the service's current data after the new login.
        waitFor(() -> queueIds(table).contains("104") && !queueIds(table).contains("102"));

        // The tab's Logout hides the window at once, so the assertion that follows needs no wait.
        ROBOT.clickOn(tab().lookup("#logoutButton").queryButton());
        assertFalse(window().isShowing());
        assertTrue(tab().lookup("#relaunchButton").queryButton().isDisable());
    }

    // ---- the customer tab and the customer window

    /** the customer tab: the main window's panel the customer button opened */
    static CustomerChatController customerTab() {
        return (CustomerChatController) ROBOT.lookup("#lblHeader1").query().getParent();
    }

    /**
     * Queries from here search only the customer tab, so ids shared with the window or the main
     * window do not clash.
     */
    static NodeQuery tab() {
        return ROBOT.from(customerTab());
    }

    /**
     * The stage is taken from the tab's window manager, so it is the same object across close and
     * Relaunch.
     */
    static Stage window() {
        return customerTab().getCustomerWindowManager().getStage();
    }

    static NodeQuery windowRoot() {
        return ROBOT.from(window().getScene().getRoot());
    }

    /**
     * Fails if nothing in the window matches the query.
     */
    static Node w(String query) {
        return windowRoot().lookup(query).query();
    }

    /**
     * The cast is unchecked: a node of another type fails with ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(String query) {
        return (T) windowRoot().lookup(query).query();
    }

    static <T extends Node> T w(String query, Class<T> type) {
        return windowRoot().lookup(query).queryAs(type);
    }

    /** the label of the window with this text */
    static Node w(String styleClass, String text) {
        // Matches labeled nodes of the style class by their exact text; query fails if none
        // matches.
        return windowRoot().lookup(styleClass).match((Labeled l) -> text.equals(l.getText())).query();
    }

    /**
     * The main stage gets the focus first so the clicks and keystrokes reach the tab's fields, not
     * the customer window.
     */
    static void customerLogin(String email, String password) {
        ROBOT.interact(() -> ((Stage) customerTab().getScene().getWindow()).requestFocus());
        // Ctrl+A before writing selects any earlier text so the new value replaces it.
        ROBOT.clickOn(tab().lookup("#username").queryAs(Node.class)).push(KeyCode.CONTROL, KeyCode.A).write(email);
        ROBOT.clickOn(tab().lookup("#password").queryAs(Node.class)).push(KeyCode.CONTROL, KeyCode.A).write(password);
        ROBOT.clickOn(tab().lookup("#loginButton").queryButton());
    }

    /** a value picked in one of the window's combo boxes */
    static void choose(String comboBox, String value) {
        // The value is set on the FX thread through interact, which skips opening the box's popup.
        ComboBox<String> box = get(comboBox);
        ROBOT.interact(() -> box.setValue(value));
    }

    static void selectDivision(String division) {
        choose("#cbCallbackDivisions", division);
    }

    /**
     * The key is resolved through the test's resource bundle, so the chosen text is the one the
     * window shows.
     */
    static void selectType(String key) {
        choose("#cbCallbackTypes", DesktopAgentTest.BUNDLE.getString(key));
    }

    /** a button of the window's top bar (tabs, Logout), once the notification over the top of the window is gone */
    static void topBar(String button) throws Exception {
        click(button);
    }

    /**
     * Clicking while the notification covers the top bar would miss the button, so both its
     * absence and the target's presence are awaited, for up to 20 seconds.
     */
    static void click(String query) throws Exception {
        NotificationPane pane = get("#notificationPane");
        waitFor(() -> !pane.isShowing() && windowRoot().lookup(query).tryQuery().isPresent());
        ROBOT.clickOn(w(query));
    }

    /** the window's label with this text, once it is there and no notification covers the window */
    static void click(String styleClass, String text) throws Exception {
        // Same wait as the one-argument click, with the label found by its exact text.
        NotificationPane pane = get("#notificationPane");
        waitFor(() -> !pane.isShowing() && windowRoot().lookup(styleClass).match((Labeled l) -> text.equals(l.getText())).tryQuery().isPresent());
        ROBOT.clickOn(w(styleClass, text));
    }

    /** Accept on the queue row of the item; the window's notification says it is done */
    static void accept(TableView<QueueModel> table, String id, String notification) throws Exception {
        // A notification from an earlier accept must be gone first, or the check below could match
        // an old one.
        NotificationPane pane = get("#notificationPane");
        waitFor(() -> !pane.isShowing());
        // Each row's Accept button carries its QueueModel as user data; the button whose model has
        // this id is clicked.
        ROBOT.clickOn(ROBOT.from(table).lookup(".button-accept")
                .match((Button b) -> b.getUserData() instanceof QueueModel && id.equals(((QueueModel) b.getUserData()).getIdProperty().get()))
                .queryButton());
        // Returns only when the notification with exactly this text is showing.
        waitFor(() -> pane.isShowing() && notification.equals(pane.getText()));
    }

    static List<String> queueIds(TableView<QueueModel> table) {
        return table.getItems().stream().map(q -> q.getIdProperty().get()).collect(Collectors.toList());
    }

    static List<String> queueTypes(TableView<QueueModel> table) {
        // Distinct and sorted, so the result names each shown type once in alphabetical order
        // whatever the rows' order.
        return table.getItems().stream().map(q -> q.getTypeProperty().get()).distinct().sorted().collect(Collectors.toList());
    }

    static List<Integer> chatIds(ListView<ChatListModel.ChatModel> list) {
        // Sorted so tests can compare against a fixed list regardless of the list's display order.
        return list.getItems().stream().map(ChatListModel.ChatModel::getFi_chat_id).sorted().collect(Collectors.toList());
    }

    static List<String> callbackIds(ListView<CallbackListModel.CallbackData> list) {
        return list.getItems().stream().map(CallbackListModel.CallbackData::getFi_callback_id).sorted().collect(Collectors.toList());
    }

    static List<String> ticketIds(ListView<TicketListModel.TicketModel> list) {
        return list.getItems().stream().map(TicketListModel.TicketModel::get_id).sorted().collect(Collectors.toList());
    }

    /** the texts shown in the chat feed */
    static List<String> feed() {
        return texts(w("#vBoxChatFeed"));
    }

    /**
     * Depth first, a node's own text before its children's; a Labeled is also a Parent, so its
     * text may appear again from the Text its skin holds, which is why callers only test for
     * containment.
     */
    static List<String> texts(Node node) {
        List<String> texts = new ArrayList<>();
        if (node instanceof Text) {
            texts.add(((Text) node).getText());
        } else if (node instanceof Labeled) {
            texts.add(((Labeled) node).getText());
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                texts.addAll(texts(child));
            }
        }
        return texts;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so callers read it only once a message is
     * expected.
     */
    static JSONObject last(List<JSONObject> messages) {
        return messages.get(messages.size() - 1);
    }

    /**
     * Throws a TimeoutException after 20 seconds; the FX event wait then lets pending UI updates
     * finish before the next step reads the scene.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    // ---- GTK file dialogs

    static boolean xdotoolInstalled() {
        // An exit value of 0 counts as installed; any exception, such as a missing command, counts
        // as absent.
        try {
            return new ProcessBuilder("xdotool", "version").start().waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** the program's file dialog: its file name typed in (after the key that selects the name field) and accepted */
    static void fileDialog(String title, String nameField, Path file) throws Exception {
        // A one-element array lets the lambda store the search result, which is used after the
        // wait.
        String[] found = {""};
        // The title is anchored at both ends so only a window with exactly that name matches; the
        // wait ends once the search prints something.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> !(found[0] = xdotool("search", "--onlyvisible", "--name", "^" + title + "$")).isEmpty());
        // The search may print several window ids separated by whitespace; the first is used, and
        // --sync waits until it has the focus.
        xdotool("windowfocus", "--sync", found[0].split("\\s+")[0]);
        xdotool("key", nameField);
        // A 20 ms delay between keystrokes keeps the dialog from dropping characters.
        xdotool("type", "--delay", "20", file.toString());
        // the first Return may only take the name field's completion
        for (int i = 0; i < 5 && !xdotool("search", "--onlyvisible", "--name", "^" + title + "$").isEmpty(); i++) {
            Thread.sleep(500);
            xdotool("key", "--window", found[0].split("\\s+")[0], "Return");
            Thread.sleep(1000);
        }
    }

    /**
     * The command's standard output is read to its end before waiting for the process, so a full
     * pipe cannot block it; the exit value is not checked, and a search that finds nothing returns
     * an empty string.
     */
    static String xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        process.waitFor();
        return out;
    }
}
