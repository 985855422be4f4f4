import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.agent.ui.persistence.Repository;
import com.alrotix.desktopagent.enums.LicenceCheck;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.CallPageModel;
import com.alrotix.desktopagent.page.call.CallManager;
import com.alrotix.desktopagent.page.main.MainController;
import com.alrotix.desktopagent.transport.Connection;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.service.query.NodeQuery;
import org.testfx.util.WaitForAsyncUtils;

import stubs.finesse.FinesseStandIn;
import stubs.settings.SettingsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The call window (issue 6) as agent Bob (5002, extension 1002) uses it, from the program's start against the Finesse
 * stand-in; outside callers ring and hang up through the stand-in's /stub doors. Also holds what CallSupervisorTest shares.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CallWindowTest {

    static {
        DesktopAgentTest.useTempHome();
    }

    static final FxRobot ROBOT = new FxRobot();
    static final String FINESSE = "http://127.0.0.2:8082";
    static final String BOB = "5002:bob123";
    static final Pattern ID = Pattern.compile("<id>(\\d+)</id>");
    static final List<String> ROW_STYLES = List.of("talking-call", "held-call", "wrap-call", "fail-call");

    @BeforeAll
    static void login() throws Exception {
        loginAs("5002", "bob123", "1002");
    }

    @AfterAll
    static void logout() {
        signOut();
    }

    // job 1: the call rings on the window, Answer answers it, the talk timer runs
    @Test
    @Order(1)
    void incomingCallRingsAndIsAnswered() throws Exception {
        String id = stub("/stub/call?from=5550101&to=1002");
        assertEquals(text("ringingClickToAnswer"), label(waitForRow("5550101"), 1));
        assertTrue(callManager().callStageVisiable());

        press("5550101", ".answer-button-call-page");
        waitFor(() -> partyState(BOB, id, "1002").equals("ACTIVE"));
        assertEquals(text("active"), label(waitForRow("5550101", ".hold-button"), 1));
        String first = label(waitForRow("5550101"), 2);
        waitFor(() -> !label(waitForRow("5550101"), 2).equals(first));
    }

    // job 2: Hold and Retrieve (the hold timer runs), End drops the call and the call log has it
    @Test
    @Order(2)
    void holdRetrieveEndAndCallLog() throws Exception {
        String id = onlyDialogId(BOB);
        press("5550101", ".hold-button");
        waitFor(() -> partyState(BOB, id, "1002").equals("HELD"));
        assertEquals(text("active") + " (" + text("held") + ")", label(waitForRow("5550101", ".resume-button"), 1));
        waitFor(() -> label(waitForRow("5550101"), 3).matches("\\(00:0[1-9]\\)"));

        press("5550101", ".resume-button");
        waitFor(() -> partyState(BOB, id, "1002").equals("ACTIVE"));
        press("5550101", ".end-button");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
        waitFor(() -> !callManager().callStageVisiable());

        List<String> logged = new ArrayList<>();
        Repository.getCallInfoRepository().fetchAll((key, entity) -> logged.add(entity.getId() + " " + entity.getName()));
        assertTrue(logged.contains(id + " " + text("from") + " 5550101"), logged.toString());
    }

    // job 3: a call from the main window's dial field (letters become digits); the own extension is not dialled from the keypad
    @Test
    @Order(3)
    void newCallFromMainWindowAndOwnExtensionIgnored() throws Exception {
        type(ROBOT.lookup("#callNumber").query(), "55CALLZ");
        ROBOT.clickOn("#callButton");
        waitFor(() -> dialogs(BOB).contains("<toAddress>5522559</toAddress>"));
        assertEquals(text("to") + " 5522559", label(waitForRow("5522559"), 0));

        // the consult screen's keypad: 1 0 0 2 is Bob's own extension, so Call does nothing; Back returns to the calls
        press("5522559", ".consult-button");
        for (String digit : new String[] {"1", "0", "0", "2"}) {
            ROBOT.clickOn(button(digit));
        }
        assertEquals("1002", callRoot().lookup("#searchText").queryAs(TextField.class).getText());
        ROBOT.clickOn(button("Call"));
        assertTrue(callRoot().lookup("#newCallPanel").query().isVisible());
        assertEquals(1, count(dialogs(BOB), "<Dialog>"));
        ROBOT.clickOn(callRoot().lookup("#btnBack").queryButton());
        assertTrue(callRoot().lookup("#callsPane").query().isVisible());
        assertFalse(callRoot().lookup("#newCallPanel").query().isVisible());

        press("5522559", ".end-button");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
    }

    // job 4: consult, then Transfer; consult, then Conference
    @Test
    @Order(4)
    void consultThenTransferOrConference() throws Exception {
        answeredCall("5550401");
        press("5550401", ".consult-button");
        dial("5550402");
        press("5550402", ".transfer-button");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));

        String id = answeredCall("5550403");
        press("5550403", ".conference-button");
        dial("5550404");
        press("5550404", ".conference-button");
        waitFor(() -> partyState(BOB, id, "5550404").equals("ACTIVE") && dialog(BOB, id).contains("<callType>CONFERENCE</callType>"));
        assertEquals(text("to") + " " + text("conference"), label(waitForRow(text("conference"), ".end-button"), 0));
        press(text("conference"), ".end-button");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
    }

    // job 4: direct transfer; transfer of a held call; on UCCX before 12 the direct transfer is a consult that transfers itself
    @Test
    @Order(5)
    void directHeldAndAutomaticTransfer() throws Exception {
        answeredCall("5550501");
        press("5550501", ".transfer-button");
        dial("5550502");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));

        String held = answeredCall("5550503");
        press("5550503", ".hold-button");
        waitFor(() -> partyState(BOB, held, "1002").equals("HELD"));
        press("5550503", ".transfer-button");
        dial("5550504");
        press("5550504", ".transfer-button");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));

        ApplicationContext.getSettings().setVersion("11");
        try {
            answeredCall("5550505");
            press("5550505", ".transfer-button");
            dial("5550506");
            waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
            assertTrue(ApplicationContext.getAutoTransferCalls().isEmpty());
        } finally {
            ApplicationContext.getSettings().setVersion("12");
        }
    }

    // job 6: a queue call's variables named as the layout names them, answered by a click on its row; Update sends them
    // with the wrap-up reason; the CRM page of the customer opened once
    @Test
    @Order(6)
    void callVariablesWrapUpReasonAndCrm() throws Exception {
        http("PUT", "/finesse/api/User/5002", BOB, "<User><state>READY</state></User>");
        String id = stub("/stub/call?from=5550601&to=7001&callVariable1=42&callVariable3=ORD-7");
        click(() -> waitForRow("5550601").getChildren().get(1));
        waitFor(() -> partyState(BOB, id, "1002").equals("ACTIVE"));
        http("PUT", "/finesse/api/User/5002", BOB, "<User><state>NOT_READY</state></User>");

        waitFor(() -> variable("Customer").lookup(".edit-button1").tryQuery().isPresent());
        assertEquals("42", variable("Customer").lookup(".text-field").queryAs(TextField.class).getText());
        assertEquals("ORD-7", variable("Order").lookup(".text-field").queryAs(TextField.class).getText());
        assertTrue(variable("Customer").lookup(".crm-button").tryQuery().isPresent());
        assertTrue(model(id).getIsCrmOpen());

        ROBOT.clickOn(variable("Customer").lookup(".edit-button1").queryButton());
        type(variable("Customer").lookup(".text-field").query(), "43");
        ROBOT.clickOn(callRoot().lookup(".status-choice").queryAs(Node.class));
        ROBOT.clickOn("Sale made");
        ROBOT.clickOn(callRoot().lookup(".updateVariablesButton").queryButton());
        waitFor(() -> dialog(BOB, id).contains("<wrapUpReason>Sale made</wrapUpReason>")
                && dialog(BOB, id).contains("<name>callVariable1</name><value>43</value>"));
        assertEquals(text("changesAreUpdatedSuccessfully"), callRoot().lookup("#toaster").queryLabeled().getText());

        press("5550601", ".end-button");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
    }

    // job 7: the cue message of the settings, a bigger font, saved to the settings
    @Test
    @Order(7)
    void cueMessageFontSaved() throws Exception {
        stub("/stub/call?from=5550701&to=1002");
        waitForRow("5550701");
        Label cue = callRoot().lookup("#txtCueMessage").queryAs(Label.class);
        assertTrue(callRoot().lookup("#cueMessagePane").query().isVisible());
        assertEquals("Greet the caller by name", cue.getText());
        assertEquals(14, cue.getFont().getSize());

        ROBOT.clickOn(callRoot().lookup("#btnIncreaseFont").queryButton());
        waitFor(() -> cue.getFont().getSize() == 15);
        ROBOT.clickOn(callRoot().lookup("#btnSaveCueMessage").queryButton());
        assertEquals(15, Settings.readSettings().getCueMessageFontSize().get());
        assertEquals(15, ApplicationContext.getSettings().getCueMessageFontSize());

        stub("/stub/hangup?from=5550701");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
    }

    // job 8: the stand-in's workflows run on arrival (browser pop), answer, end and make (HTTP requests to the stand-in)
    @Test
    @Order(8)
    void workflowsRunOnArrivalAnswerEndAndMake() throws Exception {
        String id = stub("/stub/call?from=5550801&to=1002&callVariable1=99");
        waitFor(() -> model(id) != null && model(id).getExecutedWorkflows().contains("Customer page"));
        press("5550801", ".answer-button-call-page");
        waitFor(() -> stub("/stub/workflow").contains("POST /stub/workflow/answered?from=5550801 {\"dialog\":\"" + id + "\"}"));
        press("5550801", ".end-button");
        waitFor(() -> stub("/stub/workflow").contains("POST /stub/workflow/ended?dialog=" + id + " ended " + id));

        type(ROBOT.lookup("#callNumber").query(), "5550802");
        ROBOT.clickOn("#callButton");
        waitFor(() -> stub("/stub/workflow").contains("PUT /stub/workflow/made?to=5550802 made 5550802"));
        press("5550802", ".end-button");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
    }

    // job 9: the recording buttons for recording "cisco" on UCCX: Start, Pause, Resume, Stop; none without the setting
    @Test
    @Order(9)
    void recordingButtons() throws Exception {
        answeredCall("5550901");
        clickUntil(text("startRecording"), () -> recordingLabel().startsWith(text("recording") + " "));
        clickUntil(text("pause") + " ", () -> recordingLabel().startsWith(text("recorded") + " "));
        clickUntil(text("resume"), () -> recordingLabel().startsWith(text("recording") + " "));
        clickUntil(text("stop") + "  ", () -> callRoot().lookup(".btn-recording").tryQuery().isPresent());

        ApplicationContext.getSettings().setRecording("");
        try {
            waitFor(() -> !callRoot().lookup(".btn-recording").tryQuery().isPresent());
        } finally {
            ApplicationContext.getSettings().setRecording("cisco");
        }
        press("5550901", ".end-button");
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
    }

    // --------------------------------------------------------------- what the call tests share

    /** the program started with the company's settings (as the settings page's Get saves them, with the call window's
     * settings filled in), and the agent logged in on the login page */
    static void loginAs(String agent, String password, String extension) throws Exception {
        // other parts of the main window log their own background errors (team chat socket, queue figures): not rethrown here
        WaitForAsyncUtils.autoCheckException = false;
        serve(SettingsServer::start);
        serve(FinesseStandIn::start);
        SettingsModel model = new SettingsRESTService().getUserSettings("UCCX01", "", "", "", "", "", "", "127.0.0.6:8090");
        model.setVersion("12");
        model.setRecording("cisco");
        model.setCueMessage("Greet the caller by name");
        model.setCueMessageFontSize(14);
        model.setCrmurl(FINESSE + "/stub/workflow/crm?customer=");
        model.setCrmparam("Customer");
        model.setAutocrm("yes");
        Settings.saveSettings(model);
        DesktopAgentTest.startAgent();
        ROBOT.clickOn("#agentId").write(agent);
        ROBOT.clickOn("#password").write(password);
        ROBOT.clickOn("#extension").write(extension);
        ROBOT.clickOn("#loginButton");
        DesktopAgentTest.waitForShown("#callButton", 90);
        // the licence stand-in refuses every licence: the tests begin behind the licence check
        ApplicationContext.getInstance().register(LicenceCheck.Success);
    }

    /** signs out with a reason, back to the login page */
    static void signOut() {
        WaitForAsyncUtils.autoCheckException = true;
        ROBOT.clickOn("#logoutButton");
        ROBOT.clickOn("End of shift");
    }

    interface Start {
        void start() throws Exception;
    }

    // a stand-in already serving its address on this machine is used as it is
    static void serve(Start standIn) throws Exception {
        try {
            standIn.start();
        } catch (java.net.BindException e) {
            System.out.println("stand-in already served here: " + e);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** an outside call to Bob, answered on the call window; its dialog id */
    static String answeredCall(String from) throws Exception {
        String id = stub("/stub/call?from=" + from + "&to=1002");
        press(from, ".answer-button-call-page");
        waitFor(() -> partyState(BOB, id, "1002").equals("ACTIVE"));
        return id;
    }

    /** a number typed on the new call screen, then Call */
    static void dial(String number) throws Exception {
        type(callRoot().lookup("#searchText").query(), number);
        ROBOT.clickOn(button("Call"));
    }

    static void type(Node field, String text) {
        ROBOT.clickOn(field).push(KeyCode.CONTROL, KeyCode.A).write(text);
    }

    /** this program's call window (the one the current connection's main window made) */
    static CallManager callManager() throws Exception {
        Field field = Connection.class.getDeclaredField("mainController");
        field.setAccessible(true);
        return ((MainController) field.get(ConnectionManager.getConnection())).getCallManager();
    }

    static NodeQuery callRoot() throws Exception {
        return ROBOT.from(callManager().getCallStage().getScene().getRoot());
    }

    /** a button of the call window by its text or, for the keypad, by the digit it dials */
    static Button button(String textOrDigit) throws Exception {
        return callRoot().lookup((Node n) -> n instanceof Button
                && (textOrDigit.equals(((Button) n).getText()) || textOrDigit.equals(n.getUserData()))).queryButton();
    }

    /** the row of the call with that number (holding that button when given), once the window shows it */
    static HBox waitForRow(String number, String... button) throws Exception {
        HBox[] found = {null};
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> {
            found[0] = row(number, button);
            return found[0] != null;
        });
        return found[0];
    }

    static HBox row(String number, String... button) throws Exception {
        for (Node n : callRoot().lookup((Node x) -> x instanceof HBox && x.getStyleClass().stream().anyMatch(ROW_STYLES::contains)).queryAll()) {
            HBox row = (HBox) n;
            if (label(row, 0).contains(number) && (button.length == 0 || ROBOT.from(row).lookup(button[0]).tryQuery().isPresent())) {
                return row;
            }
        }
        return null;
    }

    /** clicks a button of a call's row */
    static void press(String number, String button) throws Exception {
        click(() -> ROBOT.from(waitForRow(number, button)).lookup(button).queryButton());
    }

    /** the call rows are drawn anew on each update, the recording buttons each second: a button replaced while the
     * mouse moves to it is looked up again */
    static void click(Callable<Node> node) throws Exception {
        for (int i = 0; ; i++) {
            try {
                ROBOT.clickOn(node.call());
                return;
            } catch (NullPointerException e) {
                if (i == 4) {
                    throw e;
                }
            } catch (RuntimeException e) {
                if (i == 4 || !(e.getCause() instanceof NullPointerException)) {
                    throw e;
                }
            }
            // several updates in a row (a monitor call): the next look-up after they are drawn
            WaitForAsyncUtils.sleep(300, TimeUnit.MILLISECONDS);
        }
    }

    /** the row's labels: 0 the other party, 1 the state, 2 the talk timer, 3 the hold timer */
    static String label(HBox row, int index) {
        return ((Label) row.getChildren().get(index)).getText();
    }

    /** the line of a call variable on the panel under its call, by the name the layout gives it */
    static NodeQuery variable(String displayName) throws Exception {
        Node name = callRoot().lookup((Node n) -> n instanceof Label && displayName.equals(((Label) n).getText())).query();
        return ROBOT.from(name.getParent());
    }

    static String recordingLabel() throws Exception {
        return callRoot().lookup(".small-label-record").tryQueryAs(Label.class).map(Label::getText).orElse("");
    }

    /** clicks a recording button (by its text) until it took effect: the recording buttons are drawn anew each second */
    static void clickUntil(String button, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 5 && !done.call(); i++) {
            if (findButton(button) != null) {
                click(() -> findButton(button));
            }
            WaitForAsyncUtils.sleep(1200, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call(), button);
    }

    static Button findButton(String text) throws Exception {
        return callRoot().lookup((Node n) -> n instanceof Button && text.equals(((Button) n).getText())).tryQueryAs(Button.class).orElse(null);
    }

    /** the model of the call with that id on the call window */
    static CallPageModel model(String id) throws Exception {
        for (CallPageModel m : callManager().getCallController().getDialogList()) {
            if (m.getDialog().getId().equals(id)) {
                return m;
            }
        }
        return null;
    }

    static String text(String key) {
        return DesktopAgentTest.BUNDLE.getString(key);
    }

    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    // ---- the Finesse stand-in over HTTP: the outside party's doors, and the agents' calls as it holds them

    static String stub(String path) throws Exception {
        return http("POST", path, null, null).trim();
    }

    static String dialogs(String user) throws Exception {
        return http("GET", "/finesse/api/User/" + user.split(":")[0] + "/Dialogs", user, null);
    }

    static String dialog(String user, String id) throws Exception {
        return http("GET", "/finesse/api/Dialog/" + id, user, null);
    }

    static String onlyDialogId(String user) throws Exception {
        Matcher m = ID.matcher(dialogs(user));
        assertTrue(m.find());
        return m.group(1);
    }

    /** the state of a party of a dialog, "" when it is not on it */
    static String partyState(String user, String id, String address) throws Exception {
        Matcher m = Pattern.compile("<mediaAddress>" + address + "</mediaAddress>.*?<state>(\\w+)</state>", Pattern.DOTALL)
                .matcher(dialog(user, id));
        return m.find() ? m.group(1) : "";
    }

    static String http(String method, String path, String user, String xml) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(FINESSE + path).openConnection();
        connection.setRequestMethod(method);
        if (user != null) {
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
        }
        if (xml != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(status < 300, method + " " + path + ": " + status + " " + body);
            return body;
        }
    }
}
