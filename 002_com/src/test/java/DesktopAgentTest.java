import java.io.File;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.DesktopAgent;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.DialogPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

import javax.json.Json;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * DesktopAgent's start (issue 3, job 1). Also holds what the DesktopAgent tests share: the temp home the program
 * keeps its files in (Settings, LoginCredentials, Screen, the lock, the logs: PlatformUtil puts them under user.home),
 * the start as DesktopAgent.main does it, and settings written through the program's own Settings.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class DesktopAgentTest extends FxRobot {

    public static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang");

    static {
        useTempHome();
    }

    /** one temp home for the DesktopAgent tests of this JVM, set before the program's classes read user.home */
    public static Path useTempHome() {
        String home = System.getProperty("desktopagent.test.home");
        if (home == null) {
            try {
                home = Files.createTempDirectory("desktopagent-home").toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("desktopagent.test.home", home);
            System.setProperty("user.home", home);
            File dir = new File(home);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(dir)));
        }
        return Paths.get(home);
    }

    /** DesktopAgent started on the primary stage, as the JavaFX launcher starts it */
    /** waits until a node of the query is shown, looked up on the JavaFX thread (a page it builds meanwhile is not read) */
    static void waitForShown(String query, int seconds) throws Exception {
        WaitForAsyncUtils.waitFor(seconds, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> new FxRobot().lookup(query).tryQuery().isPresent()).get());
    }

    public static Stage startAgent() throws Exception {
        Stage stage = FxToolkit.registerPrimaryStage();
        FxToolkit.setupApplication(DesktopAgent::new);
        // a window shown and hidden before (the call window) may keep the focus when no window manager gives it back
        FxToolkit.setupStage(Stage::requestFocus);
        return stage;
    }

    /** the Settings file as the settings page saves it, from a company's JSON as the settings server sends it */
    public static void saveSettings(String json) throws Exception {
        PlatformUtil.getFileOnDefaultDir("Settings").getParentFile().mkdirs();
        Settings.saveSettings(new SettingsModel(Json.createReader(new StringReader(json)).readObject()));
    }

    @Test
    @Order(1)
    void secondInstanceIsRefusedWithTheAlert() throws Exception {
        File lockFile = PlatformUtil.getFileOnDefaultDir("AlrotixDesktopAgent.lock");
        Assumptions.assumeFalse(heldByThisJvm(lockFile), "DesktopAgent already started in this JVM");
        Process first = startFirstInstance(lockFile);
        int[] exitStatus = {-1};
        Throwable[] stopped = {null};
        // System.exit(1) after the alert would end the test JVM: record it instead (Java 17 still allows this)
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            FxToolkit.registerPrimaryStage();
            Platform.runLater(() -> {
                try {
                    new DesktopAgent().start(new Stage());
                } catch (Throwable t) {
                    stopped[0] = t;
                }
            });
            waitForShown(".dialog-pane .button", 20);
            DialogPane alert = lookup(".dialog-pane").queryAs(DialogPane.class);
            assertEquals(BUNDLE.getString("alreadyRunning"), alert.getHeaderText());
            assertEquals(BUNDLE.getString("alreadyRunningMessage"), alert.getContentText());
            clickOn(lookup(".dialog-pane .button").queryButton());
            WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> stopped[0] != null);
        } finally {
            System.setSecurityManager(null);
            first.destroy();
            first.waitFor(10, TimeUnit.SECONDS);
        }
        assertEquals(1, exitStatus[0]);
    }

    @Test
    @Order(2)
    void startMovesLauncherFilesAndOpensLoginPageAtRightEdge() throws Exception {
        // the Launcher leaves new files in temp/ of the working directory
        Path temp = Paths.get("temp");
        Path moved = Paths.get("DesktopAgentTest-launcher.txt");
        Files.createDirectories(temp);
        Files.write(temp.resolve(moved), "new".getBytes());
        try {
            Stage stage = startAgent();

            assertEquals("new", new String(Files.readAllBytes(moved)));
            assertFalse(Files.exists(temp));
            Rectangle2D screen = Screen.getPrimary().getVisualBounds();
            assertTrue(stage.isShowing());
            assertEquals(BUNDLE.getString("alrotixAgent"), stage.getTitle());
            assertEquals(screen.getMaxX() - 375, stage.getX());
            assertEquals(10, stage.getY());
            assertEquals(BUNDLE.getString("loginButton"), lookup("#loginButton").queryButton().getText());
            assertTrue(PlatformUtil.getFileOnDefaultDir("Screen").exists());
        } finally {
            Files.deleteIfExists(moved);
        }
    }

    private static boolean heldByThisJvm(File lockFile) throws Exception {
        if (!lockFile.exists()) {
            return false;
        }
        try (FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel(); FileLock lock = channel.tryLock()) {
            return false;
        } catch (OverlappingFileLockException e) {
            return true;
        }
    }

    // the first instance as a user starts it (JavaFX on the module path, same home), back once it holds the lock
    private static Process startFirstInstance(File lockFile) throws Exception {
        List<String> modules = new ArrayList<>();
        List<String> classes = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            (entry.contains("openjfx") ? modules : classes).add(entry);
        }
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("--add-")).toList());
        command.add("--module-path");
        command.add(String.join(File.pathSeparator, modules));
        command.add("--add-modules=javafx.controls,javafx.fxml,javafx.web,javafx.swing,javafx.media");
        command.add("-Duser.home=" + System.getProperty("user.home"));
        command.add("-cp");
        command.add(String.join(File.pathSeparator, classes));
        command.add(DesktopAgent.class.getName());
        Process first = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("user.home"), "first-instance.log")).start();
        for (int i = 0; i < 600 && first.isAlive(); i++) {
            if (lockFile.exists()) {
                try (FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel(); FileLock lock = channel.tryLock()) {
                    if (lock == null) {
                        return first;
                    }
                }
            }
            Thread.sleep(100);
        }
        first.destroy();
        throw new IllegalStateException("the first instance did not take the lock");
    }
}
