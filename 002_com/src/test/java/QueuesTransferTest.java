/*
 * Logs agent 5004 in on UCCX through SupervisorWindowTest helpers, then right-clicks the Sales row
 * of the Home panel's other-queues table in two ordered tests. With no call, the right-click
 * raises a no-active-call alert. With an answered call, it asks to transfer to Sales, and after OK
 * the test polls the agent's Finesse dialogs for a consult dialled to 7001. Both tests use
 * salesCell, which returns a screen point rather than a node.
 */
import java.util.concurrent.TimeUnit;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableCell;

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

/**
 * Transfer to a queue from the main window's other-queues table (issue 9, job 2): Dan (queue Support) right-clicks Sales;
 * the pilot number is the phonebook contact named like the queue; the call is consulted to it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QueuesTransferTest extends FxRobot {

    static {
        // Runs at class load, ahead of every @BeforeAll and test method.
        DesktopAgentTest.useTempHome();
    }

    @BeforeAll
    static void logIn() throws Exception {
        SettingsServer.start();
        FinesseStandIn.start();
        WaitForAsyncUtils.autoCheckException = false;
        SupervisorWindowTest.logIn("UCCX01", "5004", "dan123", "1004");
    }

    @AfterAll
    static void restore() throws Exception {
        // Hangs up the outside caller from test 2, so the next class does not start with that call
        // still held by the Finesse stub server.
        SupervisorWindowTest.outside("/stub/hangup?from=5557777");
        WaitForAsyncUtils.autoCheckException = true;
    }

    @Test
    @Order(1)
    void withoutACallThereIsNothingToTransfer() throws Exception {
        // No call exists yet, so the right-click can only produce the alert.
        rightClickOn(salesCell());
        DesktopAgentTest.waitForShown(".dialog-pane", 10);
        assertEquals(DesktopAgentTest.BUNDLE.getString("noActiveCall"), lookup(".dialog-pane").queryAs(DialogPane.class).getHeaderText());
        // Closes the alert with its own button so the next test starts with no dialog on screen.
        clickOn(lookup(".dialog-pane .button").queryAs(Node.class));
    }

    @Test
    @Order(2)
    void theCallIsTransferredToTheQueuesPilotNumber() throws Exception {
        // The stub answers with the new dialog's id as its body; trim removes any surrounding
        // whitespace before the id goes into a URL.
        String id = SupervisorWindowTest.outside("/stub/call?from=5557777&to=1004").trim();
        // Answers the call as the agent on extension 1004, as the phone would.
        SupervisorWindowTest.finesse("PUT", "/Dialog/" + id, "5004:dan123",
                "<Dialog><requestedAction>ANSWER</requestedAction><targetMediaAddress>1004</targetMediaAddress></Dialog>");
        // A fixed two-second pause gives the main window time to pick up the answered call before
        // the right-click.
        Thread.sleep(2000);

        rightClickOn(salesCell());
        DesktopAgentTest.waitForShown(".dialog-pane", 10);
        DialogPane question = lookup(".dialog-pane").queryAs(DialogPane.class);
        // The question must be the bundle's transferQuestion text with the queue name filled in.
        assertEquals(String.format(DesktopAgentTest.BUNDLE.getString("transferQuestion"), "Sales"), question.getContentText());
        // Picks the OK button by its label from among the dialog's buttons.
        clickOn(from(question).lookup(".button").match(b -> "OK".equals(((Labeled) b).getText())).queryAs(Node.class));

        // the consult call to the Sales pilot (phonebook contact "Sales": 7001)
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> SupervisorWindowTest.finesse("GET", "/User/5004/Dialogs", "5004:dan123", null)
                .contains("<dialedNumber>7001</dialedNumber>"));
    }

    /** the top of the Sales row of the Home panel's other queues (the table is sized to its rows, so the header hides the rest) */
    Point2D salesCell() throws Exception {
        // Navigating to Home and the other-queues tab on every call lets salesCell work from
        // whatever screen is showing.
        clickOn("#homeButton");
        clickOn("#tabOtherQueues");
        // Waits up to 30 seconds for the table to show a cell reading Sales before querying it.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> lookup("#otherQueuesTable .table-cell")
                .match(c -> c instanceof TableCell && "Sales".equals(((TableCell<?, ?>) c).getText())).tryQuery().isPresent());
        Node cell = lookup("#otherQueuesTable .table-cell").match(c -> c instanceof TableCell && "Sales".equals(((TableCell<?, ?>) c).getText()))
                .queryAs(Node.class);
        Bounds b = cell.localToScreen(cell.getBoundsInLocal());
        // Aims 20 px right of and 3 px below the cell's top-left corner; a cell at (100, 200) is
        // clicked at (120, 203).
        return new Point2D(b.getMinX() + 20, b.getMinY() + 3);
    }
}
