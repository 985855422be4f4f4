// Example of the finesseclient library against the Finesse stand-in (README): agent 5002 logs in, goes READY, makes, answers and ends calls.
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.finesseclient.FinesseService;
import com.alrotix.finesseclient.XMPPService;
import com.alrotix.finesseclient.impl.FinesseRESTService;
import com.alrotix.finesseclient.impl.TCPXMPPService;
import com.alrotix.finesseclient.model.Dialog;
import com.alrotix.finesseclient.model.DialogState;
import com.alrotix.finesseclient.model.ReasonCodes;
import com.alrotix.finesseclient.model.State;
import com.alrotix.finesseclient.model.User;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class FinesseClientExample {

    /**
     * REST calls change the agent's state and its calls, and the XMPP connection reports what they
     * cause; the main thread pairs each request with the event it then waits for, through the two
     * queues.
     */
    public static void main(String[] args) throws Exception {
        FinesseService finesse = new FinesseRESTService("127.0.0.2", 8082, "5002", "bob123");
        XMPPService xmpp = new TCPXMPPService("127.0.0.2", 5222, "5002", "bob123");

        // The listeners only add to these unbounded queues, so an event that arrives before the
        // main thread asks for it is kept until waitFor takes it.
        BlockingQueue<User> users = new LinkedBlockingQueue<>();
        BlockingQueue<Dialog> dialogs = new LinkedBlockingQueue<>();
        xmpp.addUserEventListener(user -> {
            System.out.println("XMPP user event: state " + user.getState());
            users.add(user);
        });
        xmpp.addDialogEventListener(dialog -> {
            System.out.println("XMPP dialog event: dialog " + dialog.getId() + " " + dialog.getFromAddress() + " -> "
                    + dialog.getToAddress() + " " + dialog.getState());
            dialogs.add(dialog);
        });
        // Listeners are registered before connect and subscribe, and both come before login, so
        // the events the login and later requests cause reach the queues.
        xmpp.connect();
        xmpp.subscribe();

        // Each REST call prints the HTTP status it returns; the example checks none of them and
        // goes on whatever the code.
        System.out.println("login: HTTP " + finesse.login("1002"));
        // READY is sent with no reason code, hence null.
        System.out.println("READY: HTTP " + finesse.changeState(State.READY, null));

        User user = finesse.getUser();
        System.out.println("user: " + user.getFirstName() + " " + user.getLastName() + ", extension " + user.getExtension()
                + ", team " + user.getTeamName() + ", state " + user.getState());
        for (ReasonCodes.ReasonCode code : finesse.getReasonCodes(State.NOT_READY).getReasonCodes()) {
            System.out.println("not ready reason: " + code.getCode() + " " + code.getLabel());
        }
        for (Queues.Queue queue : finesse.getQueues().getQueues()) {
            System.out.println("queue: " + queue.getName());
        }
        for (PhoneBooks.PhoneBook book : finesse.getPhoneBooks().getPhoneBooks()) {
            System.out.println("phonebook: " + book.getName());
        }

        // The first NOT_READY reason code the server lists is sent; an empty list would make
        // get(0) throw IndexOutOfBoundsException and end the example.
        System.out.println("NOT_READY: HTTP " + finesse.changeState(State.NOT_READY, finesse.getReasonCodes(State.NOT_READY).getReasonCodes().get(0)));
        System.out.println("call 5551234: HTTP " + finesse.call(1002, "5551234"));
        // Events before the dialog turns ACTIVE are passed over; the dialog's string id is parsed
        // into the int that end expects.
        Dialog call = waitFor(dialogs, dialog -> dialog.getState() == DialogState.ACTIVE);
        System.out.println("end: HTTP " + finesse.end(Integer.parseInt(call.getId()), 1002));
        waitFor(dialogs, dialog -> dialog.getState() == DialogState.DROPPED);

        // the stand-in's door for a caller outside: 5551234 rings extension 1002
        HttpURLConnection outside = (HttpURLConnection) new URL("http://127.0.0.2:8082/stub/call?from=5551234&to=1002").openConnection();
        outside.setRequestMethod("POST");
        // getResponseCode sends the POST, which has no body, and blocks until its status comes
        // back.
        System.out.println("outside call to 1002: HTTP " + outside.getResponseCode());
        // The same dialog queue now yields the incoming call; answer and the later end both use
        // the id of this ALERTING event.
        call = waitFor(dialogs, dialog -> dialog.getState() == DialogState.ALERTING);
        System.out.println("answer: HTTP " + finesse.answer(Integer.parseInt(call.getId()), 1002));
        waitFor(dialogs, dialog -> dialog.getState() == DialogState.ACTIVE);
        System.out.println("end: HTTP " + finesse.end(Integer.parseInt(call.getId()), 1002));
        waitFor(dialogs, dialog -> dialog.getState() == DialogState.DROPPED);

        // Logout sends the first LOGOUT reason code, and the XMPP connection is closed only after
        // the user event with state LOGOUT arrives.
        System.out.println("logout: HTTP " + finesse.logout(finesse.getReasonCodes(State.LOGOUT).getReasonCodes().get(0)));
        waitFor(users, event -> event.getState() == State.LOGOUT);
        xmpp.disconnect();
    }

    /** the first event within 10 s each that is the one wanted */
    private static <T> T waitFor(BlockingQueue<T> events, Predicate<T> wanted) throws InterruptedException {
        while (true) {
            // The 10 second limit applies to each poll, so the search has no overall limit while
            // unwanted events keep arriving.
            T event = events.poll(10, TimeUnit.SECONDS);
            if (event == null) {
                throw new IllegalStateException("no such event within 10 s");
            }
            // An event that fails the test is dropped for good; a later waitFor on the same queue
            // never sees it.
            if (wanted.test(event)) {
                return event;
            }
        }
    }
}
