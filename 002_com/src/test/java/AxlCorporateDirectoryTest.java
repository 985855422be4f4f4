import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrotix.finesseclient.impl.AXLConnection;

import stubs.axl.AxlServer;

/** The corporate directory as the program reaches it: AXLConnection against the CUCM AXL stand-in (stubs/data/cucm.sql). */
public class AxlCorporateDirectoryTest {

    private static final String URL = "https://" + AxlServer.HOST + ":" + AxlServer.PORT + "/axl/";

    @BeforeAll
    static void startCucm() throws Exception {
        AxlServer.start();
    }

    @AfterAll
    static void stopCucm() throws Exception {
        AxlServer.stop();
    }

    private static AXLConnection connect(String user, String password) {
        return new AXLConnection(URL, user, password, "", "", "", "", "", "");
    }

    // job 2: search by department gives the count and pages of ten, in the order of the call window's pager
    @Test
    void departmentSearchCountsAndPagesByTen() throws Exception {
        AXLConnection axl = connect("axladmin", "axlpass");

        assertEquals(12, axl.getCUCMEndUsersCount("", "", "sales"));
        List<AXLConnection.CUCMEndUser> first = axl.getCUCMEndUsers("", "", "sales", 1);
        List<AXLConnection.CUCMEndUser> second = axl.getCUCMEndUsers("", "", "sales", 2);
        assertEquals(10, first.size());
        assertEquals(2, second.size());
        for (AXLConnection.CUCMEndUser user : first) {
            assertEquals("Sales", user.getDepartment());
            assertTrue(!user.getExtension().isEmpty());
        }
        // a user without a primary line is listed with the telephone number of the user record
        assertTrue(axl.getCUCMEndUsers("tom", "clark", "", -999).stream().anyMatch(u -> u.getExtension().equals("+15550101")));
    }

    // first name and last name together narrow the search; users without any number are never listed
    @Test
    void nameSearchMatchesBothNamesAndSkipsUsersWithoutNumber() throws Exception {
        AXLConnection axl = connect("axladmin", "axlpass");

        List<AXLConnection.CUCMEndUser> adams = axl.getCUCMEndUsers("", "adams", "", -999);
        assertEquals(2, adams.size());
        List<AXLConnection.CUCMEndUser> alice = axl.getCUCMEndUsers("ALI", "adams", "", -999);
        assertEquals(1, alice.size());
        assertEquals("1001", alice.get(0).getExtension());
        assertEquals("Contact Center", alice.get(0).getDepartment());

        assertEquals(0, axl.getCUCMEndUsersCount("victoria", "", ""));
        assertEquals(0, axl.getCUCMEndUsersCount("george", "", ""));
    }

    // the caller's name of an unknown number comes from the directory by phone number
    @Test
    void phoneNumberLookupFindsTheUser() throws Exception {
        List<AXLConnection.CUCMEndUser> users = connect("axladmin", "axlpass").getCUCMEndUsersFromPhoneNumber("2007");
        assertEquals(1, users.size());
        assertEquals("Laura", users.get(0).getFirstName());
        assertEquals("Garcia", users.get(0).getLastName());
    }

    // a quote in a search value stays inside its literal
    @Test
    void quoteInSearchValueIsNoSqlError() throws Exception {
        assertEquals(0, connect("axladmin", "axlpass").getCUCMEndUsersCount("o'brien", "", ""));
    }

    // wrong AXL credentials: the search fails (the main window shows the error)
    @Test
    void wrongPasswordIsRefused() {
        AXLConnection axl = connect("axladmin", "wrong");
        assertThrows(Exception.class, () -> axl.getCUCMEndUsers("alice", "", "", -999));
    }
}
