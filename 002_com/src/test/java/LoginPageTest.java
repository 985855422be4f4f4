/*
 * Drives the login page through the TestFX robot against settings whose servers nobody listens on,
 * so no login can succeed. Each test first writes its settings, then starts the agent, then clicks
 * and types. The three tests cover the order of the form's validation messages, the mobile-agent
 * fields and colours a different model brings, and a failed login with remembered credentials that
 * the next start fills back in. Stored credentials are deleted around every test so no test sees
 * another's.
 */
import java.util.concurrent.TimeUnit;

import com.alrotix.desktopagent.model.LoginCredentials;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The login page (issue 3, job 2): its checks, the connection error, remembered credentials. */
class LoginPageTest extends FxRobot {

    static {
        // Runs at class load, ahead of every JUnit callback below.
        DesktopAgentTest.useTempHome();
    }

    // settings that point at no server: nobody listens on 127.0.0.3
    private static final String NO_SERVER = "{\"companycode\":\"NOSERVER\",\"model\":\"%s\",\"ishttps\":false,"
            + "\"fin1\":\"127.0.0.3\",\"fin2\":\"\",\"ld1\":\"127.0.0.3\",\"ld2\":\"\"%s}";

    // a failed login is also handed to the thread's uncaught exception handler, as coded: TestFX must not rethrow it
    @BeforeAll
    static void keepLoginErrorsOnThePage() {
        WaitForAsyncUtils.autoCheckException = false;
    }

    @AfterAll
    static void restore() {
        // Recorded exceptions are dropped before checking is switched back on, so later TestFX
        // calls do not rethrow errors gathered here.
        WaitForAsyncUtils.clearExceptions();
        WaitForAsyncUtils.autoCheckException = true;
    }

    /**
     * Runs both before and after each test.
     */
    @BeforeEach
    @AfterEach
    void noCredentials() {
        LoginCredentials.deleteLoginCredentials();
    }

    @Test
    void checksReportEmptyFieldsInOrder() throws Exception {
        // The first %s is the model; an empty second %s closes the object with only the server
        // fields.
        DesktopAgentTest.saveSettings(String.format(NO_SERVER, "uccx", ""));
        DesktopAgentTest.startAgent();
        assertFalse(lookup("#mobileBox").query().isVisible());

        // Each click reports only the first empty field, in form order: agent id, then password,
        // then extension.
        clickOn("#loginButton");
        assertEquals(message("fillTheAgentId"), error());
        clickOn("#agentId").write("5001").clickOn("#loginButton");
        assertEquals(message("fillThePassword"), error());
        clickOn("#password").write("secret").clickOn("#loginButton");
        assertEquals(message("fillTheExtension"), error());
    }

    @Test
    void ucceShowsMobileAgentWhichNeedsModeAndNumericExternalNumber() throws Exception {
        // The leading comma joins the two colour fields to the object; they are given without '#',
        // and the page styles are expected to hold them with it.
        DesktopAgentTest.saveSettings(String.format(NO_SERVER, "ucce", ",\"backgroundcolor\":\"112233\",\"fontcolor\":\"FFEE00\""));
        DesktopAgentTest.startAgent();
        assertTrue(lookup("#loginPage").query().getStyle().contains("#112233"));
        assertTrue(lookup("#desktopAgent").query().getStyle().contains("#FFEE00"));
        assertTrue(lookup("#mobileBox").query().isVisible());

        clickOn("#agentId").write("5002").clickOn("#password").write("secret").clickOn("#extension").write("1002");
        clickOn("#mobile");
        assertTrue(lookup("#modeBox").query().isVisible());
        clickOn("#loginButton");
        assertEquals(message("pleaseSelectAMode"), error());

        clickOn("#mode").clickOn(message("modeOne"));
        // "12a" fills the field but is not a number.
        clickOn("#external").write("12a").clickOn("#loginButton");
        assertEquals(message("externalNumberMustBeANumber"), error());
    }

    @Test
    void loginWithNoServerShowsConnectionErrorAndRemembersCredentials() throws Exception {
        DesktopAgentTest.saveSettings(String.format(NO_SERVER, "uccx", ""));
        DesktopAgentTest.startAgent();

        clickOn("#agentId").write("5001").clickOn("#password").write("secret").clickOn("#extension").write("1001");
        // Ticking the box before the click is what keeps the credentials, even though this login
        // fails.
        clickOn("#credentials").clickOn("#loginButton");
        // Waits for the failed connection attempt.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> message("errorConnectingToFinesseServer").equals(error()));
        assertFalse(lookup("#loginButton").queryButton().isDisabled());

        // the next start fills the form from the LoginCredentials file
        DesktopAgentTest.startAgent();
        // The password field is read as a TextField, which PasswordField extends.
        assertEquals("5001", lookup("#agentId").queryAs(TextField.class).getText());
        assertEquals("secret", lookup("#password").queryAs(TextField.class).getText());
        assertEquals("1001", lookup("#extension").queryAs(TextField.class).getText());
        assertTrue(lookup("#credentials").queryAs(CheckBox.class).isSelected());
    }

    private String error() {
        return lookup("#errorMessage").queryLabeled().getText();
    }

    /**
     * Messages come from the shared bundle, so the assertions follow its locale.
     */
    private static String message(String key) {
        return DesktopAgentTest.BUNDLE.getString(key);
    }
}
