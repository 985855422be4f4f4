import com.alrotix.desktopagent.manager.ConnectionManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The call window's supervisor job (issue 6, job 5) as supervisor Sara (5003, extension 1003) does it, from the program's
 * start against the Finesse stand-in: Alice (5001, extension 1001) talks on her own desktop, here the stand-in's REST.
 */
class CallSupervisorTest {

    static {
        DesktopAgentTest.useTempHome();
    }

    static final String ALICE = "5001:alice123";

    @BeforeAll
    static void login() throws Exception {
        CallWindowTest.loginAs("5003", "sara123", "1003");
        CallWindowTest.http("PUT", "/finesse/api/User/5001", ALICE, "<User><state>LOGIN</state><extension>1001</extension></User>");
    }

    @AfterAll
    static void logout() throws Exception {
        CallWindowTest.http("PUT", "/finesse/api/User/5001", ALICE, "<User><state>LOGOUT</state></User>");
        CallWindowTest.signOut();
    }

    // job 5: the silent monitor of a team member's call shows on the call window; Barge joins Sara to the call
    @Test
    void silentMonitorThenBarge() throws Exception {
        String id = CallWindowTest.stub("/stub/call?from=5550551&to=1001");
        CallWindowTest.http("PUT", "/finesse/api/Dialog/" + id, ALICE,
                "<Dialog><requestedAction>ANSWER</requestedAction><targetMediaAddress>1001</targetMediaAddress></Dialog>");

        // what the team tab's Silent monitor does
        ConnectionManager.getConnection().silentMonitor("1001");
        assertEquals(CallWindowTest.text("to") + " 1001", CallWindowTest.label(CallWindowTest.waitForRow("1001", ".barge-button"), 0));

        CallWindowTest.press("1001", ".barge-button");
        CallWindowTest.waitFor(() -> CallWindowTest.partyState(ALICE, id, "1003").equals("ACTIVE"));
        String conference = CallWindowTest.text("to") + " " + CallWindowTest.text("conference");
        assertEquals(conference, CallWindowTest.label(CallWindowTest.waitForRow(conference, ".end-button"), 0));

        CallWindowTest.press(conference, ".end-button");
        CallWindowTest.waitFor(() -> CallWindowTest.partyState(ALICE, id, "1003").isEmpty());
        CallWindowTest.stub("/stub/hangup?from=5550551");
    }
}
