import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;

import org.controlsfx.control.NotificationPane;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import stubs.finesse.FinesseStandIn;
import stubs.settings.SettingsServer;
import stubs.wallboard.SupervisorFigures;
import stubs.wallboard.WallboardStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A UCCE supervisor (issue 9, jobs 1 and 5): the Queues tab lists Finesse's queues, and the supervisor window's Update agents
 * and Update skills change agents and skill groups through the unified config API of the Finesse stand-in.
 * Each change is put back, as the stand-in is shared by the tests of this run.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SupervisorUcceTest extends FxRobot {

    static {
        // Runs at class load, before the @BeforeAll below, so the settings the login writes go to
        // the temporary home.
        DesktopAgentTest.useTempHome();
    }

    @BeforeAll
    static void logIn() throws Exception {
        SettingsServer.start();
        FinesseStandIn.start();
        SupervisorFigures.register();
        WallboardStandIn.start();
        // Set to false so that exceptions raised in FX tasks during the waits are not rethrown
        // into the tests; restore sets it back.
        WaitForAsyncUtils.autoCheckException = false;
        // The first PUT logs agent 5001 in on an extension and the second moves it to not ready,
        // the state the queue count below expects.
        SupervisorWindowTest.finesse("PUT", "/User/5001", "5001:alice123", "<User><state>LOGIN</state><extension>1001</extension></User>");
        SupervisorWindowTest.finesse("PUT", "/User/5001", "5001:alice123", "<User><state>NOT_READY</state></User>");
        SupervisorWindowTest.logIn("UCCE01", "5003", "sara123", "1003");
        // The field is shared with SupervisorWindowTest and may still hold that class's stage;
        // clearing it makes openPanel open this session's window.
        SupervisorWindowTest.supervisor = null;
    }

    @AfterAll
    static void restore() {
        // Stays null when no test opened the window, for example when a run stops before
        // openPanel.
        if (SupervisorWindowTest.supervisor != null) {
            SupervisorWindowTest.ROBOT.interact(() -> SupervisorWindowTest.supervisor.hide());
        }
        WaitForAsyncUtils.autoCheckException = true;
    }

    @Test
    @Order(1)
    void queuesTabListsTheQueuesAndCountsTheirAgentsByState() throws Exception {
        clickOn("#queuesButton");
        // Waits until the Sales status is filled before the queue is opened.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !QueuesTabTest.status("Sales").isEmpty());
        // Keeps clicking the Sales row until the queue details pane is visible.
        QueuesTabTest.clickUntil(() -> QueuesTabTest.queue("Sales"), () -> lookup("#qeueueInformation").query().isVisible());
        // Alice and Sara are not ready in Sales
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> "2".equals(lookup("#ElblNotReadyAgents").queryLabeled().getText()));
        assertEquals(DesktopAgentTest.BUNDLE.getString("QD_TalkInt"), lookup("#ElblTalkInt").queryLabeled().getText());
        assertEquals(DesktopAgentTest.BUNDLE.getString("QD_TalkOut"), lookup("#ElblTalkOut").queryLabeled().getText());
        clickOn("#btnBack");
    }

    @Test
    @Order(2)
    void updateAgentsChangesAnAgentsSkillGroups() throws Exception {
        openPanel("#btnUCCEUpdateAgents");
        ListView<String> selected = SupervisorWindowTest.in("#lwUpdateTeamAgentsSkillGroupSelectedSkills").queryListView();
        // Entries read name (id); the panel fills from the server, so the test waits for Support
        // (2) before acting.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> selected.getItems().contains("Support (2)"));

        // Alice (the team's first agent) leaves Support, then joins it again
        interact(() -> selected.getSelectionModel().select("Support (2)"));
        // Down moves the selected group to the available list and saves it; afterwards the agent's
        // config must list only Sales, skillgroup/1.
        clickOn(SupervisorWindowTest.in("#btnUpdateTeamAgentsSkillGroupDownArrow").queryAs(Node.class));
        notified("skillUpdateComplete");
        assertTrue(config("/agent/5001").contains("<skillGroups><skillGroup><refURL>/unifiedconfig/config/skillgroup/1</refURL><name>Sales</name></skillGroup></skillGroups>"));
        ListView<String> available = SupervisorWindowTest.in("#lwUpdateTeamAgentsSkillGroupAvailableSkills").queryListView();
        // The removed group is expected first in the available list.
        assertEquals("Support (2)", available.getItems().get(0));

        interact(() -> available.getSelectionModel().select("Support (2)"));
        // Up adds Support back, restoring the agent's groups for the later tests.
        clickOn(SupervisorWindowTest.in("#btnUpdateTeamAgentsSkillGroupUpArrow").queryAs(Node.class));
        notified("skillUpdateComplete");
        assertTrue(config("/agent/5001").contains("/unifiedconfig/config/skillgroup/2"));
    }

    @Test
    @Order(3)
    void updateAgentsChangesTheDefaultSkillGroupAndAttributes() throws Exception {
        // Tab indexes used here: 1 holds the default skill group, 2 the attributes and 3 the
        // password; reordering the tabs breaks these tests.
        TabPane tabs = SupervisorWindowTest.in("#tbUpdateAgent").queryAs(TabPane.class);
        interact(() -> tabs.getSelectionModel().select(1));
        ComboBox<String> defaults = SupervisorWindowTest.in("#cmbUpdateAgentsDefaultSkill").queryComboBox();
        assertEquals("Sales (1)", defaults.getValue());
        // Choosing in the combo box saves at once, with no button; the config then points the
        // default group at skillgroup/2.
        interact(() -> defaults.getSelectionModel().select("Support (2)"));
        notified("skillUpdateComplete");
        assertTrue(config("/agent/5001").contains("<defaultSkillGroup><refURL>/unifiedconfig/config/skillgroup/2</refURL>"));
        interact(() -> defaults.getSelectionModel().select("Sales (1)"));
        // Reverted to Sales (1) and polled on the server until the default group's refURL is
        // skillgroup/1 again.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> config("/agent/5001").contains("<defaultSkillGroup><refURL>/unifiedconfig/config/skillgroup/1</refURL>"));

        interact(() -> tabs.getSelectionModel().select(2));
        ListView<String> available = SupervisorWindowTest.in("#lwUpdateTeamAgentsAvailableAttributes").queryListView();
        // Attribute entries read name (id) : value.
        interact(() -> available.getSelectionModel().select("ProductSkill (2) : 7"));
        clickOn(SupervisorWindowTest.in("#btnUpdateTeamAgentsAtrributesUpArrow").queryAs(Node.class));
        notified("attributeUpdateComplete");
        // The agent already had Spanish; after Up, both attributes must be selected.
        assertTrue(SupervisorWindowTest.in("#lwUpdateTeamAgentsSelectedAttributes").queryListView().getItems()
                .containsAll(java.util.List.of("Spanish (1) : true", "ProductSkill (2) : 7")));

        ListView<String> selected = SupervisorWindowTest.in("#lwUpdateTeamAgentsSelectedAttributes").queryListView();
        interact(() -> selected.getSelectionModel().select("ProductSkill (2) : 7"));
        clickOn(SupervisorWindowTest.in("#btnUpdateTeamAgentsAttributesDownArrow").queryAs(Node.class));
        notified("attributeUpdateComplete");
        // Down removes the attribute again, leaving the list as it was.
        assertEquals(java.util.List.of("Spanish (1) : true"), selected.getItems());
    }

    @Test
    @Order(4)
    void updateAgentsChangesAPassword() throws Exception {
        TabPane tabs = SupervisorWindowTest.in("#tbUpdateAgent").queryAs(TabPane.class);
        interact(() -> tabs.getSelectionModel().select(3));
        // two different passwords are refused before anything is sent
        clickOn(SupervisorWindowTest.in("#txtPassword").queryAs(Node.class)).write("alice456");
        clickOn(SupervisorWindowTest.in("#txtReenterPassword").queryAs(Node.class)).write("alice457");
        clickOn(SupervisorWindowTest.in("#btnUpdateTeamAgentsUpdatePassword").queryAs(Node.class));
        notified("passwordError");

        // Changes the password and then sets it back; each round proves the change with a GET
        // signed with the new password.
        for (String password : new String[] {"alice456", "alice123"}) {
            interact(() -> {
                // setText inside interact runs on the FX thread and replaces the text typed
                // earlier instead of appending to it.
                SupervisorWindowTest.in("#txtPassword").queryTextInputControl().setText(password);
                SupervisorWindowTest.in("#txtReenterPassword").queryTextInputControl().setText(password);
            });
            clickOn(SupervisorWindowTest.in("#btnUpdateTeamAgentsUpdatePassword").queryAs(Node.class));
            notified("passwordUpdateComplete");
            // Only a request carrying the current password returns the user record with loginId
            // 5001.
            assertTrue(SupervisorWindowTest.finesse("GET", "/User/5001", "5001:" + password, null).contains("<loginId>5001</loginId>"));
        }
    }

    @Test
    @Order(5)
    void updateSkillsAddsAndRemovesASkillGroupsAgent() throws Exception {
        openPanel("#btnUCCEUpdateSkills");
        ComboBox<String> skill = SupervisorWindowTest.in("#cmbUpdateSkillsSkill").queryComboBox();
        assertEquals("Sales (1)", skill.getValue());
        ListView<String> available = SupervisorWindowTest.in("#lwUpdateSkillsAvailableAgents").queryListView();
        ListView<String> selected = SupervisorWindowTest.in("#lwUpdateSkillsSelectedAgents").queryListView();
        // At the start, agent 5004 is the only one outside Sales.
        assertEquals(java.util.List.of("Dan Dole (5004)"), available.getItems());

        interact(() -> available.getSelectionModel().select("Dan Dole (5004)"));
        // The arrow buttons carry no id, so the up arrow is found as a visible button with text ▲
        // whose grandparent is the update skills pane; this skips the buttons of other panels.
        clickOn(SupervisorWindowTest.in(".button").match(b -> "▲".equals(((javafx.scene.control.Button) b).getText()) && b.isVisible()
                && ((Node) b).getParent().getParent() == SupervisorWindowTest.in("#updateSkillsPane").query()).queryAs(Node.class));
        notified("skillUpdatedSuccessfull");
        assertTrue(selected.getItems().contains("Dan Dole (5004)"));
        // The skill group's member list on the server must now include agent 5004.
        assertTrue(config("/skillgroup/1").contains("<agentId>5004</agentId>"));

        interact(() -> selected.getSelectionModel().select("Dan Dole (5004)"));
        clickOn(SupervisorWindowTest.in(".button").match(b -> "▼".equals(((javafx.scene.control.Button) b).getText()) && b.isVisible()
                && ((Node) b).getParent().getParent() == SupervisorWindowTest.in("#updateSkillsPane").query()).queryAs(Node.class));
        notified("skillUpdatedSuccessfull");
        // Moving the agent back restores the group as the test found it.
        assertEquals(java.util.List.of("Dan Dole (5004)"), available.getItems());
    }

    // ---------------------------------------------------------------- helpers

    void openPanel(String button) throws Exception {
        // The first call opens the window with a right click on the team button and stores it in
        // the shared field; later calls reuse it.
        if (SupervisorWindowTest.supervisor == null) {
            rightClickOn("#teamButton");
            WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> (SupervisorWindowTest.supervisor = SupervisorWindowTest.supervisorStage()) != null);
        }
        // a notification covers the panel buttons until it hides
        NotificationPane pane = SupervisorWindowTest.in("#notificationPane").queryAs(NotificationPane.class);
        // Waits up to 10 s for any showing notification to hide.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !pane.isShowing());
        clickOn(SupervisorWindowTest.in(button).queryAs(Node.class));
    }

    /** the notification pane shows the bundle's message */
    static void notified(String key) throws Exception {
        NotificationPane pane = SupervisorWindowTest.in("#notificationPane").queryAs(NotificationPane.class);
        // Both conditions must hold, so a pane still showing an earlier notification with a
        // different text does not count.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> pane.isShowing() && DesktopAgentTest.BUNDLE.getString(key).equals(pane.getText()));
    }

    /** the unified config API of the Finesse stand-in, as the supervisor reads it */
    static String config(String path) throws Exception {
        javax.net.ssl.SSLContext trustAll = javax.net.ssl.SSLContext.getInstance("TLS");
        trustAll.init(null, new javax.net.ssl.TrustManager[] {new javax.net.ssl.X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] c, String a) { }

            public void checkServerTrusted(java.security.cert.X509Certificate[] c, String a) { }

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[0];
            }
        }}, null);
        // Reads the given path under the config API with Basic authentication as the supervisor.
        java.net.http.HttpRequest request = java.net.http.HttpRequest.newBuilder(java.net.URI.create("https://127.0.0.2/unifiedconfig/config" + path))
                .header("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("sara:sara123".getBytes())).build();
        // Builds a new client for each call; the body is returned whatever the status code.
        return java.net.http.HttpClient.newBuilder().sslContext(trustAll).build().send(request, java.net.http.HttpResponse.BodyHandlers.ofString()).body();
    }
}
