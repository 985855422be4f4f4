import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.customcontrols.agentinformation.AgentInformation;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;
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
import stubs.wallboard.WallboardStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The team jobs as a UCCX supervisor (Sara, team A) runs them from the program's start, against the Finesse and wallboard stand-ins;
// Bob (team A) and Dan (team B) are logged in on their own phones.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TeamJobsTest extends FxRobot {

    static {
        DesktopAgentTest.useTempHome();
    }

    static final String SARA = "5003:sara123";
    static final String BOB = "5002:bob123";
    static final String DAN = "5004:dan123";
    static final FxRobot ROBOT = new FxRobot();

    @BeforeAll
    static void login() throws Exception {
        agentLogsIn(BOB, "1002", "READY");
        agentLogsIn(DAN, "1004", "READY");
        loginAs("UCCX01", "", "sara", "sara123", "1003");
    }

    @AfterAll
    static void logout() throws Exception {
        signOut();
        CallWindowTest.http("PUT", "/finesse/api/User/5002", BOB, "<User><state>LOGOUT</state></User>");
        CallWindowTest.http("PUT", "/finesse/api/User/5004", DAN, "<User><state>LOGOUT</state></User>");
    }

    @Test
    @Order(1)
    void teamTabShowsEachMemberWithStateAndTheCounts() throws Exception {
        clickOn("#teamButton");
        waitFor(() -> "Ready".equals(state("Bob Brown")));
        Pane bob = member("Bob Brown");
        assertTrue(((Label) bob.getChildren().get(4)).getText().matches("\\d\\d:\\d\\d(:\\d\\d)?"), "time in state");
        // the counts and the chart follow the members shown
        waitFor(() -> String.valueOf(count("Ready")).equals(lookup("#lblReadyAgents").queryLabeled().getText())
                && String.valueOf(count("Not Ready")).equals(lookup("#lblNotReadyAgents").queryLabeled().getText()));
        DoughnutChart chart = lookup("#teamChart").queryAs(DoughnutChart.class);
        assertTrue(chart.getData().get(0).getPieValue() > 0, "the ready slice");
        assertNull(member("Dan Dole"), "Dan is in team B");

        // a UCCX supervisor can show all agents (real-time statistics)
        choose(text("showAllAgents"));
        waitFor(() -> member("Dan Dole") != null);
        assertEquals("Ready", state("Dan Dole"));
        interact(() -> lookup("#teamChoiceBox").queryComboBox().getSelectionModel().select("Team A"));
        waitFor(() -> member("Dan Dole") == null && member("Bob Brown") != null);
    }

    @Test
    @Order(2)
    void membersMenuChangesTheAgentsStateAndCallsTheAgent() throws Exception {
        // my own row has no menu; a Ready member's menu has the supervisor's items and the agent's
        assertNull(menuButton("Sara Stone"));
        List<String> items = menuItems("Bob Brown");
        assertEquals(List.of(text("agentInfo"), "Set to Not Ready", text("logoutAgent"), text("callAgent"), text("chat")), items);
        pick("Set to Not Ready");
        waitFor(() -> userState(BOB).equals("NOT_READY"));
        waitFor(() -> "Not Ready".equals(state("Bob Brown")));

        menuItems("Bob Brown");
        pick(text("callAgent"));
        waitFor(() -> CallWindowTest.dialogs(SARA).contains("<toAddress>1002</toAddress>"));
        Matcher id = Pattern.compile("<id>(\\d+)</id>").matcher(CallWindowTest.dialogs(SARA));
        assertTrue(id.find());
        CallWindowTest.http("PUT", "/finesse/api/Dialog/" + id.group(1), SARA,
                "<Dialog><requestedAction>DROP</requestedAction><targetMediaAddress>1003</targetMediaAddress></Dialog>");
        waitFor(() -> !CallWindowTest.dialogs(SARA).contains("<Dialog>"));
    }

    @Test
    @Order(3)
    void agentInformationShowsTheFiguresAndChangesTheState() throws Exception {
        menuItems("Bob Brown");
        pick(text("agentInfo"));
        AgentInformation info = lookup((java.util.function.Predicate<Node>) n -> n instanceof AgentInformation).queryAs(AgentInformation.class);
        waitFor(() -> info.isVisible() && "Bob Brown".equals(((Label) info.lookup("#lblAgentName")).getText()));
        assertFalse(lookup("#teamStates").query().isVisible());
        // Bob is Not Ready: only Go Ready is offered
        waitFor(() -> ((Pane) info.lookup("#paneAgentInfo")).getChildren().contains(info.lookup("#btnGoReady"))
                && !((Pane) info.lookup("#paneAgentInfo")).getChildren().contains(info.lookup("#btnGoNotReady")));
        assertTrue(((Label) info.lookup("#lblAnsweredCalls")).getText().matches("\\d+"));
        assertTrue(((Label) info.lookup("#lblMaxTalkTime")).getText().matches("\\d\\d:\\d\\d(:\\d\\d)?"));
        assertEquals(6, ((com.alrotix.agent.ui.component.LabelBarChart<?, ?>) info.lookup("#totalDurationsChart")).getData().get(0).getData().size());

        clickOn((Button) info.lookup("#btnGoReady"));
        waitFor(() -> userState(BOB).equals("READY"));
        waitFor(() -> ((Pane) info.lookup("#paneAgentInfo")).getChildren().contains(info.lookup("#btnGoNotReady")));

        // Bob logs out: the panel says so instead of the figures
        CallWindowTest.http("PUT", "/finesse/api/User/5002", BOB, "<User><state>LOGOUT</state></User>");
        waitFor(() -> info.lookup("#paneWarningMessage").isVisible() && !info.lookup("#paneAgentInfo").isVisible());
        agentLogsIn(BOB, "1002", "READY");

        clickOn((Button) info.lookup("#btnBack"));
        waitFor(() -> !info.isVisible() && lookup("#teamStates").query().isVisible());
    }

    @Test
    @Order(4)
    void teamChatSendsAndReceivesInTheTeamRoomAndPrivately() throws Exception {
        clickOn("#teamButton");
        clickOn("#btnTeamChat");
        waitFor(() -> lookup("#teamChatFrame").tryQuery().isPresent() && lookup("#teamChatFrame").query().getScene().getWindow().isShowing());
        // a room per team: Sara opens her team A's
        waitFor(() -> tab("#teamChatsVBox", "Team A") != null && tab("#teamChatsVBox", "Team B") != null);
        clickOn(tab("#teamChatsVBox", "Team A"));
        waitFor(() -> tab("#teamChatsVBox", "Team A").getStyleClass().contains("chat-tab-label-selected"));

        // Sara writes to her team: the text arrives back from the chat server in the feed
        TextArea message = lookup("#messageArea").queryAs(TextArea.class);
        Node loading = lookup("#loadingPanel").query();
        waitFor(() -> loading.getParent().getChildrenUnmodifiable().get(0) == loading);
        clickOn(message).write("Hello team");
        type(KeyCode.ENTER);
        waitFor(() -> feedHas("Hello team"));
        assertEquals("", message.getText());

        // Bob, on his own desktop, answers in the team room, then writes to Sara privately
        Socket bob = chatOf("5002");
        try {
            String teamRoom = room(bob, "rCreateChatTeam", new JSONObject().put("chatType", "team").put("teamId", "1"));
            send(bob, teamRoom, "5002", "Bob Brown", "Hi Sara");
            waitFor(() -> feedHas("Hi Sara"));

            String privateRoom = room(bob, "rCreateChat", new JSONObject().put("chatType", "private").put("requestedAgentLoginId", "5003")
                    .put("requestedAgentName", "Sara Stone").put("agentName", "Bob Brown").put("agentId", "5002"));
            send(bob, privateRoom, "5002", "Bob Brown", "Private hello");
            // a private chat Sara isn't in gets its tab with the unread count
            waitFor(() -> tab("#privateChatsVBox", "Bob Brown") != null && "1".equals(((Label) tab("#privateChatsVBox", "Bob Brown").lookup(".counter")).getText()));
            assertFalse(feedHas("Private hello"));

            // opening it joins the room: its history is shown
            clickOn(tab("#privateChatsVBox", "Bob Brown"));
            waitFor(() -> feedHas("Private hello") && !feedHas("Hi Sara"));
        } finally {
            bob.disconnect();
        }
    }

    // --------------------------------------------------------------- what the team tests share

    /** the program started with the company's settings (the settings page's Get, with the team typed in), the agent logged in */
    static void loginAs(String company, String team, String agent, String password, String extension) throws Exception {
        CallWindowTest.serve(SettingsServer::start);
        CallWindowTest.serve(FinesseStandIn::start);
        CallWindowTest.serve(WallboardStandIn::start);
        SettingsModel model = new SettingsRESTService().getUserSettings(company, "", "", "", "", "", "", "127.0.0.6:8090");
        model.setTeam(team);
        Settings.saveSettings(model);
        DesktopAgentTest.startAgent();
        ROBOT.clickOn("#agentId").write(agent);
        ROBOT.clickOn("#password").write(password);
        ROBOT.clickOn("#extension").write(extension);
        ROBOT.clickOn("#loginButton");
        DesktopAgentTest.waitForShown("#teamButton", 90);
    }

    static void signOut() {
        ROBOT.clickOn("#logoutButton");
        ROBOT.clickOn("End of shift");
    }

    /** another agent logs in on his phone (the Finesse REST API as his desktop calls it) and takes a state */
    static void agentLogsIn(String agent, String extension, String state) throws Exception {
        CallWindowTest.serve(FinesseStandIn::start);
        String id = agent.split(":")[0];
        CallWindowTest.http("PUT", "/finesse/api/User/" + id, agent, "<User><state>LOGIN</state><extension>" + extension + "</extension></User>");
        CallWindowTest.http("PUT", "/finesse/api/User/" + id, agent, "<User><state>" + state + "</state>"
                + (state.equals("NOT_READY") ? "<reasonCodeId>11</reasonCodeId>" : "") + "</User>");
    }

    static String userState(String agent) throws Exception {
        Matcher m = Pattern.compile("<state>(\\w+)</state>").matcher(CallWindowTest.http("GET", "/finesse/api/User/" + agent.split(":")[0], agent, null));
        assertTrue(m.find());
        return m.group(1);
    }

    /** waits until the condition, read on the JavaFX thread, holds */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(condition).get());
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** picks a team in the team tab's chooser */
    static void choose(String team) {
        ROBOT.clickOn("#teamChoiceBox");
        ROBOT.clickOn(ROBOT.lookup(".combo-box-popup .list-cell").match((Node n) -> n.isVisible() && n.getBoundsInLocal().getHeight() > 0 && team.equals(((javafx.scene.control.ListCell<?>) n).getText())).queryAs(Node.class));
    }

    static String text(String key) {
        return DesktopAgentTest.BUNDLE.getString(key);
    }

    /** a member's row on the team tab, null when not shown */
    static Pane member(String name) {
        return ROBOT.lookup("#teamInfoPanel").tryQuery().map(panel -> {
            for (Node row : ((VBox) panel).getChildren()) {
                if (name.equals(((Label) ((Pane) row).getChildren().get(2)).getText())) {
                    return (Pane) row;
                }
            }
            return null;
        }).orElse(null);
    }

    /** the state shown in a member's row (before any reason) */
    static String state(String name) {
        Pane row = member(name);
        return row == null ? null : ((Label) row.getChildren().get(3)).getText().split(" - ")[0];
    }

    static int count(String state) {
        int n = 0;
        for (Node row : ((VBox) ROBOT.lookup("#teamInfoPanel").query()).getChildren()) {
            n += ((Label) ((Pane) row).getChildren().get(3)).getText().split(" - ")[0].equals(state) ? 1 : 0;
        }
        return n;
    }

    static Button menuButton(String name) {
        for (Node n : member(name).getChildren()) {
            if (n.getStyleClass().contains("menu-button-dots")) {
                return (Button) n;
            }
        }
        return null;
    }

    /** opens a member's menu (the dots of the row) and gives its items */
    static List<String> menuItems(String name) throws Exception {
        // the main window is brought to the front first, as the user's click does (a popup of a window in the back closes at once)
        // a redraw of the rows fetched just before the menu opened removes its button and closes it: the user opens it again
        for (int tries = 1; tries <= 5 && !WaitForAsyncUtils.asyncFx(() -> ROBOT.lookup(".context-menu").tryQuery().isPresent()).get(); tries++) {
            ROBOT.interact(() -> member(name).getScene().getWindow().requestFocus());
            ROBOT.interact(() -> menuButton(name).fire());
            Thread.sleep(1000);
            WaitForAsyncUtils.waitForFxEvents();
        }
        return menu().getItems().stream().map(MenuItem::getText).toList();
    }

    static ContextMenu menu() {
        return (ContextMenu) ROBOT.lookup(".context-menu").query().getScene().getWindow();
    }

    /** chooses an item of the open menu */
    static void pick(String item) {
        ROBOT.interact(() -> {
            ContextMenu menu = menu();
            menu.getItems().stream().filter(i -> i.getText().equals(item)).findFirst().get().fire();
            menu.hide();
        });
    }

    /** a chat's tab in the team chat window's list, null when none */
    static Pane tab(String list, String name) {
        for (Node n : ((VBox) ROBOT.lookup(list).query()).getChildren()) {
            if (name.equals(((Label) ((Pane) n).getChildren().get(0)).getText())) {
                return (Pane) n;
            }
        }
        return null;
    }

    static boolean feedHas(String text) {
        return ROBOT.lookup("#chatFeedVBox").lookup((java.util.function.Predicate<Node>) n -> n instanceof TextArea && text.equals(((TextArea) n).getText().trim())).tryQuery().isPresent();
    }

    /** another agent's team chat, as his desktop connects */
    static Socket chatOf(String agentId) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.upgrade = false;
        Socket socket = IO.socket("http://127.0.0.4:8060/", options);
        socket.connect();
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, socket::connected);
        return socket;
    }

    /** the room the chat server gives for the request, joined */
    static String room(Socket socket, String event, JSONObject request) throws Exception {
        String[] room = {null};
        socket.emit(event, new Object[] {request.toString(), (Ack) args ->
                room[0] = new JSONObject(args[0].toString()).getJSONArray("data").getJSONObject(0).getString("_id")});
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> room[0] != null);
        boolean[] joined = {false};
        socket.emit("rJoinToChat", new Object[] {new JSONObject().put("roomId", room[0]).put("agentName", "").put("agentId", "").toString(),
                (Ack) args -> joined[0] = true});
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> joined[0]);
        return room[0];
    }

    static void send(Socket socket, String room, String agentId, String agentName, String text) {
        socket.emit("rSendMessage", new JSONObject().put("roomId", room).put("agentId", agentId).put("agentName", agentName)
                .put("messageType", "t").put("messageText", text).toString());
    }
}
