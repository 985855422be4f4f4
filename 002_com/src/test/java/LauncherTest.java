/*
 * Each test prepares a work folder in a JUnit temp directory, runs the Launcher there in a
 * separate JVM through Child, and checks what Child prints. Child waits until #btnClose is
 * visible, prints each item of #lstMessages after MSG, prints whether #btnLogin is disabled, then
 * fires Launch or Close and lets its handler end the process. messages keeps only the MSG lines,
 * while writeAgentJar and writeSettingsXml place files in the working directory and SettingsServer
 * and SftpServer are started or stopped per test.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import stubs.settings.SettingsServer;
import stubs.sftp.SftpServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Launcher works in its working directory, so each test runs it in a child JVM started in a temp folder
 * (Child below), where TestFX waits for it to finish, prints its messages and presses Launch or Close.
 */
class LauncherTest {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("bundle.lang");

    /**
     * JUnit gives each test its own directory, so the work, home and out.txt of one test never
     * reach another.
     */
    @TempDir
    Path dir;

    @AfterAll
    static void stopStandIns() throws Exception {
        SftpServer.stop();
        SettingsServer.stop();
    }

    @Test
    void startWithoutAgentJarOffersOnlyClose() throws Exception {
        // No Agent.jar is written, so after the welcome line the only message expected is error2,
        // and Launch must be disabled.
        List<String> out = runLauncher("close");

        assertEquals(List.of(bundle.getString("welcome"), bundle.getString("error2")), messages(out));
        assertTrue(out.contains("LAUNCH disabled"));
    }

    @Test
    void updateInstallsNewerVersionFromWallboard() throws Exception {
        SettingsServer.start();
        SftpServer.start();
        // Version 1.0 under UCCX01 must be shown as 1.000 against a newer 1.100; after the update,
        // work must hold a new Agent.jar and release-notes.txt, with the temp and recovery folders
        // gone.
        writeAgentJar("1.0", false);
        writeSettingsXml("UCCX01");

        List<String> msgs = messages(runLauncher("close"));

        assertTrue(msgs.contains(bundle.getString("currentVersionIs") + " : 1.000"));
        assertTrue(msgs.contains(bundle.getString("latestVersionIs") + " : 1.100"));
        assertTrue(msgs.contains(bundle.getString("downloading") + " release-notes.txt..."));
        assertTrue(msgs.contains(bundle.getString("backingUpFiles")));
        assertTrue(msgs.contains(bundle.getString("agentUpdated")));
        assertTrue(Files.exists(dir.resolve("work/release-notes.txt")));
        assertTrue(Files.exists(dir.resolve("work/Agent.jar")));
        assertFalse(Files.exists(dir.resolve("work/temp")));
        assertFalse(Files.exists(dir.resolve("work/recovery")));
    }

    @Test
    void upToDateWhenNoNewerVersion() throws Exception {
        SettingsServer.start();
        SftpServer.start();
        // Version 1.1 under UCCE01 must be reported as up to date, with no newer version found.
        writeAgentJar("1.1", false);
        writeSettingsXml("UCCE01");

        List<String> msgs = messages(runLauncher("close"));

        assertTrue(msgs.contains(bundle.getString("agentUpToDate")));
        assertFalse(msgs.contains(bundle.getString("newerVersionFound")));
    }

    @Test
    void needsWallboardWhenNoUpdateServerAnswers() throws Exception {
        SettingsServer.start();
        // SftpServer is stopped while SettingsServer runs, so the messages must include
        // needsWallboard and end with readyForLunch.
        SftpServer.stop();
        writeAgentJar("1.0", false);
        writeSettingsXml("UCCX01");

        List<String> msgs = messages(runLauncher("close"));

        assertTrue(msgs.contains(bundle.getString("needsWallboard")));
        assertEquals(bundle.getString("readyForLunch"), msgs.get(msgs.size() - 1));
    }

    @Test
    void launchStartsAgentJarAndExits() throws Exception {
        // No servers are started here; launched.txt appears only once the started agent has run,
        // so the test polls for it up to 300 times 100 ms, about 30 seconds.
        writeAgentJar("1.0", true);

        List<String> out = runLauncher("launch");

        assertTrue(out.contains("LAUNCH enabled"));
        Path launched = dir.resolve("work/launched.txt");
        for (int i = 0; i < 300 && !Files.exists(launched); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(launched));
    }

    /** Runs the Launcher in dir/work and returns the child's output; the child must exit by itself. */
    private List<String> runLauncher(String button) throws Exception {
        Files.createDirectories(dir.resolve("work"));
        // The child gets this JVM's java binary and class path, a user.home under dir/home and
        // dir/work as working directory; its stdout and stderr go together into dir/out.txt.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + dir.resolve("home"), "-cp", System.getProperty("java.class.path"), Child.class.getName(), button)
                .directory(dir.resolve("work").toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        boolean exited = process.waitFor(90, TimeUnit.SECONDS);
        // destroyForcibly matters only when the 90 second wait ran out; out.txt is read afterwards
        // so a failed assertion can show what the child printed.
        process.destroyForcibly();
        List<String> out = Files.readAllLines(dir.resolve("out.txt"));
        assertTrue(exited, "launcher did not exit:\n" + String.join("\n", out));
        // CLICKED shows that Child got as far as choosing a button, not only that the process
        // ended.
        assertTrue(out.contains("CLICKED"), String.join("\n", out));
        return out;
    }

    private static List<String> messages(List<String> out) {
        List<String> msgs = new ArrayList<>();
        for (String line : out) {
            if (line.startsWith("MSG ")) {
                msgs.add(line.substring(4));
            }
        }
        return msgs;
    }

    private void writeSettingsXml(String companyCode) throws IOException {
        Files.createDirectories(dir.resolve("work"));
        Files.writeString(dir.resolve("work/Settings.xml"), "<settings><companyCode>" + companyCode
                + "</companyCode><licencePort>127.0.0.6:8090</licencePort></settings>");
    }

    /** An Agent.jar of the given version; a runnable one writes launched.txt beside itself. */
    private void writeAgentJar(String version, boolean runnable) throws IOException {
        Files.createDirectories(dir.resolve("work"));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        // A non-runnable jar holds only the manifest, with its version in Implementation-Version
        // and no Main-Class.
        if (runnable) {
            manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Agent.class.getName());
        }
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("work/Agent.jar")), manifest)) {
            if (runnable) {
                // The binary name of the nested class, LauncherTest$Agent, plus .class serves both
                // as the jar entry and as the resource path on the test class path.
                String name = Agent.class.getName() + ".class";
                jar.putNextEntry(new JarEntry(name));
                try (InputStream in = LauncherTest.class.getResourceAsStream("/" + name)) {
                    in.transferTo(jar);
                }
            }
        }
    }

    /** The agent a runnable test Agent.jar holds. */
    public static class Agent {
        public static void main(String[] args) throws IOException {
            // With the jar as its whole class path, resolveSibling puts launched.txt in the folder
            // holding Agent.jar, which is where the test looks.
            Files.writeString(Paths.get(System.getProperty("java.class.path")).resolveSibling("launched.txt"), "launched");
        }
    }

    /** Runs in the child JVM: starts Launcher, waits for it to finish its work, prints its messages, presses args[0]. */
    public static class Child {
        public static void main(String[] args) throws Exception {
            FxToolkit.registerPrimaryStage();
            FxToolkit.setupApplication(Launcher::new);
            FxRobot robot = new FxRobot();
            // The Close button becoming visible is taken as the sign that the Launcher has
            // finished its work.
            WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> robot.lookup("#btnClose").query().isVisible());
            // Pending FX events run first, so updates to the message list are in place before it
            // is read.
            WaitForAsyncUtils.waitForFxEvents();
            ListView<String> list = robot.lookup("#lstMessages").queryListView();
            for (String message : list.getItems()) {
                System.out.println("MSG " + message);
            }
            Node launch = robot.lookup("#btnLogin").query();
            System.out.println("LAUNCH " + (launch.isDisabled() ? "disabled" : "enabled"));
            // An args[0] of launch picks #btnLogin; any other value picks #btnClose.
            Button button = robot.lookup(args[0].equals("launch") ? "#btnLogin" : "#btnClose").queryButton();
            System.out.println("CLICKED");
            // as Application.launch does, keep the JVM until the FX platform ends: the handlers end it
            Thread fxThread = WaitForAsyncUtils.asyncFx(Thread::currentThread).get();
            Platform.runLater(button::fire);
            fxThread.join();
        }
    }
}
