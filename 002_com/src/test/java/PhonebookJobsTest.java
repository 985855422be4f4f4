import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.customcontrols.localphonebook.localPhonebook;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.scene.Node;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import stubs.axl.AxlServer;
import stubs.finesse.FinesseStandIn;
import stubs.settings.SettingsServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The three phonebooks (issue 7) as agent Dan (5004, extension 1004) uses them, from the program's start against the
 * Finesse, company settings and CUCM AXL stand-ins: the main window's phonebook panel and the call window's tabs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PhonebookJobsTest extends FxRobot {

    static {
        DesktopAgentTest.useTempHome();
    }

    private static final String FINESSE = "http://127.0.0.2:8082";

    interface Start {
        void start() throws Exception;
    }

    @BeforeAll
    static void startStandIns() throws Exception {
        // errors of other background connections (team chat, wallboard) are the program's own log matter, not these jobs'
        WaitForAsyncUtils.autoCheckException = false;
        serve(SettingsServer::start);
        serve(FinesseStandIn::start);
        serve(AxlServer::start);
        // a Finesse stand-in already serving may still hold calls of Dan's from an earlier run
        stub("/stub/hangup?from=5551234");
        stub("/stub/hangup?from=2007");
        // another agent's contact in the shared contacts file: Dan never sees it
        File contacts = contactsFile();
        contacts.getParentFile().mkdirs();
        Files.write(contacts.toPath(), ("\"{\"\"id\"\":0,\"\"agent\"\":\"\"5001\"\",\"\"firstName\"\":\"\"Olga\"\",\"\"lastName\"\":\"\"Other\"\","
                + "\"\"department\"\":\"\"\"\",\"\"extension\"\":\"\"2019\"\"}\"\n").getBytes(StandardCharsets.UTF_8));
    }

    @AfterAll
    static void stopCucm() throws Exception {
        WaitForAsyncUtils.autoCheckException = true;
        AxlServer.stop();
    }

    // a stand-in already serving its address on this machine is used as it is
    static void serve(Start standIn) throws Exception {
        try {
            standIn.start();
        } catch (java.net.BindException e) {
            System.out.println("stand-in already served here: " + e);
        }
    }

    // the settings page's Get for the UCCX company, with the CUCM host as typed on that page
    private static void settings(String cucm) throws Exception {
        SettingsModel model = new SettingsRESTService().getUserSettings("UCCX01", "", "", "", "", "", "", "127.0.0.6:8090");
        model.setCucm1(cucm);
        Settings.saveSettings(model);
    }

    private void login() throws Exception {
        for (String field : new String[] {"#agentId", "#password", "#extension"}) {
            TextField text = lookup(field).queryAs(TextField.class);
            interact(text::clear);
        }
        enter("#agentId", "5004");
        enter("#password", "dan123");
        enter("#extension", "1004");
        clickOn("#loginButton");
        DesktopAgentTest.waitForShown("#phoneBookButton", 90);
    }

    @Test
    @Order(1)
    void corporateDirectorySaysNoConnectionWithoutCucm() throws Exception {
        settings("");
        DesktopAgentTest.startAgent();
        login();
        clickOn("#phoneBookButton");
        closeAlerts();

        assertTrue(lookup("#corpDirNoCon").query().isVisible());
        assertFalse(lookup("#corpDirSearchButton").query().isVisible());

        signOut();
    }

    @Test
    @Order(2)
    void finessePhonebookSearchAndCall() throws Exception {
        // back on the login page: the company's CUCM is set now
        settings(AxlServer.HOST);
        login();
        clickOn("#phoneBookButton");
        closeAlerts();
        clickOn("#finPhonebookButton");

        enter("#phonebookName", "jo");
        enter("#phonebookSurname", "SMI");
        clickOn("#phonebookSearchButton");
        assertEquals(1, results("#phonebookSearchListPanel"));
        assertTrue(lookup("#phonebookSearchListPanel").lookup("5551234").tryQuery().isPresent());

        clickOn(lookup("#phonebookSearchListPanel .answer-button").queryButton());
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> dialogs().contains("<toAddress>5551234</toAddress>"));
        stub("/stub/hangup?from=5551234");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !dialogs().contains("5551234"));

        clickOn("#phonebookSearchButtonAgain");
        interact(lookup("#phonebookSurname").queryAs(TextField.class)::clear);
        enter("#phonebookSurname", "zz");
        clickOn("#phonebookSearchButton");
        assertTrue(lookup("#phonebookNoResults").query().isVisible());
        assertEquals(0, results("#phonebookSearchListPanel"));
        clickOn("#phonebookSearchButtonAgain");
    }

    @Test
    @Order(3)
    void corporateDirectorySearchAddToMyContactsCallAndPages() throws Exception {
        clickOn("#corpDirButton");
        enter("#corpDirDepartment", "sales");
        clickOn("#corpDirSearchButton");
        assertEquals(12, results("#corpDirSearchListPanel"));

        // add Laura Garcia (2007) to my contacts: her add button goes away
        Node laura = resultOf("#corpDirSearchListPanel", "2007");
        clickOn(from(laura).lookup(".add-button").queryButton());
        assertEquals("2007", ((TextField) lookup("#addPhonePanel .text-field").nth(2).query()).getText());
        clickOn(lookup("#addPhonePanel .button").queryButton());
        closeAlerts();
        assertFalse(from(resultOf("#corpDirSearchListPanel", "2007")).lookup(".add-button").tryQuery().isPresent());

        // call her from my contacts
        clickOn("#myContactsButton");
        assertEquals(1, results("#myContactsListPanel"));
        clickOn(from(resultOf("#myContactsListPanel", "2007")).lookup(".answer-button").queryButton());
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> dialogs().contains("<toAddress>2007</toAddress>"));

        // on the call window, a consult call opens the phonebook tabs: the directory in pages of ten
        // (the call window draws its buttons anew on each update of the call: click one that is still shown)
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, () -> {
            Node consult = lookup(".consult-button").tryQuery().orElse(null);
            if (consult != null && consult.getScene() != null && !newCallPanelShown()) {
                try {
                    clickOn(consult);
                } catch (NullPointerException redrawn) {
                    return false;
                }
            }
            return newCallPanelShown();
        });
        clickOn(tab("corporateDirectory"));
        enter("#CUCMDepartment", "sales");
        clickOn("#btnSearchCUCMEndUsers");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> directoryTable().getItems().size() == 10);
        Pagination pager = lookup("#CUCMEndUserPane .pagination").queryAs(Pagination.class);
        assertEquals(2, pager.getPageCount());
        clickOn(from(pager).lookup(".number-button").match(n -> "2".equals(((Labeled) n).getText())).queryAs(Node.class));
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> directoryTable().getItems().size() == 2);

        // and my contacts: Dan's own rows only, filtered as typed
        clickOn(tab("myContacts"));
        localPhonebook contacts = lookup("#localPhonebookPane").lookup((Node n) -> n instanceof localPhonebook).queryAs(localPhonebook.class);
        TableView<?> table = contacts.getPhoneBookTable();
        assertEquals(1, table.getItems().size());
        enter(from(contacts).lookup(".search-text-phone-books").queryAs(Node.class), "zz");
        assertEquals(0, table.getItems().size());
        eraseText(2).write("gar");
        assertEquals(1, table.getItems().size());

        clickOn("#btnBack");
        stub("/stub/hangup?from=2007");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !dialogs().contains("2007"));
    }

    @Test
    @Order(4)
    void myContactsAddEditDeleteAndCallerName() throws Exception {
        // the main window lists only Dan's own contacts
        clickOn("#phoneBookButton");
        closeAlerts();
        clickOn("#myContactsButton");
        assertFalse(lookup("#myContactsListPanel").lookup("Other").tryQuery().isPresent());

        // add, edit, delete
        clickOn("#addPhoneButton");
        writeContact("Pat", "Lee", "3033");
        clickOn(lookup("#addPhonePanel .button").queryButton());
        closeAlerts();
        assertEquals(2, results("#myContactsListPanel"));
        clickOn(from(resultOf("#myContactsListPanel", "3033")).lookup(".edit-button").queryButton());
        writeContact("Pat", "Leeds", "3034");
        clickOn(lookup("#addPhonePanel .button").queryButton());
        closeAlerts();
        assertTrue(lookup("#myContactsListPanel").lookup("Leeds").tryQuery().isPresent());
        clickOn(from(resultOf("#myContactsListPanel", "3034")).lookup(".delete-button").queryButton());
        clickOn(lookup("#addPhonePanel .button").queryButton());
        closeAlerts();
        assertEquals(1, results("#myContactsListPanel"));
        String file = new String(Files.readAllBytes(contactsFile().toPath()), StandardCharsets.UTF_8);
        assertFalse(file.contains("Leeds"));
        assertTrue(file.contains("Olga"));

        // an incoming call from a number in my contacts shows the contact's name; so does the call log afterwards
        stub("/stub/call?from=2007&to=1004");
        String name = DesktopAgentTest.BUNDLE.getString("from") + " Laura Garcia";
        DesktopAgentTest.waitForShown(name, 15);
        stub("/stub/hangup?from=2007");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !dialogs().contains("2007"));
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> {
            clickOn("#callInfoButton");
            closeAlerts();
            return lookup("#callInfoValues").lookup(name).tryQuery().isPresent();
        });
        signOut();
    }

    // sign out with a reason, back to the login page
    private void signOut() throws Exception {
        clickOn("#logoutButton");
        clickOn("End of shift");
        DesktopAgentTest.waitForShown("#loginButton", 30);
    }

    private void writeContact(String firstName, String lastName, String number) {
        for (int i = 0; i < 3; i++) {
            TextField field = (TextField) lookup("#addPhonePanel .text-field").nth(i).query();
            String text = i == 0 ? firstName : i == 1 ? lastName : number;
            interact(() -> field.setText(""));
            enter(field, text);
        }
    }

    // typing goes to the focused window: the agent's click focuses it (Xvfb has no window manager to do so)
    private void enter(String query, String text) {
        enter(lookup(query).query(), text);
    }

    private void enter(Node field, String text) {
        interact(((Stage) field.getScene().getWindow())::requestFocus);
        clickOn(field).write(text);
    }

    private boolean newCallPanelShown() {
        return lookup("#newCallPanel").tryQuery().map(Node::isVisible).orElse(false);
    }

    // the header of a call window phonebook tab
    private Node tab(String key) {
        String title = DesktopAgentTest.BUNDLE.getString(key);
        return lookup("#phonesTab .tab").match((Node n) -> from(n).lookup(title).tryQuery().isPresent()).query();
    }

    // the result boxes of a phonebook list (letter headers aside)
    private int results(String list) {
        return lookup(list).lookup(".corp-dir-search-result").queryAll().size();
    }

    private Node resultOf(String list, String number) {
        return lookup(list).lookup(".corp-dir-search-result").match(n -> from(n).lookup(number).tryQuery().isPresent()).query();
    }

    private TableView<?> directoryTable() {
        return lookup("#CUCMEndUserPane .table-view").queryAs(TableView.class);
    }

    // information alerts (licence, contact added) are closed as the agent closes them
    private void closeAlerts() {
        WaitForAsyncUtils.waitForFxEvents();
        for (Window window : listTargetWindows()) {
            if (window instanceof Stage && window.getScene() != null && window.getScene().getRoot() instanceof DialogPane) {
                interact(((Stage) window)::close);
            }
        }
    }

    // the file localPhonebook keeps my contacts in
    private static File contactsFile() throws Exception {
        Field path = localPhonebook.class.getDeclaredField("PHONE_FILE_PATH_URL");
        path.setAccessible(true);
        return new File((String) path.get(null));
    }

    // Dan's dialogs as the Finesse stand-in holds them
    private static String dialogs() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(FINESSE + "/finesse/api/User/5004/Dialogs").openConnection();
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("5004:dan123".getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // the Finesse stand-in's door for the outside party
    private static void stub(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(FINESSE + path).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
