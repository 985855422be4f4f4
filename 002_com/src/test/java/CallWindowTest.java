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
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import stubs.finesse.FinesseStandIn;
import stubs.settings.SettingsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The call window (issue 6) as agent Bob (5002, extension 1002) uses it, from the program's start against the Finesse
 * stand-in; outside callers ring through the stand-in's /stub/call door. Also holds what CallSupervisorTest shares.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CallWindowTest extends FxRobot {

    static {
        DesktopAgentTest.useTempHome();
    }

    static final String FINESSE = "http://127.0.0.2:8082";
    static final String BOB = "5002:bob123";

    @BeforeAll
    static void login() throws Exception {
        loginAs("5002", "bob123", "1002");
    }

    @AfterAll
    static void logout() {
        signOut();
    }

    // job 1: a call rings, a click on Answer answers it, the talk timer runs
    @Test
    @Order(1)
    void incomingCallRingsAndIsAnswered() throws Exception {
        String id = stub("/stub/call?from=5550101&to=1002&callVariable1=42&callVariable2=ACC-7");
        HBox row = waitForRow("5550101");
        assertTrue(callManager().callStageVisiable());
        assertEquals(text("ringingClickToAnswer"), label(row, 1));

        clickOn(from(row).lookup(".answer-button-call-page").queryButton());
        waitFor(() -> partyState(BOB, id, "1002").equals("ACTIVE"));
        HBox active = waitForRow("5550101", ".hold-button");
        assertEquals(text("active"), label(active, 1));
        String first = label(active, 2);
        waitFor(() -> !label(waitForRow("5550101"), 2).equals(first));
    }

    // job 2: hold and retrieve, End drops the call and the call log has it
    @Test
    @Order(2)
    void holdRetrieveEndAndCallLog() throws Exception {
        String id = onlyDialogId(BOB);
        clickOn(from(waitForRow("5550101", ".hold-button")).lookup(".hold-button").queryButton());
        waitFor(() -> partyState(BOB, id, "1002").equals("HELD"));
        HBox held = waitForRow("5550101", ".resume-button");
        assertEquals(text("active") + " (" + text("held") + ")", label(held, 1));
        waitFor(() -> label(waitForRow("5550101", ".resume-button"), 3).startsWith("(00:0"));

        clickOn(from(held).lookup(".resume-button").queryButton());
        waitFor(() -> partyState(BOB, id, "1002").equals("ACTIVE"));
        clickOn(from(waitForRow("5550101", ".hold-button")).lookup(".end-button").queryButton());
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
        waitFor(() -> !callManager().callStageVisiable());

        List<String> logged = new ArrayList<>();
        Repository.getCallInfoRepository().fetchAll((key, entity) -> logged.add(entity.getId() + " " + entity.getName()));
        assertTrue(logged.contains(id + " " + text("from") + " 5550101"), logged.toString());
    }

    // job 3: a call from the main window's dial field (letters become digits); on the call window's keypad the own extension is ignored
    @Test
    @Order(3)
    void newCallFromMainWindowAndOwnExtensionIgnored() throws Exception {
        clickOn("#callNumber").write("55CALLZ");
        clickOn("#callButton");
        waitFor(() -> dialogs(BOB).contains("<toAddress>5522559</toAddress>"));
        HBox row = waitForRow("5522559", ".consult-button");
        assertEquals(text("to") + " 5522559", label(row, 0));

        // the consult screen's keypad: 1 0 0 2 is Bob's own extension, so Call does nothing; Back returns to the calls
        clickOn(from(row).lookup(".consult-button").queryButton());
        for (String digit : new String[] {"1", "0", "0", "2"}) {
            clickOn(button(digit));
        }
        assertEquals("1002", callRoot().lookup("#searchText").queryAs(TextField.class).getText());
        clickOn(button("Call"));
        assertTrue(callRoot().lookup("#newCallPanel").query().isVisible());
        assertEquals(1, count(dialogs(BOB), "<Dialog>"));
        clickOn("#btnBack");
        assertTrue(callRoot().lookup("#callsPane").query().isVisible());
        assertFalse(callRoot().lookup("#newCallPanel").query().isVisible());

        clickOn(from(waitForRow("5522559", ".end-button")).lookup(".end-button").queryButton());
        waitFor(() -> !dialogs(BOB).contains("<Dialog>"));
    }

    static final Pattern ID = Pattern.compile("<id>(\\d+)</id>");
    static final List<String> ROW_STYLES = List.of("talking-call", "held-call", "wrap-call", "fail-call");

    // --------------------------------------------------------------- what the call tests share

    /** the program started, the settings the company's Get gives (with the call window's settings), and the agent logged in */
    static void loginAs(String agent, String password, String extension) throws Exception {
        // other parts of the main window log their own background errors (team chat socket, queue figures): TestFX must not rethrow them here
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
        FxRobot robot = new FxRobot();
        robot.clickOn("#agentId").write(agent);
        robot.clickOn("#password").write(password);
        robot.clickOn("#extension").write(extension);
        robot.clickOn("#loginButton");
        WaitForAsyncUtils.waitFor(90, TimeUnit.SECONDS, () -> robot.lookup("#callButton").tryQuery().isPresent());
        // the licence stand-in refuses every licence: the tests begin behind the licence check
        ApplicationContext.getInstance().register(LicenceCheck.Success);
    }

    static void signOut() {
        WaitForAsyncUtils.autoCheckException = true;
        FxRobot robot = new FxRobot();
        robot.clickOn("#logoutButton");
        robot.clickOn("End of shift");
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

    /** this program's call window (the one the current connection's main window made) */
    static CallManager callManager() throws Exception {
        Field field = Connection.class.getDeclaredField("mainController");
        field.setAccessible(true);
        return ((MainController) field.get(ConnectionManager.getConnection())).getCallManager();
    }

    org.testfx.service.query.NodeQuery callRoot() throws Exception {
        return from(callManager().getCallStage().getScene().getRoot());
    }

    /** a button of the call window by its text or, for the keypad, by the digit it dials */
    Button button(String textOrDigit) throws Exception {
        return callRoot().lookup((Node n) -> n instanceof Button
                && (textOrDigit.equals(((Button) n).getText()) || textOrDigit.equals(n.getUserData()))).queryButton();
    }

    /** the row of the call with that number (with that button when given), once the window shows it */
    HBox waitForRow(String number, String... button) throws Exception {
        HBox[] found = {null};
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> {
            found[0] = row(number, button);
            return found[0] != null;
        });
        return found[0];
    }

    HBox row(String number, String... button) throws Exception {
        for (Node n : callRoot().lookup((Node x) -> x instanceof HBox && x.getStyleClass().stream().anyMatch(ROW_STYLES::contains)).queryAll()) {
            HBox row = (HBox) n;
            if (label(row, 0).contains(number) && (button.length == 0 || from(row).lookup(button[0]).tryQuery().isPresent())) {
                return row;
            }
        }
        return null;
    }

    /** the row's labels: 0 the other party, 1 the state, 2 the talk timer, 3 the hold timer */
    static String label(HBox row, int index) {
        return ((Label) row.getChildren().get(index)).getText();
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

    // ---- the Finesse stand-in over HTTP: the outside party's doors, and what it holds of the agents' calls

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
        Matcher m = Pattern.compile("<mediaAddress>" + address + "</mediaAddress>.*?<state>(\\w+)</state>", Pattern.DOTALL).matcher(dialog(user, id));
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
