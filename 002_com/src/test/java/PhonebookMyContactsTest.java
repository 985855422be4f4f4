/*
 * Exercises localPhonebook directly, without a login or servers, on a contacts file rewritten
 * before each test. The setup registers the primary stage and puts the language bundle, a logger
 * and a User with login 5004 into ApplicationContext. Each test then builds a fresh localPhonebook
 * on the FX thread over that file. The tests check the id a new contact gets, that editing targets
 * that contact, and that a duplicate number is refused, reading the file back to see what was
 * saved. closeAlerts shuts any dialogs the control opens.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.customcontrols.localphonebook.localPhonebook;
import com.alrotix.desktopagent.model.LocalPhones;
import com.alrotix.desktopagent.model.User;
import com.alrotix.finesseclient.Helper.LoggerHelper;

import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules my contacts (localPhonebook over localphones.csv) rest on, for agent 5004. */
class PhonebookMyContactsTest extends FxRobot {

    static {
        // Runs at class load, ahead of every @BeforeAll and test method.
        DesktopAgentTest.useTempHome();
    }

    /**
     * Rebuilt before each test, so no state carries over between tests.
     */
    private localPhonebook contacts;

    @BeforeAll
    static void agent() throws Exception {
        FxToolkit.registerPrimaryStage();
        ApplicationContext.getInstance().register("resource", ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang"));
        ApplicationContext.getInstance().register("logger", new LoggerHelper());
        User user = new User();
        user.setLoginId("5004");
        user.setExtension("1004");
        // The rows written before each test carry agent 5004, matching this registered user.
        ApplicationContext.getInstance().register(user);
    }

    // Dan's contacts as the main window's list leaves the file: sorted by last name, so the highest id is not last
    @BeforeEach
    void file() throws Exception {
        File file = contactsFile();
        file.getParentFile().mkdirs();
        // Id 2 comes before id 1 in the file. An id taken from the last row plus one would give 2
        // and collide with Adams; the test expects 3, the highest id plus one.
        Files.write(file.toPath(), (row(2, "5004", "Ann", "Adams", "2222") + row(1, "5004", "Zoe", "Zorn", "1111"))
                .getBytes(StandardCharsets.UTF_8));
        // The control is built inside interact so it is created on the FX thread.
        interact(() -> contacts = new localPhonebook(new TextField(), null));
    }

    @Test
    void newContactGetsAnIdOfItsOwnAndIsTheOneEdited() throws Exception {
        interact(() -> contacts.addPhoneFromMain("New", "Person", "3333", true));
        closeAlerts();
        // The new contact is expected at index 2, after the two rows already in the file.
        LocalPhones.LocalPhone added = contacts.getPhoneBooks().getList().get(2);
        assertEquals(3, added.getId());

        interact(() -> {
            // Selects the contact by its id before editing. The file must still hold Adams
            // afterwards, so an edit that hit another row would fail the check below.
            contacts.setEditPhone(added.getId());
            contacts.editPhoneFromMain("New", "Name", "3333", true);
        });
        closeAlerts();
        String file = new String(Files.readAllBytes(contactsFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(file.contains("Adams"));
        assertTrue(file.contains("Name"));
    }

    @Test
    void numberAlreadyInMyContactsIsRefused() throws Exception {
        // A one-element array lets the FX-thread lambda hand back addPhoneFromMain's result.
        boolean[] added = {true};
        // 2222 is already Adams's extension.
        interact(() -> added[0] = contacts.addPhoneFromMain("Ann", "Again", "2222", true));
        closeAlerts();
        assertFalse(added[0]);
        assertEquals(2, contacts.getPhoneBooks().getList().size());
        assertFalse(new String(Files.readAllBytes(contactsFile().toPath()), StandardCharsets.UTF_8).contains("Again"));
    }

    /**
     * Builds one file line: a JSON object wrapped as a quoted CSV field, with every inner quote
     * doubled and an empty department. For example, row(1, "5004", "Zoe", "Zorn", "1111") gives a
     * single line ending in a newline.
     */
    private static String row(int id, String agent, String firstName, String lastName, String extension) {
        return "\"{\"\"id\"\":" + id + ",\"\"agent\"\":\"\"" + agent + "\"\",\"\"firstName\"\":\"\"" + firstName + "\"\",\"\"lastName\"\":\"\""
                + lastName + "\"\",\"\"department\"\":\"\"\"\",\"\"extension\"\":\"\"" + extension + "\"\"}\"\n";
    }

    // the validation and information alerts, closed as the agent closes them
    private void closeAlerts() {
        // Lets pending FX events run so that alerts opened by the previous call exist before the
        // windows are listed.
        WaitForAsyncUtils.waitForFxEvents();
        for (Window window : listTargetWindows()) {
            // Only stages whose root is a DialogPane are closed, which leaves the primary stage
            // open.
            if (window instanceof Stage && window.getScene() != null && window.getScene().getRoot() instanceof DialogPane) {
                interact(((Stage) window)::close);
            }
        }
    }

    // the file localPhonebook keeps my contacts in
    private static File contactsFile() throws Exception {
        // Reads the private static path by reflection so the test writes exactly where the control
        // reads; get(null) works because the field is static.
        Field path = localPhonebook.class.getDeclaredField("PHONE_FILE_PATH_URL");
        path.setAccessible(true);
        return new File((String) path.get(null));
    }
}
