import static org.junit.jupiter.api.Assertions.assertEquals;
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
        PhonebookJobsTest.serve(AxlServer::start);
    }

    @AfterAll
    static void stopCucm() throws Exception {
        AxlServer.stop();
    }

    private static AXLConnection connect(String user, String password) {
        return new AXLConnection(URL, user, password, "", "", "", "", "", "");
    }

    // the count and the pages of ten the call window's pager shows; a user without a primary line keeps the number of his user record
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

    // a quote in a search value stays inside its literal
    @Test
    void quoteInSearchValueIsNoSqlError() throws Exception {
        assertEquals(0, connect("axladmin", "axlpass").getCUCMEndUsersCount("o'brien", "", ""));
    }
}
