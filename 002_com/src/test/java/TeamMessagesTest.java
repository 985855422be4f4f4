/*
 * Logs an agent of team "1" in through TeamJobsTest.loginAs and checks the team-message box on the
 * home panel. The box holds one Label per message, and only the visible one is the message
 * currently shown. The title carries a "(position/total)" counter, and the "<" and ">" buttons
 * move through the messages. A message added to the wallboard over HTTP must join the rotation,
 * and an expired one must never appear. The shown and texts helpers read the box again on every
 * call, so each waitFor sees the latest children.
 */
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

// The team messages of the wallboard on the main window's home panel (an agent of team 1 whose settings name the team).
class TeamMessagesTest extends FxRobot {

    static {
        DesktopAgentTest.useTempHome();
    }

    @BeforeAll
    static void login() throws Exception {
        // The team "1" is saved into the settings before the program starts, and the messages
        // shown are those of that team.
        TeamJobsTest.loginAs("UCCX01", "1", "alice", "alice123", "1001");
    }

    @AfterAll
    static void logout() {
        TeamJobsTest.signOut();
    }

    @Test
    void teamMessagesRotateWithTheArrowsAndFollowTheWallboard() throws Exception {
        clickOn("#homeButton");
        Label title = lookup("#teamMessagesLbl").queryAs(Label.class);
        String heading = TeamJobsTest.text("teamMessages");
        // team 1 has two current messages on the wallboard and one that expired
        TeamJobsTest.waitFor(() -> title.getText().matches(heading + " \\([12]/2\\)"));
        assertFalse(texts().contains("Last month's figures are in."));

        String first = shown();
        clickOn(">");
        TeamJobsTest.waitFor(() -> !shown().equals(first));
        // texts counts hidden labels as well as the visible one, so its size is the total number
        // of messages, not the number on screen.
        assertEquals(2, texts().size());
        clickOn("<");
        TeamJobsTest.waitFor(() -> shown().equals(first));

        // a message added on the wallboard joins the rotation
        HttpResponse<String> added = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.4:3000/stub/alerts/1"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"unique_id\":\"alertA4\",\"msg\":\"Queue Sales is busy: help out.\","
                        + "\"priority\":1,\"expiry\":\"2099-12-31T23:59:59.000Z\"}")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, added.statusCode());
        // After the POST the total must become 3, and any position from 1 to 3 is accepted for the
        // same reason as before.
        TeamJobsTest.waitFor(() -> title.getText().matches(heading + " \\([123]/3\\)") && texts().contains("Queue Sales is busy: help out."));
        // The title must still carry a counter and must not fall back to the bare heading.
        assertNotEquals(heading, title.getText());
    }

    /** the message shown in the message box */
    static String shown() {
        // Returns the text of the first visible child; when no child is visible, the empty string
        // below is returned.
        for (Node n : ((Pane) new FxRobot().lookup("#teamMessageBox").query()).getChildren()) {
            if (n.isVisible()) {
                return ((Label) n).getText();
            }
        }
        return "";
    }

    /**
     * Casts every child to Label, so any other node in the box fails with a ClassCastException.
     */
    static java.util.List<String> texts() {
        return ((Pane) new FxRobot().lookup("#teamMessageBox").query()).getChildren().stream().map(n -> ((Label) n).getText()).toList();
    }
}
