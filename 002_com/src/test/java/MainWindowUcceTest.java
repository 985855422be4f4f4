/*
 * Drives a UCCE agent's main window through MainWindowTest helpers, against the settings and
 * Finesse stub servers, in two ordered tests that share one login. Before logging in, the setup
 * sets the oldest-in-queue thresholds to 1 and 3600 seconds. It also starts a background thread
 * that races the login and empties the LOGOUT reason list as soon as fresh reason codes appear.
 * The first test checks the timers, the local queue table and the oldest-call panel while one call
 * is queued and after it hangs up. The second relies on the emptied list to log out with reason
 * code -1.
 */
import java.util.List;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.model.ReasonCodes;
import com.alrotix.desktopagent.model.QueueLocal;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.util.WaitForAsyncUtils;

import stubs.finesse.FinesseStandIn;
import stubs.settings.SettingsServer;

import static org.junit.jupiter.api.Assertions.assertTrue;


/**
 * The main window of a UCCE agent (Alice): the dashboard from the local counters and the Queues, and the logout when
 * the server has no logout reasons.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowUcceTest {

    /**
     * Credentials in "agentId:password" form, passed to MainWindowTest.state and user to read this
     * agent's Finesse record.
     */
    static final String ALICE = "5001:alice123";

    @BeforeAll
    static void logIn() throws Exception {
        MainWindowTest.serve(SettingsServer::start);
        MainWindowTest.serve(FinesseStandIn::start);
        SettingsModel model = MainWindowTest.companySettings("UCCE01");
        // A one-second first threshold lets a freshly queued call cross it within the test, while
        // 3600 keeps the second threshold out of reach.
        model.setOldestinqthreshold("1");
        model.setOldestinqthreshold2("3600");
        // a server without logout reasons: the reasons the login retrieves are dropped as soon as it has them
        ReasonCodes before = ApplicationContext.getReasonCodes();
        Thread dropLogoutReasons = new Thread(() -> {
            try {
                // Compares by identity, so the loop ends only once getReasonCodes returns a
                // different object from the one captured before login.
                while (ApplicationContext.getReasonCodes() == before) {
                    Thread.sleep(1);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread without clearing anything.
                return;
            }
            ApplicationContext.getReasonCodes().getReasonCode("LOGOUT").clear();
        });
        // As a daemon, a thread still polling cannot keep the JVM alive after the tests.
        dropLogoutReasons.setDaemon(true);
        dropLogoutReasons.start();
        MainWindowTest.logIn(model, "5001", "alice123", "1001");
        // Waits at most one second after login for the clearing, then the setup goes on either
        // way.
        dropLogoutReasons.join(1000);
    }

    @AfterAll
    static void restore() {
        // Turns TestFX's automatic rethrow of asynchronous FX exceptions back on for test classes
        // run after this one.
        WaitForAsyncUtils.autoCheckException = true;
    }

    @Test
    @Order(1)
    void dashboardFromTheLocalCountersAndTheQueues() throws Exception {
        // Both clocks leaving "00:00" shows the login and time-in-state labels are ticking.
        MainWindowTest.waitFor(() -> !"00:00".equals(MainWindowTest.label("#loginTimeValue")) && !"00:00".equals(MainWindowTest.label("#timeInStateValue")));
        MainWindowTest.waitFor(() -> localQueues().equals(List.of("Sales 0", "Support 0")));

        // An outside number calls 7001, which the next wait expects to show up as a call queued in
        // Sales.
        MainWindowTest.stub("/stub/call?from=5559101&to=7001");
        MainWindowTest.waitFor(() -> "1".equals(MainWindowTest.label("#callInQueuesValue")) && localQueues().equals(List.of("Sales 1", "Support 0")));
        // the oldest call waits some seconds: past the first threshold (1 s), far from the second (1 h)
        MainWindowTest.waitFor(() -> MainWindowTest.panel("#oldestInQueuePanel").contains("orange-background"));
        String oldest = MainWindowTest.label("#oldestInQueueValue");
        // The labels are zero-padded "mm:ss", so string order matches time order: "00:05" passes
        // (at least "00:01", below "01:00"), while "01:10" would fail.
        assertTrue(oldest.compareTo("00:01") >= 0 && oldest.compareTo("01:00") < 0, oldest);
        MainWindowTest.stub("/stub/hangup?from=5559101");
        MainWindowTest.waitFor(() -> "0".equals(MainWindowTest.label("#callInQueuesValue")) && MainWindowTest.panel("#oldestInQueuePanel").contains("transparent-background"));
    }

    @Test
    @Order(2)
    void withoutLogoutReasonsSignOutLogsOutWithoutAReason() throws Exception {
        // With no LOGOUT reasons left, no reason is chosen here.
        MainWindowTest.ROBOT.clickOn("#logoutButton");
        MainWindowTest.waitFor(() -> MainWindowTest.state(ALICE).equals("LOGOUT"));
        // The agent's record must show -1 as the reason code id.
        assertTrue(MainWindowTest.user(ALICE).contains("<reasonCodeId>-1</reasonCodeId>"));
        DesktopAgentTest.waitForShown("#loginButton", 30);
    }

    @SuppressWarnings("unchecked")
    static List<String> localQueues() {
        // Reads the table's items directly and formats each as name, space, count, for example
        // "Sales 1".
        return ((TableView<QueueLocal>) MainWindowTest.ROBOT.lookup("#myQueuesTableLocal").query()).getItems().stream()
                .map(q -> q.getName() + " " + q.getCallsInQueue()).toList();
    }
}
