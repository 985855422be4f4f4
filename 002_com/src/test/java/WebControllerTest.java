/*
 * Starts the HTTP server of CimStandIn and registers two things in the shared ApplicationContext:
 * a Settings naming that server as the first CIM server with an empty second one, and a logger. It
 * then builds a WebController on the FX thread and checks that showing "CIM" selects that tab and
 * loads the server's page into the browser view.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javafx.concurrent.Worker;
import javafx.scene.control.TabPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.page.web.WebController;
import com.alrotix.finesseclient.Helper.LoggerHelper;

import stubs.cim.CimStandIn;

/** The CIM window: WebController, with cim1 at the CIM stand-in, shows the CIM tab with the stand-in's page. */
class WebControllerTest extends FxRobot {
    static {
        // A static initialiser runs when the class loads, so this precedes the @BeforeAll setup
        // and every test.
        DesktopAgentTest.useTempHome();
    }

    @BeforeAll
    static void startCim() throws Exception {
        CimStandIn.start();
        Settings settings = new Settings();
        settings.setCimServer1(CimStandIn.HOST + ":" + CimStandIn.PORT);
        settings.setCimServer2("");
        ApplicationContext.getInstance().register(settings);
        ApplicationContext.getInstance().register("logger", new LoggerHelper());
        // TestFX starts the JavaFX toolkit here; asyncFx and the lookups below need it running.
        FxToolkit.registerPrimaryStage();
    }

    @AfterAll
    static void stopCim() throws Exception {
        FxToolkit.cleanupStages();
        CimStandIn.stop();
    }

    @Test
    void showsTheCimTabWithTheServersPage() throws Exception {
        // The controller is built on the FX thread; get() blocks until that finishes and fails the
        // test if the constructor threw.
        WebController web = WaitForAsyncUtils.asyncFx(WebController::new).get();
        assertTrue(web.getIsCIMAvailable());
        interact(() -> web.show("CIM"));

        TabPane pane = lookup(".tab-pane").queryAs(TabPane.class);
        assertEquals("CIM", pane.getSelectionModel().getSelectedItem().getText());
        WebView view = lookup(".browser .web-view").queryAs(WebView.class);
        WebEngine engine = view.getEngine();
        // WebEngine state may only be read on the FX thread, so each poll hops there; if the load
        // has not succeeded within 15 seconds, waitFor throws a TimeoutException.
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> engine.getLoadWorker().getState()).get() == Worker.State.SUCCEEDED);
        assertEquals("http://127.0.0.8:8080" + CimStandIn.PAGE + "?partitionId=1", WaitForAsyncUtils.asyncFx(engine::getLocation).get());
        // The server answers any other path with 404 and an empty body, so this title shows that
        // the page file itself was loaded.
        assertEquals("CIM stand-in", WaitForAsyncUtils.asyncFx(engine::getTitle).get());
    }
}
