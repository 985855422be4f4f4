import java.io.File;
import java.nio.file.Files;

import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.DesktopAgent;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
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
import stubs.settings.SettingsServer;
import stubs.wallboard.WallboardStandIn;

import static org.junit.jupiter.api.Assertions.assertTrue;

// The team jobs as a UCCX supervisor runs them, from the program's start against the stand-ins.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TeamJobsTest extends FxRobot {

    @BeforeAll
    static void startProgram() throws Exception {
        File home = Files.createTempDirectory("team-home").toFile();
        System.setProperty("user.home", home.getPath());
        serve(SettingsServer::start);
        serve(FinesseStandIn::start);
        serve(WallboardStandIn::start);
        // the settings page's Get for the UCCX company, with the team typed in
        SettingsModel model = new SettingsRESTService().getUserSettings("UCCX01", "", "", "", "", "", "", "127.0.0.6:8090");
        model.setTeam("");
        Settings.saveSettings(model);
        FxToolkit.registerPrimaryStage();
        FxToolkit.setupApplication(DesktopAgent.class);
    }

    interface Start {
        void start() throws Exception;
    }

    /** starts a stand-in; one already serving its address on this machine is used as it is */
    static void serve(Start standIn) throws Exception {
        try {
            standIn.start();
        } catch (java.net.BindException e) {
            System.out.println("stand-in already served here: " + e);
        }
    }

    @AfterAll
    static void stopStandIns() throws Exception {
        WallboardStandIn.stop();
    }

    @Test
    @Order(1)
    void teamTab() throws Exception {
        clickOn("#agentId").write("sara");
        clickOn("#password").write("sara123");
        clickOn("#extension").write("1003");
        clickOn("#loginButton");
        WaitForAsyncUtils.waitFor(120, java.util.concurrent.TimeUnit.SECONDS, () -> lookup("#teamButton").tryQuery().isPresent());
        clickOn("#teamButton");
        Thread.sleep(3000);
        new ProcessBuilder("import", "-window", "root", "/tmp/team-shot1.png").inheritIO().start().waitFor();
    }
}
