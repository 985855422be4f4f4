/*
 * Drives the agent's settings page through TestFX: each test starts the agent with no stored
 * settings file, opens the page, types into its fields and clicks its buttons. It then checks both
 * the on-screen message and what Settings reads back from disk. Fields lower in the scrolling list
 * are brought into view with the mouse wheel by reveal before they are clicked. The text and
 * message helpers compare labels against the shared resource bundle, so the checks follow the
 * bundle's wording.
 */
import java.util.concurrent.TimeUnit;

import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.geometry.Bounds;
import javafx.geometry.VerticalDirection;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import stubs.settings.SettingsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The settings page (issue 3, job 3): Get from the company settings server, the cue-message Save, Update, Back. */
class SettingsPageTest extends FxRobot {

    static {
        // Runs once when the class loads, before any @BeforeEach, so the settings file the tests
        // delete and read lies under the temporary home.
        DesktopAgentTest.useTempHome();
    }

    @BeforeEach
    void openSettingsPage() throws Exception {
        // Removing the stored settings first makes every test begin as a first run; the
        // settingsExists checks in later tests depend on it.
        PlatformUtil.getFileOnDefaultDir("Settings").delete();
        DesktopAgentTest.startAgent();
        clickOn("#settingsButton");
    }

    @Test
    void getSavesTheCompanySettingsAndBackReturnsToLogin() throws Exception {
        SettingsServer.start();
        write("#txtLicencePort", "127.0.0.6:8090");
        clickOn(reveal("#isHttps"));
        clickOn("#txtCompanyCode").write("UCCX01").clickOn("#getSettingsButton");
        // Fetching is asynchronous, so the test polls for up to 30 s until the success label shows
        // the bundle's saved text, and only then reads the file.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> message("settingsSaved").equals(text("#successMessage")));

        SettingsModel saved = Settings.readSettings();
        assertEquals("UCCX01", saved.getCompanyCode().getValue());
        assertTrue(saved.getIsUccx().getValue());
        assertEquals("127.0.0.2", saved.getFinesseServer1().getValue());
        assertEquals("127.0.0.3", saved.getFinesseServer2().getValue());
        assertEquals("127.0.0.6:8090", saved.getLicencePort().getValue());
        assertFalse(saved.getIsHttps().getValue());

        // The cancel button acts as Back: finding the login button proves the window returned to
        // login.
        clickOn("#cancelButton");
        assertTrue(lookup("#loginButton").tryQuery().isPresent());
    }

    @Test
    void unknownCompanyCodeIsReportedAndNothingSaved() throws Exception {
        SettingsServer.start();
        write("#txtLicencePort", "127.0.0.6:8090");
        clickOn("#txtCompanyCode").write("NOSUCH").clickOn("#getSettingsButton");
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> message("companyCodeNotValid").equals(text("#errorMessage")));
        // settingsExists stays false because setup deleted the file and a rejected code must not
        // create it.
        assertFalse(Settings.settingsExists());
    }

    @Test
    void updateWithoutRetrievedSettingsSavesNothing() throws Exception {
        write("#finesseHost1", "127.0.0.2");
        clickOn("#okButton");
        assertEquals(message("retrieveSettingsFirst"), text("#errorMessage"));
        assertFalse(Settings.settingsExists());
    }

    @Test
    void cueMessageSaveWritesTheSettings() throws Exception {
        write("#finesseHost1", "127.0.0.2");
        // ENTER between the two writes puts a newline into the message, which is why the saved
        // value holds a line break; the quotes check that they survive the save and the read.
        clickOn(reveal("#txtCueMessage")).write("Greet the caller").push(javafx.scene.input.KeyCode.ENTER).write("say \"thank you\"");
        clickOn(reveal("#btnIncreaseFont")).clickOn("#btnSaveCueMessage");
        assertEquals(message("settingsSaved"), text("#successMessage"));

        SettingsModel saved = Settings.readSettings();
        assertEquals("Greet the caller\nsay \"thank you\"", saved.getCueMessage().getValue());
        // One click on the increase-font button is expected to give 13.
        assertEquals(13, saved.getCueMessageFontSize().getValue());
        assertEquals("127.0.0.2", saved.getFinesseServer1().getValue());
    }

    @Test
    void savedSettingsGiveTheServersAndPortsTheLoginUses() throws Exception {
        // Writes the JSON straight to the settings file, skipping the page, so defaultSettings is
        // checked on its own; the JSON has no port keys, so the expected 80 is derived by Settings
        // rather than read from the file.
        DesktopAgentTest.saveSettings("{\"companycode\":\"UCCE01\",\"model\":\"ucce\",\"ishttps\":false,\"fin1\":\"127.0.0.2\","
                + "\"fin2\":\"127.0.0.3\",\"ld1\":\"127.0.0.2\",\"ld2\":\"127.0.0.3\",\"configsrv1\":\"127.0.0.2\"}");

        Settings settings = Settings.defaultSettings();
        assertFalse(settings.isUCCX());
        assertEquals(80, settings.getFinessePortReq1());
        assertEquals("127.0.0.2", settings.getFinesseHost1());
        assertEquals("127.0.0.3", settings.getCallManagerHost2());
        assertEquals("127.0.0.2", settings.getConfigsrv1());
        assertFalse(settings.getIsHttps());
    }

    private void write(String field, String text) {
        clickOn(reveal(field)).write(text);
    }

    // scrolls the settings list with the mouse wheel until the node shows
    private Node reveal(String query) {
        // Gives up after 100 wheel steps and returns the node either way.
        Node node = lookup(query).query();
        ScrollPane pane = lookup(".scroll-pane").queryAs(ScrollPane.class);
        // The pointer must be over the pane for the wheel events to scroll it.
        moveTo(pane);
        for (int i = 0; i < 100 && !inside(node, pane); i++) {
            scroll(1, VerticalDirection.DOWN);
        }
        return node;
    }

    private static boolean inside(Node node, ScrollPane pane) {
        Bounds n = node.localToScreen(node.getBoundsInLocal());
        Bounds p = pane.localToScreen(pane.getBoundsInLocal());
        // Only the vertical extent counts, in screen coordinates: with the pane at y 100–500, a
        // node at 480–520 is outside (520 > 500), so reveal scrolls one more step.
        return n.getMinY() >= p.getMinY() && n.getMaxY() <= p.getMaxY();
    }

    private String text(String query) {
        // The node found must be a Labeled, or queryLabeled fails.
        return lookup(query).queryLabeled().getText();
    }

    private static String message(String key) {
        // Keys come from the same bundle the agent shows; a missing key throws
        // MissingResourceException.
        return DesktopAgentTest.BUNDLE.getString(key);
    }
}
