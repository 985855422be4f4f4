import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The main window's Queues tab (issue 9, job 1) as a UCCX supervisor uses it against the Finesse stand-in: the team's queues
 * refreshed each second, a queue's detail with its agents and chart, a member set Ready and Not Ready, Back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QueuesTabTest extends FxRobot {

    static {
        DesktopAgentTest.useTempHome();
    }

    @BeforeAll
    static void logIn() throws Exception {
        SettingsServer.start();
        FinesseStandIn.start();
        SupervisorFigures.register();
        WallboardStandIn.start();
        WaitForAsyncUtils.autoCheckException = false;
        // Alice of Sara's team is at work too, not ready
        SupervisorWindowTest.finesse("PUT", "/User/5001", "5001:alice123", "<User><state>LOGIN</state><extension>1001</extension></User>");
        SupervisorWindowTest.finesse("PUT", "/User/5001", "5001:alice123", "<User><state>NOT_READY</state></User>");
        SupervisorWindowTest.logIn("UCCX01", "5003", "sara123", "1003");
    }

    @AfterAll
    static void restore() throws Exception {
        SupervisorWindowTest.outside("/stub/hangup?from=5551234");
        WaitForAsyncUtils.autoCheckException = true;
    }

    @Test
    @Order(1)
    void queueListFollowsTheQueuesEachSecond() throws Exception {
        clickOn("#queuesButton");
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> queue("Sales") != null && queue("Support") != null);
        assertTrue(status("Sales").startsWith(String.format(DesktopAgentTest.BUNDLE.getString("queueStatus"), 0, "00:00", 0).substring(0, 12)));

        // a customer calls Sales while nobody is ready: the list shows the call waiting
        SupervisorWindowTest.outside("/stub/call?from=5551234&to=7001");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> status("Sales").startsWith(
                String.format(DesktopAgentTest.BUNDLE.getString("queueStatus"), 1, "", 0).substring(0, 12)));
        assertEquals("1", from(lookup("#teamQueues").queryAs(Node.class)).lookup("#callInQueuesValue").queryLabeled().getText());
    }

    @Test
    @Order(2)
    void aQueuesDetailShowsItsAgentsAndTheSupervisorSetsOneReadyAndNotReady() throws Exception {
        SupervisorWindowTest.outside("/stub/hangup?from=5551234");
        clickUntil(() -> queue("Sales"), () -> lookup("#qeueueInformation").query().isVisible());
        assertEquals("Sales", lookup("#QIqueueuName").queryLabeled().getText());
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> agent("Alice Adams") != null);
        assertEquals(DesktopAgentTest.BUNDLE.getString("loggedInAgents") + " : 2", lookup("#QIloggedInAgents").queryLabeled().getText());
        assertEquals("2", lookup("#lblNotReadyAgents").queryLabeled().getText());
        // no state button on the supervisor's own row
        assertTrue(agent("Sara Stone").lookupAll(".button").isEmpty());

        clickUntil(() -> agent("Alice Adams").lookup(".set-to-ready"), () -> aliceState().equals("READY"));
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> {
            Pane alice = agent("Alice Adams");
            return alice != null && alice.lookup(".set-to-not-ready") != null;
        });
        clickUntil(() -> agent("Alice Adams").lookup(".set-to-not-ready"), () -> aliceState().equals("NOT_READY"));

        clickOn("#btnBack");
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> lookup("#teamQueues").query().isVisible());
        assertFalse(lookup("#qeueueInformation").query().isVisible());
    }

    /** the tab rebuilds its rows each second: clicks where the row's node is until the click took */
    static void clickUntil(Callable<Node> node, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 5 && !done.call(); i++) {
            Bounds b = WaitForAsyncUtils.asyncFx(() -> node.call().localToScreen(node.call().getBoundsInLocal())).get();
            SupervisorWindowTest.ROBOT.clickOn(new Point2D(b.getCenterX(), b.getCenterY()));
            try {
                WaitForAsyncUtils.waitFor(3, TimeUnit.SECONDS, done);
            } catch (TimeoutException e) {
                // the row was replaced under the click
            }
        }
        assertTrue(done.call());
    }

    static String aliceState() throws Exception {
        String user = SupervisorWindowTest.finesse("GET", "/User/5001", "5003:sara123", null);
        return user.substring(user.indexOf("<state>") + 7, user.indexOf("</state>"));
    }

    /** the queue's row in the Queues tab's list */
    static Pane queue(String name) {
        for (Node n : SupervisorWindowTest.ROBOT.lookup("#teamQeueuPanel").queryAs(VBox.class).getChildren()) {
            if (name.equals(((Label) ((Pane) n).getChildren().get(1)).getText())) {
                return (Pane) n;
            }
        }
        return null;
    }

    /** the queue's status line, read on the FX thread (the rows are rebuilt each second) */
    static String status(String name) throws Exception {
        return WaitForAsyncUtils.asyncFx(() -> queue(name) == null ? "" : ((Label) queue(name).getChildren().get(2)).getText()).get();
    }

    /** the agent's row in the queue's detail */
    Pane agent(String name) {
        for (Node n : lookup("#QIAgents").queryAs(VBox.class).getChildren()) {
            if (name.equals(((Label) ((Pane) n).getChildren().get(2)).getText())) {
                return (Pane) n;
            }
        }
        return null;
    }
}
