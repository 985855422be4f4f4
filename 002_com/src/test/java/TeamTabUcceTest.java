/*
 * Checks the team tab for a UCCE agent with no supervisor role, with Bob already logged in and
 * Ready so that his row exists. The tests run in the order set by @Order: call badges, then the
 * agent menu, then the chat with the wallboard stopped. The third test restarts the wallboard in
 * its finally block. Each call badge is the first Label of an HBox inside a member's row. Calls
 * are placed and hung up through stub endpoints, and the answer helper picks each call up over the
 * Finesse REST API as Bob.
 */
import java.util.List;

import com.alrotix.agent.ui.context.ApplicationContext;

import javafx.scene.Node;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;

import stubs.wallboard.WallboardStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

// The team tab of a UCCE agent (Alice, no supervisor): the active-call badges from the wallboard, the agent's menu, and the team chat
// when the wallboard is gone.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TeamTabUcceTest extends FxRobot {

    static {
        // This runs in the static initialiser, so it runs when the class loads, before the
        // @BeforeAll login.
        DesktopAgentTest.useTempHome();
    }

    static final String BOB = TeamJobsTest.BOB;

    @BeforeAll
    static void login() throws Exception {
        // Bob logs in before Alice, so his row is present when her team tab first loads.
        TeamJobsTest.agentLogsIn(BOB, "1002", "READY");
        TeamJobsTest.loginAs("UCCE01", "", "alice", "alice123", "1001");
        // The team tab is opened once here, and every test relies on it still being open.
        new FxRobot().clickOn("#teamButton");
    }

    @AfterAll
    static void logout() throws Exception {
        TeamJobsTest.signOut();
        CallWindowTest.http("PUT", "/finesse/api/User/5002", BOB, "<User><state>LOGOUT</state></User>");
    }

    @Test
    @Order(1)
    void activeCallBadgeShowsEachMembersOwnCall() throws Exception {
        TeamJobsTest.waitFor(() -> "Ready".equals(TeamJobsTest.state("Bob Brown")));
        // The stub returns the new dialog's id, which answer uses to put the call into Bob's
        // answered state.
        answer(CallWindowTest.stub("/stub/call?from=5551234&to=1002"));
        TeamJobsTest.waitFor(() -> "from 5551234".equals(badge("Bob Brown")));
        // Alice (Not Ready, no call) has none
        assertNull(badge("Alice Adams"));
        CallWindowTest.stub("/stub/hangup?from=5551234");
        TeamJobsTest.waitFor(() -> badge("Bob Brown") == null);

        // a caller in the contacts phone book is shown by name
        answer(CallWindowTest.stub("/stub/call?from=1004&to=1002"));
        // The caller 1004 is in the phone book, so the badge shows the contact's name instead of
        // the number.
        TeamJobsTest.waitFor(() -> "from Dan".equals(badge("Bob Brown")));
        CallWindowTest.stub("/stub/hangup?from=1004");
        TeamJobsTest.waitFor(() -> badge("Bob Brown") == null);
    }

    @Test
    @Order(2)
    void anAgentsMenuOffersCallAndChatOnly() throws Exception {
        TeamJobsTest.waitFor(() -> TeamJobsTest.member("Bob Brown") != null);
        // menuButton reads the row's children directly, so Alice's own row must be on screen, or
        // this throws a NullPointerException.
        assertNull(TeamJobsTest.menuButton("Alice Adams"));
        List<String> items = TeamJobsTest.menuItems("Bob Brown");
        // The items are read first, then the menu is hidden on the JavaFX thread so that it does
        // not stay open for the next test.
        interact(() -> TeamJobsTest.menu().hide());
        assertEquals(List.of(TeamJobsTest.text("callAgent"), TeamJobsTest.text("chat")), items);
    }

    @Test
    @Order(3)
    void teamChatIsUnavailableWithoutTheWallboard() throws Exception {
        WallboardStandIn.stop();
        try {
            // The test waits until the chat connection has dropped, so the click gets the
            // unavailable dialog.
            TeamJobsTest.waitFor(() -> !ApplicationContext.getChatConnection().isConnected());
            clickOn("#btnTeamChat");
            TeamJobsTest.waitFor(() -> lookup(".dialog-pane").tryQuery().isPresent());
            assertEquals(TeamJobsTest.text("teamChatUnavailable"), lookup(".dialog-pane").queryAs(DialogPane.class).getHeaderText());
            clickOn(lookup(".dialog-pane .button").queryButton());
        } finally {
            // The wallboard is started again whether or not the assertions above pass.
            WallboardStandIn.start();
        }
    }

    /** Bob answers the call ringing on his phone */
    static void answer(String dialogId) throws Exception {
        // The targetMediaAddress 1002 is Bob's extension, from the login in @BeforeAll.
        CallWindowTest.http("PUT", "/finesse/api/Dialog/" + dialogId, BOB,
                "<Dialog><requestedAction>ANSWER</requestedAction><targetMediaAddress>1002</targetMediaAddress></Dialog>");
    }

    /** the active-call badge of a member's row, null when none */
    static String badge(String name) {
        // Returns the first Label of the row's first HBox, or null when the row is not shown or
        // has no HBox.
        Pane row = TeamJobsTest.member(name);
        if (row != null) {
            for (Node n : row.getChildren()) {
                if (n instanceof HBox) {
                    return ((Label) ((HBox) n).getChildren().get(0)).getText();
                }
            }
        }
        return null;
    }
}
