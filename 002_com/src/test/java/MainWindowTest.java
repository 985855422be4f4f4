import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.UserSettings;
import com.alrotix.agent.ui.model.ReasonCodes;
import com.alrotix.desktopagent.enums.LicenceCheck;
import com.alrotix.desktopagent.model.AgentCSQStats;
import com.alrotix.desktopagent.model.VoiceIAQStats;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;
import com.opencsv.CSVWriter;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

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
import stubs.wallboard.WallboardStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The main window (issue 5) as Dan, a UCCX agent, uses it from the program's start against the stand-ins: the jobs run
 * in order on one login and end with the logout. Also holds what the main window tests share.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {

    static final FxRobot ROBOT = new FxRobot();
    static final String FINESSE = "http://127.0.0.2:8082";
    static final String DAN = "5004:dan123";

    static {
        DesktopAgentTest.useTempHome();
    }

    @BeforeAll
    static void logIn() throws Exception {
        serve(SettingsServer::start);
        serve(FinesseStandIn::start);
        serve(WallboardStandIn::start);
        SettingsModel model = companySettings("UCCX01");
        model.setTeam("1");
        model.setVersion("12");
        model.setCallsinqthreshold("1");
        model.setCallsinqthreshold2("2");
        model.setOldestinqthreshold2("3600");
        // the audible alert's sound, already in the program's folder (no download)
        model.setAudiblealert("yes");
        model.setAudiofileurl("http://127.0.0.4:8080/alert.wav");
        File sound = PlatformUtil.getFileOnDefaultDir("alert.wav");
        sound.getParentFile().mkdirs();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), new AudioFormat(8000, 8, 1, true, false), 8000),
                AudioFileFormat.Type.WAVE, sound);
        logIn(model, "5004", "dan123", "1004");
    }

    @AfterAll
    static void restore() {
        WaitForAsyncUtils.autoCheckException = true;
    }

    @Test
    @Order(1)
    void stateBoxChangesTheAgentsStateOnTheServer() throws Exception {
        assertEquals(List.of("Ready", "Not Ready", "Not Ready - Break", "Not Ready - Lunch", "Not Ready - Meeting"), stateBox().getItems());

        choose("Not Ready - Lunch");
        waitFor(() -> user(DAN).contains("<reasonCodeId>12</reasonCodeId>"));
        waitFor(() -> "Not Ready - Lunch".equals(stateBox().getValue()) && icon().endsWith("red_status_new.png"));

        // Ready stays behind the licence check: the stand-in refuses every licence
        choose("Ready");
        waitFor(() -> ROBOT.lookup(".dialog-pane").tryQuery().isPresent());
        assertEquals(text("unableToConnectLicenseServerCheckConnection"), ROBOT.lookup(".dialog-pane .content").queryLabeled().getText());
        ROBOT.clickOn(ROBOT.lookup(".dialog-pane .button").queryButton());
        assertTrue(state(DAN).equals("NOT_READY"));

        ApplicationContext.getInstance().register(LicenceCheck.Success);
        choose("Ready");
        waitFor(() -> state(DAN).equals("READY"));
        waitFor(() -> icon().endsWith("green_status_new.png") && ROBOT.lookup("#logoutButton").query().isDisabled()
                && ROBOT.lookup("#callButton").query().isDisabled());

        // a break counts on the dashboard's break duration
        choose("Not Ready - Break");
        waitFor(() -> user(DAN).contains("<reasonCodeId>11</reasonCodeId>"));
        waitFor(() -> !ROBOT.lookup("#logoutButton").query().isDisabled() && !"00:00".equals(label("#breakDurationLabel")));
    }

    @Test
    @Order(2)
    void callFromTheNumberFieldAndAPendingStateChange() throws Exception {
        ROBOT.clickOn("#callNumber").write("5551234");
        ROBOT.clickOn("#callButton");
        waitFor(() -> user(DAN).contains("<state>TALKING</state>"));
        waitFor(() -> otherWindowShowing());

        choose("Not Ready - Lunch");
        waitFor(() -> user(DAN).contains("<pendingState>NOT_READY</pendingState>"));
        WaitForAsyncUtils.sleep(1, TimeUnit.SECONDS);
        assertEquals("(" + text("pending") + ") Not Ready - Lunch", label("#pendingStateLabel"));
        // the state box shows the state the server gives, also one it does not list
        assertTrue(ROBOT.lookup("#stateChoiceBox .list-cell").queryAllAs(Labeled.class).stream().anyMatch(c -> text("talking").equals(c.getText())));

        // the outside party hangs up: the pending state takes over
        stub("/stub/hangup?from=5551234");
        waitFor(() -> user(DAN).contains("<reasonCodeId>12</reasonCodeId>"));
        waitFor(() -> "Not Ready - Lunch".equals(stateBox().getValue()) && label("#pendingStateLabel").isEmpty());
        // the break before the call is kept in userState.db
        assertNotEquals("00:00", label("#breakDurationLabel"));
    }

    @Test
    @Order(3)
    void callLogListsTheCallsExpandsThemAndCallsBack() throws Exception {
        // My contacts as the phone book writes them: the log's name is synced from them
        try (CSVWriter writer = new CSVWriter(new FileWriter(PlatformUtil.getFileOnDefaultDir("localphones.csv")), '\t')) {
            writer.writeNext(new String[]{"{\"id\":1,\"agent\":\"5004\",\"firstName\":\"John\",\"lastName\":\"Smith\",\"department\":\"\",\"extension\":\"5551234\"}"});
        }
        ROBOT.clickOn("#callInfoButton");
        Label call = waitForNode("#callInfoValues .callInfoBoxHeader .label", "To John Smith", 30);

        Node variables = ((VBox) call.getParent().getParent().getParent()).getChildren().get(1);
        assertFalse(variables.isVisible());
        ROBOT.clickOn(call);
        assertTrue(variables.isVisible());

        ROBOT.clickOn(call, MouseButton.SECONDARY);
        waitFor(() -> user(DAN).contains("<state>TALKING</state>"));
        stub("/stub/hangup?from=5551234");
        waitFor(() -> user(DAN).contains("<state>NOT_READY</state>"));
    }

    @Test
    @Order(4)
    void homeDashboardAndMyStatsFollowTheRealTimeStatistics() throws Exception {
        ROBOT.clickOn("#homeButton");
        waitFor(() -> !label("#loginTimeValue").isEmpty() && !"00:00".equals(label("#loginTimeValue")));
        waitFor(() -> names("#myQueuesTable").equals(List.of("Support")) && names("#otherQueuesTable").equals(List.of("Sales")));

        // calls waiting in Dan's queue: one passes the first threshold, two the second
        stub("/stub/call?from=5559001&to=7002");
        waitFor(() -> "1".equals(label("#callInQueuesValue")) && panel("#callInQueuePanel").contains("orange-background"));
        stub("/stub/call?from=5559002&to=7002");
        waitFor(() -> "2".equals(label("#callInQueuesValue")) && panel("#callInQueuePanel").contains("red-background"));
        assertTrue(panel("#oldestInQueuePanel").contains("transparent-background"));
        // the audible alert plays (on the sound-card stand-in) and the rest of the dashboard goes on: the queue table counts both
        waitFor(() -> WaitForAsyncUtils.asyncFx(() -> ((TableView<?>) ROBOT.lookup("#myQueuesTable").query()).getItems().stream()
                .anyMatch(q -> ((AgentCSQStats) q).getCurrentWaitingCalls() == 2)).get());
        stub("/stub/hangup?from=5559001");
        stub("/stub/hangup?from=5559002");
        waitFor(() -> "0".equals(label("#callInQueuesValue")) && panel("#callInQueuePanel").contains("transparent-background"));

        String answered = label("#answeredCalls");
        ROBOT.clickOn("#statsButton");
        waitFor(() -> ROBOT.lookup("#statsPanel").tryQuery().isPresent());
        assertEquals(6, ROBOT.lookup("#statusChart").queryAs(DoughnutChart.class).getData().size());
        XYChart<?, ?> totals = ROBOT.lookup("#totalDurationsChart").queryAs(XYChart.class);
        waitFor(() -> ((Number) totals.getData().get(0).getData().get(5).getYValue()).intValue() > 0);
        assertEquals(answered, label("#answeredCallsStats"));
    }

    // a queue call ends in wrap-up for Dan (stubs/data/finesse.json: wrap-up on incoming calls required) until he goes Ready
    @Test
    @Order(5)
    void queueCallEndsInWrapUpWithItsReasonUntilReady() throws Exception {
        choose("Ready");
        waitFor(() -> state(DAN).equals("READY"));
        String id = stub("/stub/call?from=5559003&to=7002").trim();
        CallWindowTest.press("5559003", ".answer-button-call-page");
        waitFor(() -> CallWindowTest.partyState(DAN, id, "1004").equals("ACTIVE"));
        stub("/stub/hangup?from=5559003");

        waitFor(() -> {
            HBox row = CallWindowTest.row("5559003");
            return row != null && row.getStyleClass().contains("wrap-call") && text("capitalWrapUp").equals(CallWindowTest.label(row, 1));
        });
        waitFor(() -> state(DAN).equals("WORK_READY") && text("wrapUp").equals(stateBox().getValue())
                && icon().endsWith("purple_status_new.png") && ROBOT.lookup("#logoutButton").query().isDisabled());
        ROBOT.clickOn(CallWindowTest.callRoot().lookup(".status-choice").queryAs(Node.class));
        ROBOT.clickOn("Complaint");
        ROBOT.clickOn(CallWindowTest.callRoot().lookup(".updateVariablesButton").queryButton());
        waitFor(() -> CallWindowTest.dialog(DAN, id).contains("<wrapUpReason>Complaint</wrapUpReason>"));

        choose("Ready");
        waitFor(() -> state(DAN).equals("READY") && !CallWindowTest.dialogs(DAN).contains("<Dialog>"));
        choose("Not Ready");
        waitFor(() -> state(DAN).equals("NOT_READY") && !otherWindowShowing());
        // the call window had the focus
        focusMainWindow();
    }

    @Test
    @Order(6)
    void teamMessagesRotateWithTheArrows() throws Exception {
        ROBOT.clickOn("#homeButton");
        waitFor(() -> label("#teamMessagesLbl").endsWith("(1/2)") && visibleMessage().startsWith("Welcome to Team A"));
        ROBOT.clickOn(button(">"));
        assertTrue(label("#teamMessagesLbl").endsWith("(2/2)") && visibleMessage().startsWith("Team meeting"));
        ROBOT.clickOn(button(">"));
        assertTrue(label("#teamMessagesLbl").endsWith("(1/2)") && visibleMessage().startsWith("Welcome to Team A"));
        ROBOT.clickOn(button("<"));
        assertTrue(label("#teamMessagesLbl").endsWith("(2/2)"));
    }

    @Test
    @Order(7)
    void passiveModeIsSavedForTheAgent() throws Exception {
        ROBOT.clickOn(text("settings")).clickOn(text("passiveMode"));
        waitFor(() -> UserSettings.readUserSettings().getPassiveMode());
        assertTrue(PlatformUtil.getFileOnDefaultDir("UserSettings5004").exists());
        assertFalse(UserSettings.readUserSettings().getPassiveModeInNotReady());
    }

    @Test
    @Order(8)
    void logoutPanelListsTheReasonsAndCancelClosesIt() throws Exception {
        ROBOT.clickOn("#logoutButton");
        waitFor(() -> front().getId().equals("logoutPanel"));
        assertEquals(List.of("End of shift", "Training", text("cancel")), buttons("#logoutPanel"));
        ROBOT.clickOn(button(text("cancel")));
        waitFor(() -> front().getId().equals("mainContent"));
    }

    @Test
    @Order(9)
    void fromNineReasonsTheLogoutPanelScrollsAndAReasonLogsOut() throws Exception {
        ReasonCodes codes = ApplicationContext.getReasonCodes();
        for (int i = 3; i <= 9; i++) {
            codes.addReasonCode("/finesse/api/ReasonCode/" + (90 + i), "LOGOUT", "Reason " + i, 90 + i);
        }
        // the panel's buttons are made from the reasons known at the last opening: the second opening shows all nine
        ROBOT.clickOn("#logoutButton").clickOn(button(text("cancel")));
        ROBOT.clickOn("#logoutButton");
        waitFor(() -> front().getId().equals("logoutPanelScrollable"));
        List<String> reasons = buttons("#logoutPanelVBox");
        assertEquals(10, reasons.size());
        assertEquals(List.of("End of shift", "Training", "Reason 3"), reasons.subList(0, 3));
        assertEquals(List.of("Reason 9", text("cancel")), reasons.subList(8, 10));

        ROBOT.clickOn(button("Training"));
        waitFor(() -> state(DAN).equals("LOGOUT"));
        assertTrue(user(DAN).contains("<reasonCodeId>22</reasonCodeId>"));
        waitFor(() -> ROBOT.lookup("#loginButton").tryQuery().isPresent());
    }

    // ------------------------------------------------------------------------------ what the main window tests share

    interface Start {
        void start() throws Exception;
    }

    /** starts a stand-in; one already serving its address on this machine is used as it is */
    static void serve(Start standIn) throws Exception {
        try {
            standIn.start();
        } catch (java.net.BindException e) {
            System.out.println("stand-in already served here: " + e);
        }
    }

    /** the company's settings as Get on the settings page fetches them from the company settings stand-in */
    static SettingsModel companySettings(String code) throws Exception {
        SettingsModel model = new SettingsRESTService().getUserSettings(code, "", "", "", "", "", "", "127.0.0.6:8090");
        model.setLicencePort("127.0.0.6:8090");
        model.setIsHttps(false);
        return model;
    }

    /** the program started with these settings and the agent logged in on the login page, up to the main window */
    static void logIn(SettingsModel settings, String agentId, String password, String extension) throws Exception {
        // other parts of the main window log their own background errors: not rethrown here
        WaitForAsyncUtils.autoCheckException = false;
        DesktopAgentTest.saveSettings(settings.getJsonString());
        startAndType(agentId, password, extension);
        DesktopAgentTest.waitForShown("#callButton", 120);
        focusMainWindow();
    }

    /** typing and menus go to the focused window; with no window manager a click does not focus it */
    static void focusMainWindow() {
        ROBOT.interact(() -> ROBOT.lookup("#mainPanel").query().getScene().getWindow().requestFocus());
    }

    static void startAndType(String agentId, String password, String extension) throws Exception {
        DesktopAgentTest.startAgent();
        ROBOT.clickOn("#agentId").write(agentId).clickOn("#password").write(password).clickOn("#extension").write(extension);
        ROBOT.clickOn("#loginButton");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, condition);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** a label shown on the main window with that text, waited for */
    static Label waitForNode(String query, String text, int seconds) throws Exception {
        WaitForAsyncUtils.waitFor(seconds, TimeUnit.SECONDS,
                () -> ROBOT.lookup(query).queryAll().stream().anyMatch(n -> text.equals(((Label) n).getText())));
        return (Label) ROBOT.lookup(query).queryAll().stream().filter(n -> text.equals(((Label) n).getText())).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    static ComboBox<String> stateBox() {
        return ROBOT.lookup("#stateChoiceBox").queryAs(ComboBox.class);
    }

    /** a state picked in the state box: its selection changes as a click in its list changes it (under Xvfb with no
     * window manager the list of a focused window gets no clicks) */
    static void choose(String state) {
        ROBOT.interact(() -> stateBox().getSelectionModel().select(state));
    }

    /** the button with that text on the overlay in front of the main window */
    static Button button(String text) {
        return ROBOT.from(front()).lookup(".button").match(b -> text.equals(((Button) b).getText())).queryButton();
    }

    static List<String> buttons(String parent) {
        return ROBOT.lookup(parent + " .button").queryAllAs(Button.class).stream().map(Button::getText).toList();
    }

    static String icon() {
        return ROBOT.lookup("#statusColor").queryAs(ImageView.class).getImage().getUrl();
    }

    /** the text of a label of the main window, "" while it is not shown */
    static String label(String query) {
        return ROBOT.lookup(query).tryQuery().map(n -> ((Labeled) n).getText()).map(String::valueOf).orElse("");
    }

    static List<String> panel(String query) {
        return ROBOT.lookup(query).queryAs(Pane.class).getStyleClass();
    }

    /** the queue names of a queue table */
    @SuppressWarnings("unchecked")
    static List<String> names(String query) {
        return ((TableView<Object>) ROBOT.lookup(query).query()).getItems().stream()
                .map(row -> row instanceof VoiceIAQStats ? ((VoiceIAQStats) row).getEsdName() : ((AgentCSQStats) row).getName()).toList();
    }

    static String visibleMessage() {
        return ROBOT.lookup("#teamMessageBox .label").queryAllAs(Label.class).stream().filter(Node::isVisible).findFirst().map(Label::getText).orElse("");
    }

    /** the overlay of the main window in front: mainContent, logoutPanel, logoutPanelScrollable, disconnectedPanel... */
    static Node front() {
        List<Node> children = ROBOT.lookup("#mainPanel").queryAs(StackPane.class).getChildren();
        return children.get(children.size() - 1);
    }

    /** a window other than the main window (the call window, the supervisor window) is showing */
    static boolean otherWindowShowing() {
        return otherWindows() > 0;
    }

    /** the windows showing besides the main window and its alerts */
    static long otherWindows() {
        Window main = ROBOT.lookup("#mainPanel").query().getScene().getWindow();
        return Window.getWindows().stream().filter(w -> w != main && w instanceof Stage && w.isShowing() && w.getScene() != null
                && w.getScene().getRoot().lookup(".dialog-pane") == null).count();
    }

    static String text(String key) {
        return DesktopAgentTest.BUNDLE.getString(key);
    }

    // ---- the Finesse stand-in over HTTP

    static String user(String credentials) throws Exception {
        return http("GET", FINESSE + "/finesse/api/User/" + credentials.split(":")[0], credentials);
    }

    static String state(String credentials) throws Exception {
        Matcher m = Pattern.compile("<state>(\\w+)</state>").matcher(user(credentials));
        return m.find() ? m.group(1) : "";
    }

    static String stub(String path) throws Exception {
        return http("POST", FINESSE + path, null);
    }

    static String http(String method, String url, String credentials) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).method(method, HttpRequest.BodyPublishers.noBody());
        if (credentials != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
