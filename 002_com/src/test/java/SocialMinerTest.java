/*
 * Tests the SocialMiner application as one ordered sequence: first that a second start is refused
 * while another process holds the lock file, then the login window's placement and texts, then a
 * rejected and an accepted XMPP login. Class setup saves and replaces the system properties listed
 * in SETTINGS before registering the TestFX primary stage, and teardown puts each one back,
 * clearing those that were unset. Test 2 launches the application into that stage, and tests 3 and
 * 4 type into the window it left open, so the @Order values must be kept. Server logins are
 * counted from the XMPP server's log file by sessionsOnServer.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import HelperClasses.PlatformHelper;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import stubs.finesse.FinesseStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// SocialMiner's jobs in the order a user meets them; from the login window on, one instance runs in this JVM.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SocialMinerTest extends FxRobot {

    /**
     * This is the same bundle the application reads, so the expected texts follow its wording.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("bundle.Resource");

    // the settings of the start command: the XMPP server of the Finesse stand-in and the truststore it writes
    private static final String[][] SETTINGS = {
            {"socialminer.xmpp.server", "127.0.0.2"},
            {"javax.net.ssl.trustStore", "/tmp/standins/xmpp-truststore.p12"},
            {"javax.net.ssl.trustStorePassword", "changeit"}};

    /**
     * Parallel to SETTINGS: slot i holds the value property i had before setup, or null if it was
     * unset.
     */
    private static final String[] before = new String[SETTINGS.length];

    private static Stage stage;

    @BeforeAll
    static void startToolkit() throws Exception {
        for (int i = 0; i < SETTINGS.length; i++) {
            before[i] = System.getProperty(SETTINGS[i][0]);
            // Set before the stage is registered, so they are in place before any application code
            // can read them.
            System.setProperty(SETTINGS[i][0], SETTINGS[i][1]);
        }
        stage = FxToolkit.registerPrimaryStage();
    }

    @AfterAll
    static void restoreSettings() throws Exception {
        FxToolkit.cleanupStages();
        for (int i = 0; i < SETTINGS.length; i++) {
            // A null slot means the property did not exist, so it is cleared; passing null to
            // System.setProperty would throw NullPointerException.
            if (before[i] == null) {
                System.clearProperty(SETTINGS[i][0]);
            } else {
                System.setProperty(SETTINGS[i][0], before[i]);
            }
        }
    }

    @Test
    @Order(1)
    void secondInstanceIsRefusedWithTheAlert() throws Exception {
        // Returns only once the other process holds the lock; otherwise the instance started below
        // could take the lock and open normally.
        Process first = startFirstInstance();
        // One-element arrays let the anonymous manager and the FX lambda write results that the
        // test thread reads afterwards.
        int[] exitStatus = {-1};
        Throwable[] stopped = {null};
        // System.exit(1) after the alert would end the test JVM: record it instead (Java 17 still allows this)
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit from ending the JVM; the exception unwinds out of
                // start and is caught into stopped.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Platform.runLater(() -> {
                try {
                    // Runs on the FX thread, where start must be called; any throwable, including
                    // the exit's SecurityException, is kept in stopped.
                    new SocialMiner().start(new Stage());
                } catch (Throwable t) {
                    stopped[0] = t;
                }
            });
            DesktopAgentTest.waitForShown(".dialog-pane .button", 10);
            DialogPane alert = lookup(".dialog-pane").queryAs(DialogPane.class);
            assertEquals(BUNDLE.getString("alreadyRunning"), alert.getHeaderText());
            assertEquals(BUNDLE.getString("alreadyRunningMessage"), alert.getContentText());
            // Closing the alert is expected to lead to the exit call, which is awaited below
            // through stopped.
            clickOn(lookup(".dialog-pane .button").queryButton());
            WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> stopped[0] != null);
        } finally {
            // Done in finally so that later tests run without the manager even if an assertion
            // above fails; the first process is ended the same way.
            System.setSecurityManager(null);
            first.destroy();
            first.waitFor(10, TimeUnit.SECONDS);
        }
        assertEquals(1, exitStatus[0]);
        assertTrue(stopped[0] instanceof SecurityException);
    }

    @Test
    @Order(2)
    void loginWindowOpensAtTopRightWithBundleTexts() throws Exception {
        // Builds the application into the stage registered in setup, which is why the checks below
        // read that field.
        FxToolkit.setupApplication(SocialMiner::new);
        Rectangle2D screen = Screen.getPrimary().getVisualBounds();
        assertTrue(stage.isShowing());
        // With a 1920-wide visual area the window is expected at x 1604 and y 0, the top right
        // corner.
        assertEquals(screen.getWidth() - 316, stage.getX());
        assertEquals(0, stage.getY());
        assertEquals(BUNDLE.getString("alrotixSocialMiner"), stage.getTitle());
        assertEquals(BUNDLE.getString("socialMiner"), lookup("#lblSocialMiner").queryLabeled().getText());
        assertEquals(BUNDLE.getString("agentId"), lookup("#txtAgentID").queryAs(TextField.class).getPromptText());
        assertEquals(BUNDLE.getString("password"), lookup("#pswPassword").queryAs(TextField.class).getPromptText());
        assertEquals(BUNDLE.getString("loginButton"), lookup("#btnLoginButton").queryButton().getText());
        assertEquals(BUNDLE.getString("createdBy"), lookup("#lblCreatedBy").queryLabeled().getText());
    }

    @Test
    @Order(3)
    void wrongPasswordFailsAsCoded() throws Exception {
        FinesseStandIn.start();
        // Counts first, because the log keeps every login since the server started.
        int sessions = sessionsOnServer("5001");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // stderr is captured because the failed login shows only as exception text the application
        // prints; autoflush true makes each print reach the buffer at once.
        System.setErr(new PrintStream(printed, true));
        try {
            logIn("5001", "wrong");
            WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, () -> printed.toString().contains("not-authorized"));
        } finally {
            // Restored in finally so that a timeout does not leave the test JVM writing into the
            // buffer.
            System.setErr(stderr);
        }
        assertTrue(printed.toString().contains("SASLErrorException"), printed.toString());
        // An unchanged count proves the wrong password added no authenticated session.
        assertEquals(sessions, sessionsOnServer("5001"));
    }

    @Test
    @Order(4)
    void loginReachesTheXmppServer() throws Exception {
        FinesseStandIn.start();
        int sessions = sessionsOnServer("5001");
        logIn("5001", "alice123");
        // Exactly one new session is expected: the count must rise by one from the value read
        // before login.
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, () -> sessionsOnServer("5001") == sessions + 1);
    }

    private void logIn(String agentId, String password) {
        // CONTROL+A selects what an earlier test typed, so the new text replaces it.
        clickOn("#txtAgentID").push(KeyCode.CONTROL, KeyCode.A).write(agentId);
        clickOn("#pswPassword").push(KeyCode.CONTROL, KeyCode.A).write(password);
        clickOn("#btnLoginButton");
    }

    // the sessions prosody has authenticated for the agent since it started, from its log
    private static int sessionsOnServer(String agentId) throws Exception {
        String log = new String(Files.readAllBytes(Paths.get("/tmp/standins/prosody.log")));
        // Counts occurrences by splitting: a log holding the phrase twice splits into three
        // pieces, giving 2; the -1 limit keeps a trailing empty piece, so a phrase at the very end
        // still counts.
        return log.split("Authenticated as " + agentId + "@127.0.0.2", -1).length - 1;
    }

    // the first instance as a user starts it (JavaFX on the module path), back once it holds the lock
    private static Process startFirstInstance() throws Exception {
        List<String> modules = new ArrayList<>();
        List<String> classes = new ArrayList<>();
        // Entries whose path contains openjfx go on the module path and the rest on the class
        // path, so the child starts with JavaFX as modules.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            (entry.contains("openjfx") ? modules : classes).add(entry);
        }
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("--module-path");
        command.add(String.join(File.pathSeparator, modules));
        command.add("--add-modules=javafx.controls,javafx.fxml");
        command.add("-cp");
        command.add(String.join(File.pathSeparator, classes));
        command.add("SocialMiner");
        // inheritIO sends the child's output to this test's console.
        Process first = new ProcessBuilder(command).inheritIO().start();
        File lockFile = PlatformHelper.getFileOnDefaultDir("AlrotixSocialMiner.lock");
        // Polls up to 300 times at 100 ms, about 30 s, and stops early if the child exits.
        for (int i = 0; i < 300 && first.isAlive(); i++) {
            if (lockFile.exists()) {
                // tryLock returning null means another process holds the lock, so the child is up;
                // if this JVM gets the lock instead, leaving the try releases it and polling goes
                // on.
                try (FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel(); FileLock lock = channel.tryLock()) {
                    if (lock == null) {
                        return first;
                    }
                }
            }
            Thread.sleep(100);
        }
        // The child is ended before failing, so no stray instance keeps the lock for the next
        // test.
        first.destroy();
        throw new IllegalStateException("the first instance did not take the lock");
    }

}
