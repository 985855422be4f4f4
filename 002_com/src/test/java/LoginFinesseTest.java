import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.enums.LicenceCheck;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.State;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import stubs.finesse.FinesseStandIn;
import stubs.settings.SettingsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Login through the Finesse stand-in to the main window (issue 4), with the company settings as Get on the settings
 * page fetches them from the company settings stand-in (HTTP, as the stand-ins serve it: the page's HTTPS box unticked).
 * Each test logs in a different agent of stubs/data/finesse.json.
 */
class LoginFinesseTest extends FxRobot {

    static {
        DesktopAgentTest.useTempHome();
    }

    @BeforeAll
    static void startStandIns() throws Exception {
        SettingsServer.start();
        FinesseStandIn.start();
        // a failed login is also handed to the thread's uncaught exception handler, as coded: TestFX must not rethrow it
        WaitForAsyncUtils.autoCheckException = false;
    }

    @AfterAll
    static void restore() {
        WaitForAsyncUtils.clearExceptions();
        WaitForAsyncUtils.autoCheckException = true;
    }

    @Test
    void uccxAgentLogsInToTheMainWindow() throws Exception {
        companySettings("UCCX01", model -> { });
        Stage stage = logIn("5001", "alice123", "1001");

        assertMainWindow(stage, LicenceCheck.UnableToConnect);
        assertEquals("127.0.0.2", ConnectionManager.getConnection().getCurrentHost().getFinesseServer());
    }

    @Test
    void ucceAgentLogsInToTheMainWindowPastTheLicenceServersRefusal() throws Exception {
        // "Local licence" ticked: the licence check reaches the company settings stand-in, which holds no licences
        companySettings("UCCE01", model -> model.setLicencelocal(true));
        Stage stage = logIn("5002", "bob123", "1002");

        assertMainWindow(stage, LicenceCheck.MaxLicenseExceeded);
        assertFalse(ApplicationContext.getSettings().isUCCX());
    }

    @Test
    void companyUnknownToTheLicenceServerCannotLogIn() throws Exception {
        companySettings("UCCX01", model -> {
            model.setCompanyCode("NOLICENCE");
            model.setLicencelocal(true);
        });
        logIn("5001", "alice123", "1001");

        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS,
                () -> DesktopAgentTest.BUNDLE.getString("noCompanySettings").equals(lookup("#errorMessage").queryLabeled().getText()));
    }

    @Test
    void wrongPasswordShowsTheServersRefusal() throws Exception {
        companySettings("UCCX01", model -> { });
        logIn("5004", "wrong", "1004");

        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS,
                () -> DesktopAgentTest.BUNDLE.getString("loginOrPasswordInvalid").equals(lookup("#errorMessage").queryLabeled().getText()));
        assertTrue(lookup("#loginButton").tryQuery().isPresent());
    }

    @Test
    void secondServerIsUsedWhenTheFirstIsDown() throws Exception {
        // server 1 on 127.0.0.3, where nobody listens; server 2 is the stand-in
        companySettings("UCCX01", model -> {
            model.setFinesseServer1("127.0.0.3");
            model.setLiveDataServer1("127.0.0.3");
            model.setFinesseServer2("127.0.0.2");
            model.setLiveDataServer2("127.0.0.2");
        });
        Stage stage = logIn("5003", "sara123", "1003");

        assertMainWindow(stage, LicenceCheck.UnableToConnect);
        assertEquals("127.0.0.2", ConnectionManager.getConnection().getCurrentHost().getFinesseServer());
    }

    // the company's settings from the settings server, as Get saves them, with the edits the user made on the page
    private static void companySettings(String code, Consumer<SettingsModel> edit) throws Exception {
        SettingsModel model = new SettingsRESTService().getUserSettings(code, "", "", "", "", "", "", "127.0.0.6:8090");
        model.setLicencePort("127.0.0.6:8090");
        model.setIsHttps(false);
        edit.accept(model);
        DesktopAgentTest.saveSettings(model.getJsonString());
    }

    private Stage logIn(String agentId, String password, String extension) throws Exception {
        Stage stage = DesktopAgentTest.startAgent();
        clickOn("#agentId").write(agentId).clickOn("#password").write(password).clickOn("#extension").write(extension);
        clickOn("#loginButton");
        return stage;
    }

    // the main window replaced the login page; the agent is logged in on the server; the licence check ended as coded
    private static void assertMainWindow(Stage stage, LicenceCheck licenceCheck) throws Exception {
        WaitForAsyncUtils.waitFor(90, TimeUnit.SECONDS, () -> "mainPanel".equals(stage.getScene().getRoot().getId()));
        assertNotEquals(State.LOGOUT, ApplicationContext.getUser().getState());
        assertEquals(licenceCheck, ApplicationContext.getLicenceCheck());
    }
}
