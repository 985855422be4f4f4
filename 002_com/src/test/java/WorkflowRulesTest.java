/*
 * Checks WorkflowEngine.processDialog against two workflows that JAXB reads from XML built by the
 * helpers at the end, while a local HttpServer records each action request as its method, URI and
 * body. Setup starts that receiver on a free port and registers a logger only if none exists. It
 * also saves the WorkflowsType already registered and registers the test's own; teardown stops the
 * receiver and registers the saved one back. Each call passes Bob and a list of workflow names,
 * and the result lists the workflows that ran; a name already in the passed list is not run again.
 */
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.workflow.WorkflowsType;
import com.alrotix.desktopagent.util.WorkflowEngine;
import com.alrotix.finesseclient.Helper.LoggerHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The rules util/WorkflowEngine applies to each dialog update: the trigger by the call's direction and the agent's
 * state, the conditions (ANY, ALL) on dialog fields and call variables, each workflow once per call, and the HTTP
 * request of the action with the variables put in (sent here to a small local receiver).
 */
class WorkflowRulesTest {

    static HttpServer receiver;
    /**
     * The server's handler thread adds here while the test thread reads, hence the synchronized
     * list; both tests share it.
     */
    static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    static Object registered;
    static final User BOB = new User();

    @BeforeAll
    static void workflows() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the action
        // URLs; backlog 0 means the system default.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/", exchange -> {
            // getRequestURI keeps the raw query, so encoded characters such as %2B appear exactly
            // as sent.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        String url = "http://127.0.0.1:" + receiver.getAddress().getPort();
        if (ApplicationContext.getLogger() == null) {
            ApplicationContext.getInstance().register("logger", new LoggerHelper());
        }
        registered = ApplicationContext.getWorkflows();
        ApplicationContext.getInstance().register(read(WorkflowsType.class, "<Workflows>"
                + workflow("Arrives", "CALL_ARRIVES", "ANY",
                        condition("callVariable1", CALL_VARIABLE, "IS_IN_LIST", "7,8") + condition("fromAddress", "//Dialog/fromAddress", "BEGINS_WITH", "+555"),
                        url + "/arrives?from=${fromAddress}", "POST", "cv ${callVariable1}")
                + workflow("Made", "CALL_IS_MADE", "ALL",
                        condition("toAddress", "//Dialog/toAddress", "IS_EQUAL", "5550000") + condition("callVariable1", CALL_VARIABLE, "IS_EMPTY", ""),
                        url + "/made", "PUT", "to ${toAddress}")
                + "</Workflows>"));
        // 1002 matches Bob's participant mediaAddress in dialog(), and a dialog from 1002 is his
        // own outgoing call.
        BOB.setExtension("1002");
    }

    @AfterAll
    static void restore() {
        receiver.stop(0);
        ApplicationContext.getInstance().register(WorkflowsType.class.toString(), registered);
    }

    // an arriving call meeting ANY condition runs its workflow once: the request carries the dialog's values, encoded
    @Test
    void arrivalRunsOnceWithTheVariablesPutIn() throws Exception {
        // Neither ANY condition holds: 9 is not in the list 7,8, and 4440001 does not begin with
        // +555, so nothing runs and nothing is sent.
        assertEquals(List.of(), WorkflowEngine.processDialog(dialog("4440001", "1002", "ALERTING", "9"), BOB, new ArrayList<>()));
        assertEquals(List.of("Arrives"), WorkflowEngine.processDialog(dialog("4440001", "1002", "ALERTING", "8"), BOB, new ArrayList<>()));
        // Only the +555 prefix holds, and a dialog already ACTIVE still counts as arriving; in the
        // recorded request, + becomes %2B in the query and the space in "x y" becomes + in the
        // body.
        assertEquals(List.of("Arrives"), WorkflowEngine.processDialog(dialog("+5551234", "1002", "ACTIVE", "x y"), BOB, new ArrayList<>()));
        // The same dialog with Arrives already in the list gives no result and, as the next
        // assertion shows, sends no request.
        assertEquals(List.of(), WorkflowEngine.processDialog(dialog("+5551234", "1002", "ACTIVE", "x y"), BOB, new ArrayList<>(List.of("Arrives"))));
        assertEquals(List.of("POST /arrives?from=4440001 cv 8", "POST /arrives?from=%2B5551234 cv x+y"), requests);
    }

    // the agent's own call is made, not arriving; ALL conditions must hold
    @Test
    void ownCallIsMadeWhenAllConditionsHold() throws Exception {
        // Empties the requests the other test may have left, so only this test's requests are
        // compared.
        requests.clear();
        assertEquals(List.of("Made"), WorkflowEngine.processDialog(dialog("1002", "5550000", "INITIATED", ""), BOB, new ArrayList<>()));
        // 5550001 fails IS_EQUAL, and under ALL one failing condition stops the workflow.
        assertEquals(List.of(), WorkflowEngine.processDialog(dialog("1002", "5550001", "INITIATED", ""), BOB, new ArrayList<>()));
        // A call variable of 8 is not empty, so IS_EMPTY fails.
        assertEquals(List.of(), WorkflowEngine.processDialog(dialog("1002", "5550000", "INITIATED", "8"), BOB, new ArrayList<>()));
        assertEquals(List.of("PUT /made to 5550000"), requests);
    }

    /**
     * XPath picking the value of the CallVariable whose name is callVariable1.
     */
    static final String CALL_VARIABLE = "//Dialog/mediaProperties/callvariables/CallVariable/name[.=\"callVariable1\"]/../value";

    /**
     * Each action lists all three variables so that any ${name} in its path or body can be filled
     * in; the other params fix an unauthenticated text/plain request.
     */
    static String workflow(String name, String trigger, String apply, String conditions, String path, String method, String body) {
        return "<Workflow><name>" + name + "</name><description/><uri>/finesse/api/Workflow/" + name + "</uri>"
                + "<TriggerSet><type>EVENT</type><name>" + trigger + "</name></TriggerSet>"
                + "<ConditionSet><applyMethod>" + apply + "</applyMethod><conditions>" + conditions + "</conditions></ConditionSet>"
                + "<workflowActions><WorkflowAction><name>" + name + "</name><type>HTTP_REQUEST</type><handledBy>FINESSE_DESKTOP</handledBy>"
                + "<uri>/finesse/api/WorkflowAction/" + name + "</uri><params>" + param("path", path) + param("method", method)
                + param("authenticationType", "NONE") + param("location", "OTHER") + param("contentType", "text/plain") + param("body", body)
                + "</params><actionVariables>" + variable("ActionVariable", "fromAddress", "//Dialog/fromAddress")
                + variable("ActionVariable", "toAddress", "//Dialog/toAddress") + variable("ActionVariable", "callVariable1", CALL_VARIABLE)
                + "</actionVariables></WorkflowAction></workflowActions></Workflow>";
    }

    static String condition(String name, String node, String comparator, String value) {
        return "<Condition>" + variable("Variable", name, node) + "<comparator>" + comparator + "</comparator><value>" + value + "</value></Condition>";
    }

    static String variable(String element, String name, String node) {
        // JAXB reads &quot; back as a quote, so the XPath reaches the engine unchanged; names and
        // nodes must hold no < or &, since those are not escaped.
        return "<" + element + "><name>" + name + "</name><node>" + node.replace("\"", "&quot;") + "</node><type>SYSTEM</type></" + element + ">";
    }

    static String param(String name, String value) {
        return "<Param><name>" + name + "</name><value>" + value + "</value></Param>";
    }

    /** a voice dialog as Finesse sends it: the other party and Bob's extension, Bob's participant in that state */
    static Dialog dialog(String from, String to, String bobState, String callVariable1) throws Exception {
        String other = from.equals("1002") ? to : from;
        // callType is OUT for Bob's own call and OTHER_IN otherwise; Bob's participant and the
        // dialog share his state, while the other party is ACTIVE.
        return read(Dialog.class, "<Dialog><id>101</id><fromAddress>" + from + "</fromAddress><mediaType>Voice</mediaType>"
                + "<mediaProperties><callType>" + (from.equals("1002") ? "OUT" : "OTHER_IN") + "</callType><dialedNumber>" + to + "</dialedNumber>"
                + "<callvariables><CallVariable><name>callVariable1</name><value>" + callVariable1 + "</value></CallVariable></callvariables>"
                + "</mediaProperties><participants><Participant><mediaAddress>1002</mediaAddress><state>" + bobState + "</state></Participant>"
                + "<Participant><mediaAddress>" + other + "</mediaAddress><state>ACTIVE</state></Participant></participants>"
                + "<state>" + bobState + "</state><toAddress>" + to + "</toAddress></Dialog>");
    }

    static <T> T read(Class<T> type, String xml) throws Exception {
        // Unmarshalling with the target type needs no root-element mapping; a new JAXBContext is
        // built on each call.
        return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
    }
}
