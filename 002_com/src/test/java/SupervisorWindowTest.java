import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.print.Printer;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.controlsfx.control.NotificationPane;
import org.json.JSONArray;
import org.json.JSONObject;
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
import stubs.wallboard.SupervisorFigures;
import stubs.wallboard.WallboardStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The supervisor window (issue 9, jobs 3 and 4) as a UCCX supervisor opens it from the team button, against the Finesse and
 * wallboard stand-ins: team agents, team queues with the wallboard's service levels, outbound, manual routing, printing.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SupervisorWindowTest extends FxRobot {

    static {
        // Runs at class load, before the @BeforeAll below, so the settings written at login go to
        // the temporary home.
        DesktopAgentTest.useTempHome();
    }

    /**
     * A separate robot lets the static helpers click and interact outside any test instance.
     */
    static final FxRobot ROBOT = new FxRobot();
    /**
     * Null until setup finds the window; in() fails until then.
     */
    static Stage supervisor;

    @BeforeAll
    static void logInAndOpen() throws Exception {
        SettingsServer.start();
        FinesseStandIn.start();
        SupervisorFigures.register();
        WallboardStandIn.start();
        WaitForAsyncUtils.autoCheckException = false;
        // Alice of Sara's team is at work too
        finesse("PUT", "/User/5001", "5001:alice123", "<User><state>LOGIN</state><extension>1001</extension></User>");
        logIn("UCCX01", "5003", "sara123", "1003");
        ROBOT.rightClickOn("#teamButton");
        // supervisorStage is polled because the window opens asynchronously after the right click.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> (supervisor = supervisorStage()) != null);
    }

    @AfterAll
    static void restore() {
        // interact runs hide on the FX thread and waits for it.
        ROBOT.interact(() -> supervisor.hide());
        WaitForAsyncUtils.autoCheckException = true;
    }

    @Test
    @Order(1)
    void teamAgentsAreListedWithTheChartTotalsAndSorted() throws Exception {
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> fx(() -> names("#vBoxTeamAgents")).containsAll(List.of("Alice Adams", "Sara Stone")));
        // The five state counts of the chart must add up to the number of listed agents: for
        // example, two agents listed with counts 1, 0, 0, 0, 1 gives 2 − 2 = 0.
        int charted = fx(() -> {
            int sum = 0;
            for (String count : List.of("#lblReadyAgents", "#lblTalkingAgents", "#lblWorkingAgents", "#lblReservedAgents", "#lblNotReadyAgents")) {
                sum += Integer.parseInt(in(count).queryLabeled().getText());
            }
            return sum - names("#vBoxTeamAgents").size();
        });
        assertEquals(0, charted);
        assertEquals("0", in("#lblTotalAnswered").queryLabeled().getText());

        // Sets the sort combo's value directly on the FX thread; the expected order must follow
        // within 10 s.
        ROBOT.interact(() -> in("#teamAgentSortCombo").<javafx.scene.control.ComboBox<String>>query()
                .setValue(DesktopAgentTest.BUNDLE.getString("agentDescending")));
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> fx(() -> names("#vBoxTeamAgents").indexOf("Sara Stone") < names("#vBoxTeamAgents").indexOf("Alice Adams")));
    }

    @Test
    @Order(2)
    void teamQueuesShowTheWallboardsServiceLevels() throws Exception {
        clickOn(in("#btnTeamQueues").queryAs(Node.class));
        // Sales: 7 of today's 10 answered calls waited 20 s or less
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> fx(() -> "70".equals(lastCell("#vBoxTeamQueues", "Sales"))
                && "33".equals(lastCell("#vBoxTeamQueues", "Support"))));
    }

    @Test
    @Order(3)
    void outboundShowsTheWallboardsFigures() throws Exception {
        clickOn(in("#btnOutbound").queryAs(Node.class));
        // Outbound rows fill asynchronously, so the test waits for the supervisor's row first.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> fx(() -> row("#vBoxOutbound", "Sara Stone") != null));
        // All four cells of the row are compared, in order.
        assertEquals(List.of("Sara Stone", "2", "02:32", "05:05"), fx(() -> texts(row("#vBoxOutbound", "Sara Stone"))));
        assertEquals("5", in("#lblOutboundCallsValue").queryLabeled().getText());
    }

    @Test
    @Order(4)
    void aQueuedCallIsSentToAPhoneNumber() throws Exception {
        clickOn(in("#btnManualRoute").queryAs(Node.class));
        // Rows are found by the call id used as their node id, once the table has stopped
        // replacing them.
        Node call = queuedCall("#c1002");
        clickOn(from(call).lookup(".phone-radiobutton").queryAs(Node.class));
        clickOn(from(call).lookup(".phone-textfield").queryAs(Node.class)).write("5550000");
        clickOn(from(call).lookup(".route-button").queryAs(Node.class));

        NotificationPane notification = in("#notificationPane").queryAs(NotificationPane.class);
        // The notification shows only after the route request has answered.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, notification::isShowing);
        assertEquals(DesktopAgentTest.BUNDLE.getString("routeservicesuccess"), notification.getText());
        // The queue service must then hold phone as the route type and the typed number as the
        // destination.
        JSONObject routed = queued("c1002");
        assertEquals("phone", routed.getString("routeType"));
        assertEquals("5550000", routed.getString("destination"));
    }

    @Test
    @Order(5)
    void aRouteWithoutDestinationIsNotSent() throws Exception {
        Node call = queuedCall("#c1003");
        clickOn(from(call).lookup(".phone-radiobutton").queryAs(Node.class));
        clickOn(from(call).lookup(".route-button").queryAs(Node.class));

        NotificationPane notification = in("#notificationPane").queryAs(NotificationPane.class);
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> DesktopAgentTest.BUNDLE.getString("routevalidationerror").equals(notification.getText()));
        // An empty route type on the server shows the call was left unrouted.
        assertEquals("", queued("c1003").getString("routeType"));
    }

    @Test
    @Order(6)
    void theVisiblePanelIsPrinted() throws Exception {
        // the last notification covers the panel buttons and Print until it hides
        NotificationPane notification = in("#notificationPane").queryAs(NotificationPane.class);
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !notification.isShowing());
        clickOn(in("#btnTeamAgents").queryAs(Node.class));
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> fx(() -> names("#vBoxTeamAgents")).contains("Sara Stone"));
        if (Printer.getDefaultPrinter() == null) {
            // no printer on this machine: PrinterJob.createPrinterJob() gives none, the code prints nothing and the window goes on
            clickOn(in("#btnPrint").queryAs(Node.class));
            assertTrue(supervisor.isShowing());
            return;
        }
        // cups-pdf, the default printer, writes each job as a PDF to /var/spool/cups-pdf/{user}
        File spool = new File("/var/spool/cups-pdf/" + System.getProperty("user.name"));
        // The names present before printing are kept, so only a new file counts.
        List<String> before = spool.exists() ? Arrays.asList(spool.list()) : new ArrayList<>();
        clickOn(in("#btnPrint").queryAs(Node.class));
        // the JDK's print dialog: Print
        AbstractButton[] print = new AbstractButton[1];
        // The Swing print dialog opens asynchronously, so it is polled for up to 30 s.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> (print[0] = printButton()) != null);
        // doClick runs on the Swing event thread, where Swing components must be used.
        SwingUtilities.invokeAndWait(print[0]::doClick);
        // Done when a new, non-empty PDF appears, allowing up to 90 s.
        WaitForAsyncUtils.waitFor(90, TimeUnit.SECONDS, () -> spool.exists() && Arrays.stream(spool.list())
                .anyMatch(f -> f.endsWith(".pdf") && !before.contains(f) && new File(spool, f).length() > 0));
    }

    // ---------------------------------------------------------------- helpers

    static void logIn(String company, String agentId, String password, String extension) throws Exception {
        // Fetches the company's settings from the settings server with the other fields left
        // empty; the licence port and HTTPS flag are then set before saving.
        SettingsModel model = new SettingsRESTService().getUserSettings(company, "", "", "", "", "", "", "127.0.0.6:8090");
        model.setLicencePort("127.0.0.6:8090");
        model.setIsHttps(false);
        // Saved before startAgent so the agent reads them when it starts.
        DesktopAgentTest.saveSettings(model.getJsonString());
        Stage stage = DesktopAgentTest.startAgent();
        ROBOT.clickOn("#agentId").write(agentId).clickOn("#password").write(password).clickOn("#extension").write(extension);
        ROBOT.clickOn("#loginButton");
        // Login is done when the scene root's id becomes mainPanel, allowing up to 90 s.
        WaitForAsyncUtils.waitFor(90, TimeUnit.SECONDS, () -> "mainPanel".equals(stage.getScene().getRoot().getId()));
    }

    /** a request to the Finesse stand-in's REST API (UCCX port) as the given agent */
    static String finesse(String method, String path, String credentials, String body) throws Exception {
        // Credentials are id:password, Base64-encoded into a Basic header; a null body sends an
        // empty one.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.2:8082/finesse/api" + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)))
                .header("Content-Type", "application/xml")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        // The body is returned for every status, so callers check its content.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /** the stand-in's own door for what happens outside the contact centre: a customer calls or hangs up */
    static String outside(String path) throws Exception {
        // A POST with no body; the path alone names the event.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.2:8082" + path)).POST(HttpRequest.BodyPublishers.noBody()).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    static JSONObject queued(String id) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.4:3000/incomingq/allcalls")).build();
        // The response is an object whose calls array holds one object per queued call.
        JSONArray calls = new JSONObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getJSONArray("calls");
        for (Object call : calls) {
            if (((JSONObject) call).getString("id").equals(id)) {
                return (JSONObject) call;
            }
        }
        // Returns null when no call has the id, so a caller reading a field from it throws
        // NullPointerException.
        return null;
    }

    /** the queued call's row once the manual routing table has settled (the same row two refreshes on) */
    static Node queuedCall(String id) throws Exception {
        // The same node must be found, then still be in a scene and still be what the lookup
        // returns 2.5 s later; if the table is rebuilt in between, the lookup gives a new node and
        // the wait goes on.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> {
            Node row = fx(() -> in(id).tryQuery().orElse(null));
            // The sleep runs on the test thread, not the FX thread, so the window keeps refreshing
            // meanwhile.
            Thread.sleep(2500);
            return row != null && fx(() -> row.getScene() != null && in(id).query() == row);
        });
        return in(id).query();
    }

    static Stage supervisorStage() {
        for (Window w : Window.getWindows()) {
            // Matched by the bundle's supervisor title and only while showing, so a hidden earlier
            // window is ignored.
            if (w instanceof Stage && DesktopAgentTest.BUNDLE.getString("alrotixSupervisor").equals(((Stage) w).getTitle()) && w.isShowing()) {
                return (Stage) w;
            }
        }
        return null;
    }

    static org.testfx.service.query.NodeQuery in(String query) {
        // Lookups start at the supervisor's scene root, so nodes of the agent window are never
        // matched.
        return ROBOT.from(supervisor.getScene().getRoot()).lookup(query);
    }

    /** the texts of a table row's cells (each cell an HBox holding a Label or a status Button) */
    static List<String> texts(HBox row) {
        List<String> texts = new ArrayList<>();
        for (Node cell : row.getChildren()) {
            // Takes the first child of each cell as Labeled; a cell of another shape throws
            // ClassCastException.
            texts.add(((Labeled) ((HBox) cell).getChildren().get(0)).getText());
        }
        return texts;
    }

    /** reads the window on the FX thread: the code rebuilds the tables each second */
    static <T> T fx(java.util.concurrent.Callable<T> read) throws Exception {
        // asyncFx queues the call on the FX thread, and get blocks until it returns, rethrowing
        // any failure.
        return WaitForAsyncUtils.asyncFx(read).get();
    }

    static HBox row(String table, String first) {
        for (Node n : in(table).queryAs(VBox.class).getChildren()) {
            // Only rows whose first child is itself an HBox cell are data rows; the first match on
            // the first cell's text wins.
            if (n instanceof HBox && ((HBox) n).getChildren().get(0) instanceof HBox && first.equals(texts((HBox) n).get(0))) {
                return (HBox) n;
            }
        }
        return null;
    }

    static String lastCell(String table, String first) {
        HBox row = row(table, first);
        // Null when there is no such row yet, which the waits treat as not done.
        return row == null ? null : texts(row).get(row.getChildren().size() - 1);
    }

    static List<String> names(String table) {
        List<String> names = new ArrayList<>();
        for (Node n : in(table).queryAs(VBox.class).getChildren()) {
            // Uses the same data-row filter as row, collecting each first cell's text in display
            // order.
            if (n instanceof HBox && ((HBox) n).getChildren().get(0) instanceof HBox) {
                names.add(texts((HBox) n).get(0));
            }
        }
        return names;
    }

    /** the Print button of the JDK's print dialog, once it shows */
    static AbstractButton printButton() {
        // Searches every showing AWT window, since the print dialog is Swing.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing()) {
                AbstractButton b = find(w, "Print");
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static AbstractButton find(java.awt.Container c, String text) {
        // Depth-first: each child is checked as a button before its own children are searched, and
        // the first match wins.
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof java.awt.Container) {
                AbstractButton b = find((java.awt.Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
