/*
 * One test drives an agent through login, READY, an outgoing call and logout over REST, and checks
 * that each step comes back as an XMPP event. startFinesse sets the two javax.net.ssl trust store
 * properties, keeping their earlier values in before, and starts FinesseStandIn; restoreSettings
 * puts those values back after all tests. The XMPP listeners fill two queues, and next reads them
 * in order, skipping events that do not match.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrotix.finesseclient.FinesseService;
import com.alrotix.finesseclient.XMPPService;
import com.alrotix.finesseclient.impl.FinesseRESTService;
import com.alrotix.finesseclient.impl.TCPXMPPService;
import com.alrotix.finesseclient.model.Dialog;
import com.alrotix.finesseclient.model.DialogState;
import com.alrotix.finesseclient.model.State;
import com.alrotix.finesseclient.model.User;

import stubs.finesse.FinesseStandIn;

/** The finesseclient library's job against the Finesse stand-in: an agent logs in, goes READY and calls out, and hears it over XMPP. */
class FinesseClientTest {

    // the truststore the Finesse stand-in writes: the XMPP connection takes STARTTLS with it
    private static final String[][] SETTINGS = {
            {"javax.net.ssl.trustStore", "/tmp/standins/xmpp-truststore.p12"},
            {"javax.net.ssl.trustStorePassword", "changeit"}};

    /**
     * Index i holds the value that property SETTINGS[i][0] had before startFinesse set it, or null
     * if it was unset.
     */
    private static final String[] before = new String[SETTINGS.length];

    @BeforeAll
    static void startFinesse() throws Exception {
        for (int i = 0; i < SETTINGS.length; i++) {
            before[i] = System.getProperty(SETTINGS[i][0]);
            System.setProperty(SETTINGS[i][0], SETTINGS[i][1]);
        }
        // A BindException from start means the ports are already taken; the test prints it and
        // goes on against whatever serves them.
        try {
            FinesseStandIn.start();
        } catch (java.net.BindException e) {
            System.out.println("Finesse stand-in already served here: " + e);
        }
    }

    @AfterAll
    static void restoreSettings() {
        for (int i = 0; i < SETTINGS.length; i++) {
            // clearProperty is needed for a property that had no value, since System.setProperty
            // rejects a null value with NullPointerException.
            if (before[i] == null) {
                System.clearProperty(SETTINGS[i][0]);
            } else {
                System.setProperty(SETTINGS[i][0], before[i]);
            }
        }
    }

    @Test
    void loginStateChangeAndCallArriveAsXmppEvents() throws Exception {
        FinesseService finesse = new FinesseRESTService("127.0.0.2", 8082, "5004", "dan123");
        XMPPService xmpp = new TCPXMPPService("127.0.0.2", 5222, "5004", "dan123");
        BlockingQueue<User> users = new LinkedBlockingQueue<>();
        BlockingQueue<Dialog> dialogs = new LinkedBlockingQueue<>();
        xmpp.addUserEventListener(users::add);
        xmpp.addDialogEventListener(dialogs::add);
        // Listeners come before connect and subscribe, and all three before login, so the events
        // the REST requests cause are queued.
        xmpp.connect();
        xmpp.subscribe();
        try {
            // 202 is the status every REST call in this test must return.
            assertEquals(202, finesse.login("1004"));
            assertEquals(202, finesse.changeState(State.READY, null));
            next(users, user -> user.getState() == State.READY);
            assertEquals("1004", finesse.getUser().getExtension());

            assertEquals(202, finesse.call(1004, "5551234"));
            Dialog call = next(dialogs, dialog -> dialog.getState() == DialogState.ACTIVE);
            assertEquals("5551234", call.getToAddress());
            assertEquals(202, finesse.end(Integer.parseInt(call.getId()), 1004));
            // The DROPPED event must carry the id of the call just ended, so a DROPPED event of
            // another dialog does not count.
            next(dialogs, dialog -> dialog.getId().equals(call.getId()) && dialog.getState() == DialogState.DROPPED);

            assertEquals(202, finesse.logout(null));
            next(users, user -> user.getState() == State.LOGOUT);
        } finally {
            // disconnect runs even when an assertion fails, so the XMPP connection does not
            // outlive the test.
            xmpp.disconnect();
        }
    }

    /** the first event within 10 s that matches, the events before it passed over */
    private static <T> T next(BlockingQueue<T> events, Predicate<T> wanted) throws InterruptedException {
        while (true) {
            T event = events.poll(10, TimeUnit.SECONDS);
            // The test fails after 10 seconds with no event at all; the limit is per event, not
            // for the whole search.
            assertNotNull(event, "no such event within 10 s");
            if (wanted.test(event)) {
                return event;
            }
        }
    }
}
