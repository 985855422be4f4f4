import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.transport.Connection;
import com.alrotix.finesseclient.model.SettingsModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

import stubs.finesse.FinesseStandIn;
import stubs.settings.SettingsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

/**
 * The connection checker (issue 5, job 8): Sara, a UCCX supervisor, works through a Finesse server that stops answering
 * and answers again. The server she logs in to is 127.0.0.3 (the secondary's address, normally down), here a relay to
 * the Finesse stand-in that the test can cut; the notifications come straight from 127.0.0.2.
 */
class MainWindowReconnectTest {

    static final String SARA = "5003:sara123";
    static final Relay RELAY = new Relay();

    @BeforeAll
    static void logIn() throws Exception {
        MainWindowTest.serve(SettingsServer::start);
        MainWindowTest.serve(FinesseStandIn::start);
        // The relay must listen before login, since the first server is its address.
        RELAY.start();
        SettingsModel model = MainWindowTest.companySettings("UCCX01");
        model.setVersion("12");
        model.setFinesseServer1("127.0.0.3");
        model.setLiveDataServer1("127.0.0.2");
        model.setFinesseServer2("");
        model.setLiveDataServer2("");
        MainWindowTest.logIn(model, "5003", "sara123", "1003");
    }

    @AfterAll
    static void stop() {
        // autoCheckException was switched off by logIn.
        RELAY.stop();
        WaitForAsyncUtils.autoCheckException = true;
    }

    @Test
    void whenTheServerStopsAnsweringTheBannerShowsAndTheAgentIsReconnected() throws Exception {
        // Kept to show that reconnecting builds a new Connection.
        Connection before = ConnectionManager.getConnection();
        MainWindowTest.ROBOT.clickOn("#callNumber").write("5551234").clickOn("#callButton");
        MainWindowTest.waitFor(() -> MainWindowTest.user(SARA).contains("<state>TALKING</state>"));
        // The call window is the first other window; the supervisor window makes two.
        MainWindowTest.waitFor(() -> MainWindowTest.otherWindows() == 1);
        // the supervisor window opens from the team button
        MainWindowTest.ROBOT.rightClickOn("#teamButton");
        MainWindowTest.waitFor(() -> MainWindowTest.otherWindows() == 2);

        // Closing the listeners and relayed sockets drops the agent's open connections.
        RELAY.stop();
        MainWindowTest.waitFor(() -> MainWindowTest.front().getId().equals("disconnectedPanel"));
        assertEquals("Disconnected, trying to reconnect", MainWindowTest.label("#statusPanel"));
        assertFalse(MainWindowTest.otherWindowShowing());

        // the call ends while the agent is away; then the server answers again
        MainWindowTest.stub("/stub/hangup?from=5551234");
        // Binds the same ports again; setReuseAddress lets this succeed while old sockets linger.
        RELAY.start();
        MainWindowTest.waitFor(() -> MainWindowTest.front().getId().equals("mainContent"));
        assertEquals("Connected to 127.0.0.3 as Sara", MainWindowTest.label("#statusPanel"));
        assertNotSame(before, ConnectionManager.getConnection());

        // the new connection's events reach the main window, which it knows
        MainWindowTest.choose("Not Ready - Meeting");
        MainWindowTest.waitFor(() -> MainWindowTest.user(SARA).contains("<reasonCodeId>13</reasonCodeId>"));
        MainWindowTest.waitFor(() -> "Not Ready - Meeting".equals(MainWindowTest.stateBox().getValue()));
        // The field is private, so it is read by reflection; non-null shows the new connection was
        // wired to the main window.
        Field mainController = Connection.class.getDeclaredField("mainController");
        mainController.setAccessible(true);
        assertNotNull(mainController.get(ConnectionManager.getConnection()));

        MainWindowTest.ROBOT.clickOn("#logoutButton").clickOn(MainWindowTest.button("End of shift"));
        MainWindowTest.waitFor(() -> MainWindowTest.state(SARA).equals("LOGOUT"));
    }

    /** a TCP relay from 127.0.0.3 to the Finesse stand-in (REST and real-time ports) that can be cut */
    static class Relay {
        /**
         * Every listener and relayed socket, guarded by the Relay's monitor; stop closes and
         * clears them.
         */
        final List<java.io.Closeable> open = new ArrayList<>();

        synchronized void start() throws IOException {
            for (int port : new int[]{8082, 9080}) {
                ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress("127.0.0.3", port));
                open.add(server);
                // The loop ends when stop closes the listener: accept throws, and daemon swallows
                // the IOException.
                daemon(() -> {
                    while (true) {
                        Socket in = server.accept();
                        Socket out = new Socket("127.0.0.2", port);
                        // Inside the lambda, this is the enclosing Relay, so this lock is the same
                        // one start and stop hold.
                        synchronized (this) {
                            open.add(in);
                            open.add(out);
                        }
                        // One pump per direction; when either side ends, both sockets are closed,
                        // which ends the other pump too.
                        daemon(() -> in.getInputStream().transferTo(out.getOutputStream()), in, out);
                        daemon(() -> out.getInputStream().transferTo(in.getOutputStream()), in, out);
                    }
                });
            }
        }

        synchronized void stop() {
            for (java.io.Closeable c : open) {
                close(c);
            }
            // Cleared so the next start begins with an empty list and stop never closes a socket
            // twice.
            open.clear();
        }

        /**
         * Like Runnable, but may throw IOException.
         */
        interface Work {
            void run() throws IOException;
        }

        /**
         * Daemon threads do not keep the JVM alive after the tests; closeAfter is closed once work
         * returns or throws IOException.
         */
        static void daemon(Work work, java.io.Closeable... closeAfter) {
            Thread thread = new Thread(() -> {
                try {
                    work.run();
                } catch (IOException e) {
                    // cut
                }
                for (java.io.Closeable c : closeAfter) {
                    close(c);
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * Ignoring the failure lets stop go on through the rest of the list.
         */
        static void close(java.io.Closeable c) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
