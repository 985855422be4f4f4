// Stand-in for Cisco Finesse on 127.0.0.2: REST API (UCCX :8082, UCCE :80), UCCX real-time JSON (:9080), UCCE unified config (https :443).
package stubs.finesse;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubs.finesse.FinesseState.Agent;
import stubs.finesse.FinesseState.Call;
import stubs.finesse.FinesseState.Queue;

public final class FinesseStandIn {

    static final String HOST = "127.0.0.2";

    private static final List<HttpServer> servers = new ArrayList<>();
    private static final List<String> workflowRequests = Collections.synchronizedList(new ArrayList<>());
    private static FinesseState state;
    private static Notifications notifications;
    private static ScheduledExecutorService timer;

    private FinesseStandIn() {
    }

    public static synchronized void start() throws Exception {
        if (state != null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/finesse.json")), StandardCharsets.UTF_8));
            timer = Executors.newSingleThreadScheduledExecutor(daemon("finesse-timer"));
            state = new FinesseState(data, timer);
            Notifications.makeCertificate();
            serve(HttpServer.create(new InetSocketAddress(HOST, 8082), 0), exchange -> rest(exchange, "UCCX"));
            serve(HttpServer.create(new InetSocketAddress(HOST, 80), 0), exchange -> rest(exchange, "UCCE"));
            serve(HttpServer.create(new InetSocketAddress(HOST, 9080), 0), FinesseStandIn::realTime);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https, FinesseStandIn::unifiedConfig);
            notifications = new Notifications();
            notifications.start(state.agents.values());
            state.setNotifier(notifications);
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() throws Exception {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (notifications != null) {
            notifications.stop();
        }
        if (timer != null) {
            timer.shutdownNow();
        }
        notifications = null;
        timer = null;
        state = null;
        workflowRequests.clear();
    }

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    private static void serve(HttpServer server, HttpHandler handler) {
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(daemon("finesse-http")));
        server.start();
        servers.add(server);
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(Notifications.DIR + "/xmpp-keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    private static void xml(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/xml", body);
    }

    private static void error(HttpExchange exchange, int status, String type, String message) throws IOException {
        send(exchange, status, "application/xml", new Xml().open("ApiErrors").open("ApiError").el("ErrorType", type).el("ErrorData", 0)
                .el("ErrorMessage", message).close("ApiError").close("ApiErrors").toString());
    }

    /** 202 as Finesse accepts a request, or 400 with the reason */
    private static void accepted(HttpExchange exchange, String problem) throws IOException {
        if (problem == null) {
            send(exchange, 202, "application/xml", "");
        } else {
            error(exchange, 400, "Invalid Input", problem);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** the agent of the Basic credentials (login id or login name, and password), or null */
    private static Agent authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        Agent a = colon < 0 ? null : state.agent(credentials.substring(0, colon));
        return a != null && a.password.equals(credentials.substring(colon + 1)) ? a : null;
    }

    private static void unauthorized(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Finesse\"");
        error(exchange, 401, "Authorization Failure", "Invalid user credentials");
    }

    // ---------------------------------------------------------------- Finesse REST

    private static void rest(HttpExchange exchange, String deployment) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String method = exchange.getRequestMethod();
        if (path.startsWith("/stub/")) {
            stub(exchange, path);
            return;
        }
        if (!path.startsWith("/finesse/api/")) {
            error(exchange, 404, "Not Found", "No resource at " + path);
            return;
        }
        String[] parts = path.substring("/finesse/api/".length()).split("/");
        if (parts[0].equals("SystemInfo")) {
            JSONObject info = state.data.getJSONObject("systemInfo");
            xml(exchange, new Xml().open("SystemInfo").el("deploymentType", deployment).el("status", info.getString("status"))
                    .el("xmppDomain", info.getString("xmppDomain")).el("xmppPubSubDomain", info.getString("xmppPubSubDomain"))
                    .close("SystemInfo").toString());
            return;
        }
        Agent me = authenticate(exchange);
        if (me == null) {
            unauthorized(exchange);
            return;
        }
        String id = parts.length > 1 ? parts[1] : "";
        if (parts[0].equals("User") && state.agent(id) != null) {
            user(exchange, me, state.agent(id), parts.length > 2 ? parts[2] : "", method);
        } else if (parts[0].equals("Dialog") && state.call(id) != null) {
            dialog(exchange, me, state.call(id), method);
        } else if (parts[0].equals("Team") && state.teamName(id).length() > 0) {
            xml(exchange, team(id));
        } else if (parts[0].equals("Queue") && state.queues.containsKey(id)) {
            xml(exchange, queue(state.queues.get(id)));
        } else {
            error(exchange, 404, "Not Found", "No resource at " + path);
        }
    }

    private static void user(HttpExchange exchange, Agent me, Agent user, String resource, String method) throws IOException {
        Map<String, String> query = query(exchange);
        switch (resource + " " + method) {
            case " GET":
                xml(exchange, "<User>" + state.userBody(user) + "</User>");
                return;
            case " PUT": {
                if (me != user && !me.isSupervisor()) {
                    unauthorized(exchange);
                    return;
                }
                Element request = Xml.parse(body(exchange));
                String newState = String.valueOf(Xml.text(request, "state"));
                if (newState.equals("LOGIN")) {
                    accepted(exchange, me != user ? "Only the agent can log in" : state.login(user, Xml.text(request, "extension"),
                            Xml.text(request, "mode"), Xml.text(request, "dialNumber")));
                } else {
                    String reason = Xml.text(request, "reasonCodeId");
                    accepted(exchange, state.changeState(user, newState, reason == null || reason.isEmpty() ? -1 : Integer.parseInt(reason)));
                }
                return;
            }
            case "ReasonCodes GET": {
                String category = query.get("category");
                Xml x = category == null ? new Xml().open("ReasonCodes") : new Xml().open("ReasonCodes", "category", category);
                for (Object o : state.data.getJSONArray("reasonCodes")) {
                    if (category == null || ((JSONObject) o).getString("category").equals(category)) {
                        x.raw(FinesseState.reasonCodeXml("ReasonCode", (JSONObject) o));
                    }
                }
                xml(exchange, x.close("ReasonCodes").toString());
                return;
            }
            case "Queues GET": {
                Xml x = new Xml().open("Queues");
                for (String queueId : new ArrayList<>(user.queues)) {
                    x.raw(queue(state.queues.get(queueId)));
                }
                xml(exchange, x.close("Queues").toString());
                return;
            }
            case "PhoneBooks GET":
                xml(exchange, phoneBooks(user));
                return;
            case "Workflows GET":
                xml(exchange, "<Workflows>" + XML.toString(state.data.getJSONArray("workflows"), "Workflow") + "</Workflows>");
                return;
            case "MediaPropertiesLayout GET":
                // Returns the first layout in the data to every user, whatever their team, whereas
                // the real server gives each user the media properties layout assigned to that
                // user's team.
                xml(exchange, XML.toString(state.data.getJSONArray("mediaPropertiesLayouts").getJSONObject(0), "MediaPropertiesLayout"));
                return;
            case "MediaPropertiesLayouts GET":
                xml(exchange, "<MediaPropertiesLayouts>" + XML.toString(state.data.getJSONArray("mediaPropertiesLayouts"), "MediaPropertiesLayout")
                        + "</MediaPropertiesLayouts>");
                return;
            case "WrapUpReasons GET": {
                Xml x = new Xml().open("WrapUpReasons");
                for (Object o : state.data.getJSONArray("wrapUpReasons")) {
                    JSONObject reason = (JSONObject) o;
                    x.open("WrapUpReason").el("label", reason.getString("label")).el("forAll", true)
                            .el("uri", "/finesse/api/WrapUpReason/" + reason.getString("id")).close("WrapUpReason");
                }
                xml(exchange, x.close("WrapUpReasons").toString());
                return;
            }
            case "Dialogs GET": {
                Xml x = new Xml().open("Dialogs");
                for (Call c : state.callsOf(user)) {
                    x.open("Dialog").raw(state.dialogBody(c)).close("Dialog");
                }
                xml(exchange, x.close("Dialogs").toString());
                return;
            }
            case "Dialogs POST": {
                Element request = Xml.parse(body(exchange));
                String action = String.valueOf(Xml.text(request, "requestedAction"));
                String to = Xml.text(request, "toAddress");
                if (me != user || (!action.equals("MAKE_CALL") && !me.isSupervisor())) {
                    unauthorized(exchange);
                } else if (action.equals("MAKE_CALL")) {
                    accepted(exchange, state.makeCall(user, to));
                } else if (action.equals("SILENT_MONITOR")) {
                    accepted(exchange, state.silentMonitor(user, to));
                } else if (action.equals("BARGE_CALL")) {
                    accepted(exchange, state.barge(user, to, Xml.text(request, "associatedDialogUri")));
                } else {
                    accepted(exchange, "Invalid requestedAction " + action);
                }
                return;
            }
            default:
                error(exchange, resource.isEmpty() || resource.equals("Dialogs") ? 405 : 404, "Not Found", "No " + method + " on " + resource);
        }
    }

    private static void dialog(HttpExchange exchange, Agent me, Call call, String method) throws IOException {
        if (method.equals("GET")) {
            xml(exchange, "<Dialog>" + state.dialogBody(call) + "</Dialog>");
            return;
        }
        Element request = Xml.parse(body(exchange));
        String action = String.valueOf(Xml.text(request, "requestedAction"));
        String address = Xml.text(request, "targetMediaAddress") != null ? Xml.text(request, "targetMediaAddress") : me.extension;
        String to = Xml.text(request, "toAddress");
        switch (action) {
            case "ANSWER":
                accepted(exchange, state.answer(call, address));
                break;
            case "DROP":
                accepted(exchange, state.drop(call, address));
                break;
            case "HOLD":
                accepted(exchange, state.hold(call, address, true));
                break;
            case "RETRIEVE":
                accepted(exchange, state.hold(call, address, false));
                break;
            case "CONSULT_CALL":
                accepted(exchange, state.consult(call, address, to));
                break;
            case "TRANSFER":
                accepted(exchange, state.complete(call, address, false));
                break;
            case "CONFERENCE":
                accepted(exchange, state.complete(call, address, true));
                break;
            case "TRANSFER_SST":
                accepted(exchange, state.directTransfer(call, address, to));
                break;
            case "UPDATE_CALL_DATA": {
                Map<String, String> variables = new LinkedHashMap<>();
                for (Element v : Xml.children(Xml.child(Xml.child(request, "mediaProperties"), "callvariables"), "CallVariable")) {
                    variables.put(Xml.text(v, "name"), Xml.text(v, "value") == null ? "" : Xml.text(v, "value"));
                }
                state.updateData(call, variables, Xml.text(request, "wrapUpReason"));
                accepted(exchange, null);
                break;
            }
            default:
                accepted(exchange, "Invalid requestedAction " + action);
        }
    }

    private static String team(String teamId) {
        synchronized (state) {
            Xml x = new Xml().open("Team").el("uri", "/finesse/api/Team/" + teamId).el("id", teamId).el("name", state.teamName(teamId)).open("users");
            for (Agent a : state.agents.values()) {
                if (a.teamId.equals(teamId)) {
                    x.open("User").raw(state.userBody(a)).close("User");
                }
            }
            return x.close("users").close("Team").toString();
        }
    }

    private static String queue(Queue q) {
        synchronized (state) {
            int ready = 0, notReady = 0, inbound = 0, outbound = 0, internal = 0;
            for (Agent a : state.agents.values()) {
                if (!a.queues.contains(q.id)) {
                    continue;
                }
                Call c = a.state.equals("LOGOUT") ? null : state.activeCallOf(a);
                if (a.state.equals("READY")) {
                    ready++;
                } else if (a.state.equals("NOT_READY")) {
                    notReady++;
                } else if (c != null) {
                    boolean allAgents = true;
                    for (FinesseState.Party p : c.parties) {
                        allAgents &= state.byExtension(p.address) != null;
                    }
                    if (allAgents) {
                        internal++;
                    } else if (a.extension.equals(c.from)) {
                        outbound++;
                    } else {
                        inbound++;
                    }
                }
            }
            // agentsWrapUpNotReady and agentsWrapUpReady are always 0 here, while the real queue
            // statistics count the agents who are in wrap-up.
            Xml x = new Xml().open("Queue").el("uri", "/finesse/api/Queue/" + q.id).el("name", q.name).open("statistics")
                    .el("callsInQueue", q.waiting.size()).el("agentsReady", ready).el("agentsNotReady", notReady)
                    .el("agentsTalkingInbound", inbound).el("agentsTalkingOutbound", outbound).el("agentsTalkingInternal", internal)
                    .el("agentsWrapUpNotReady", 0).el("agentsWrapUpReady", 0);
            if (!q.waiting.isEmpty()) {
                x.el("startTimeOfLongestCallInQueue", Xml.time(q.waiting.get(0).queuedAt));
            }
            return x.close("statistics").close("Queue").toString();
        }
    }

    private static String phoneBooks(Agent user) {
        Xml x = new Xml().open("PhoneBooks");
        for (Object o : state.data.getJSONArray("phoneBooks")) {
            JSONObject book = (JSONObject) o;
            if (book.has("teams") && !FinesseState.strings(book.getJSONArray("teams")).contains(user.teamId)) {
                continue;
            }
            x.open("PhoneBook").el("uri", "/finesse/api/PhoneBook/" + book.getString("id")).el("name", book.getString("name"))
                    .el("type", book.getString("type")).open("contacts");
            for (Object c : book.getJSONArray("contacts")) {
                JSONObject contact = (JSONObject) c;
                x.open("Contact").el("firstName", contact.getString("firstName")).el("lastName", contact.getString("lastName"))
                        .el("phoneNumber", contact.getString("phoneNumber")).el("description", contact.optString("description", ""))
                        .close("Contact");
            }
            x.close("contacts").close("PhoneBook");
        }
        return x.close("PhoneBooks").toString();
    }

    /** the stand-in's own doors: an outside party calls or hangs up; the workflows' HTTP requests are recorded */
    private static void stub(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = query(exchange);
        if (path.equals("/stub/call")) {
            String from = query.remove("from");
            String to = query.remove("to");
            Integer id = from == null || to == null ? null : state.outsideCall(from, to, query);
            if (id == null) {
                send(exchange, 404, "text/plain", "No agent is logged in on " + to + " and no queue has that number\n");
            } else {
                send(exchange, 200, "text/plain", id + "\n");
            }
        } else if (path.equals("/stub/hangup")) {
            send(exchange, 200, "text/plain", state.outsideHangsUp(String.valueOf(query.get("from"))) + "\n");
        } else if (path.equals("/stub/workflow") || path.equals("/stub/workflow/")) {
            send(exchange, 200, "text/plain", String.join("\n", new ArrayList<>(workflowRequests)) + "\n");
        } else if (path.startsWith("/stub/workflow/")) {
            String query0 = exchange.getRequestURI().getRawQuery();
            workflowRequests.add(exchange.getRequestMethod() + " " + path + (query0 == null ? "" : "?" + query0) + " " + body(exchange));
            send(exchange, 200, "text/plain", "recorded\n");
        } else {
            send(exchange, 404, "text/plain", "No stand-in door at " + path + "\n");
        }
    }

    // ---------------------------------------------------------------- UCCX real-time statistics

    private static final String[] ZERO_RESOURCE_FIGURES = {"otherTime", "avgWorkDuration", "totalWorkTime", "maxWorkTime",
            "nOutboundOfferedContacts", "nOutboundActiveOfferedContacts", "nOutboundTimedOutContacts", "nOutboundVoiceContacts",
            "nOutboundAcceptedContacts", "nOutboundActiveVoiceContacts", "nOutboundActiveAcceptedContacts", "nOutboundRejectedContacts",
            "nOutboundClosedContacts", "avgOutboundTalkDuration", "activeOutboundTalkDuration", "avgOutboundHoldDuration",
            "activeOutboundHoldDuration", "longestOutboundTalkDuration", "longestOutboundHoldDuration", "totalOutboundTalkTime",
            "totalOutboundHoldTime", "avgOutboundWorkTime", "maxOutboundWorkTime", "totalOutboundWorkTime", "avgOutboundTalkWindow1",
            "avgOutboundHoldWindow1", "avgOutboundTalkWindow2", "avgOutboundHoldWindow2", "nOutboundHandledContacts", "avgTalkingWindow1",
            "avgHoldWindow1", "avgTalkingWindow2", "avgHoldWindow2"};

    private static void realTime(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String kind = path.substring(path.lastIndexOf('/') + 1);
        JSONArray list = new JSONArray();
        long now = FinesseState.now();
        synchronized (state) {
            switch (kind) {
                case "ResourceIAQStats":
                    for (Agent a : state.agents.values()) {
                        list.put(new JSONObject().put("id", a.id).put("ResourceIAQStats", resourceStats(a, now)));
                    }
                    break;
                case "AgentCSQStats":
                    for (Queue q : state.queues.values()) {
                        JSONArray ids = new JSONArray();
                        for (Agent a : state.agents.values()) {
                            if (a.queues.contains(q.id)) {
                                ids.put(new JSONObject().put("agentId", a.id));
                            }
                        }
                        list.put(new JSONObject().put("id", q.id).put("AgentCSQStats", new JSONObject().put("csqName", q.name)
                                .put("currentWaitingCalls", q.waiting.size()).put("currentOldest", q.waiting.isEmpty() ? 0 : q.waiting.get(0).queuedAt)
                                .put("AgentIds", ids)));
                    }
                    break;
                case "VoiceIAQStats":
                    for (Queue q : state.queues.values()) {
                        list.put(new JSONObject().put("id", q.id).put("VoiceIAQStats", queueStats(q, now)));
                    }
                    break;
                case "VoiceCSQDetailsStats":
                    for (Agent a : state.agents.values()) {
                        JSONArray names = new JSONArray();
                        for (String queueId : a.queues) {
                            names.put(new JSONObject().put("agentVoiceCSQName", state.queues.get(queueId).name));
                        }
                        Call c = a.state.equals("LOGOUT") ? null : state.activeCallOf(a);
                        JSONObject stat = new JSONObject().put("agentId", a.id).put("agentName", a.firstName + " " + a.lastName)
                                .put("agentState", title(a.state)).put("skillGroup", c != null && c.fromQueue != null ? c.fromQueue.name : "")
                                .put("agentStateDuration", now - a.stateChangeTime).put("AgentVoiceCSQNames", names);
                        JSONObject code = state.reasonCode(a.reasonCodeId);
                        if (code != null) {
                            stat.put("reason", code.getString("label")).put("reasonCode", a.reasonCodeId);
                        }
                        list.put(new JSONObject().put("id", a.id).put("VoiceCSQDetailsStats", stat));
                    }
                    break;
                default:
                    send(exchange, 404, "application/json", "[]");
                    return;
            }
        }
        send(exchange, 200, "application/json", list.toString());
    }

    /** LOGOUT -> Logout, NOT_READY -> Not Ready, as the team pages show the state */
    private static String title(String state) {
        StringBuilder sb = new StringBuilder();
        for (String word : state.toLowerCase().split("_")) {
            sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    private static long average(long total, int count) {
        return count == 0 ? 0 : total / count;
    }

    private static JSONObject resourceStats(Agent a, long now) {
        long inState = now - a.stateChangeTime;
        boolean ready = a.state.equals("READY");
        boolean notReady = a.state.equals("NOT_READY");
        int[] codes = {1, 2, 3, 4, 5, 6};
        List<String> states = List.of("LOGOUT", "NOT_READY", "READY", "RESERVED", "TALKING", "WORK");
        JSONObject r = new JSONObject();
        for (String zero : ZERO_RESOURCE_FIGURES) {
            r.put(zero, 0);
        }
        return r.put("resourceId", a.id).put("resourceName", a.firstName + " " + a.lastName)
                .put("resourceState", states.contains(a.state) ? codes[states.indexOf(a.state)] : 6).put("strResourceState", title(a.state))
                .put("durationInStateMillis", inState).put("logonDuration", a.state.equals("LOGOUT") ? 0 : now - a.loginTime)
                .put("nPresentedContacts", a.presented).put("nHandledContacts", a.handled)
                .put("avgTalkDuration", average(a.talkTotal, a.handled)).put("longestTalkDuration", a.talkLongest)
                .put("avgSpeedOfAnswer", average(a.answerWait, a.handled)).put("avgHandleDuration", average(a.talkTotal, a.handled))
                .put("avgHoldDuration", average(a.holdTotal, a.handled)).put("longestHoldDuration", a.holdLongest)
                .put("totalTalkTime", a.talkTotal).put("totalHoldTime", a.holdTotal)
                .put("totalReservedTime", a.reservedTotal + (a.state.equals("RESERVED") ? inState : 0))
                .put("totalReadyTime", a.readyTotal + (ready ? inState : 0)).put("maxReadyTime", Math.max(a.readyMax, ready ? inState : 0))
                .put("avgReadyTime", average(a.readyTotal + (ready ? inState : 0), a.readyCount + (ready ? 1 : 0)))
                .put("totalNotReadyTime", a.notReadyTotal + (notReady ? inState : 0))
                .put("maxNotReadyTime", Math.max(a.notReadyMax, notReady ? inState : 0))
                .put("avgNotReadyTime", average(a.notReadyTotal + (notReady ? inState : 0), a.notReadyCount + (notReady ? 1 : 0)))
                .put("rsrcCurrentStateReasonCode", Math.max(a.reasonCodeId, 0));
    }

    private static JSONObject queueStats(Queue q, long now) {
        int loggedIn = 0, available = 0, talking = 0, unavailable = 0, reserved = 0;
        for (Agent a : state.agents.values()) {
            if (a.queues.contains(q.id) && !a.state.equals("LOGOUT")) {
                loggedIn++;
                available += a.state.equals("READY") ? 1 : 0;
                talking += a.state.equals("TALKING") ? 1 : 0;
                unavailable += a.state.equals("NOT_READY") ? 1 : 0;
                reserved += a.state.equals("RESERVED") ? 1 : 0;
            }
        }
        long oldest = q.waiting.isEmpty() ? 0 : now - q.waiting.get(0).queuedAt;
        // nDequeuedContacts and nWorkResources are always 0 here, whatever the agents and calls
        // are doing, unlike the real statistics, which count them.
        JSONObject stats = new JSONObject().put("id", Integer.parseInt(q.id)).put("esdId", Integer.parseInt(q.id)).put("esdName", q.name)
                .put("nResourcesLoggedIn", loggedIn).put("nTotalContacts", q.total).put("nHandledContacts", q.handled)
                .put("nAbandonedContacts", q.abandoned).put("nDequeuedContacts", 0)
                .put("avgTalkDuration", average(q.talkTotal, q.ended)).put("longestTalkDuration", q.talkLongest)
                .put("avgWaitDuration", average(q.waitTotal, q.waited)).put("longestWaitDuration", Math.max(q.waitLongest, oldest))
                .put("longestCurrentlyWaitingDuration", oldest).put("nAvailResources", available).put("nInSessionResources", talking)
                .put("nUnavailResources", unavailable).put("nWorkResources", 0).put("nSelectedResources", reserved)
                .put("nWaitingContacts", q.waiting.size());
        JSONObject thresholds = state.data.getJSONObject("queueThresholds");
        for (String key : thresholds.keySet()) {
            stats.put(key, thresholds.get(key));
        }
        return stats;
    }

    // ---------------------------------------------------------------- UCCE unified config

    private static void unifiedConfig(HttpExchange exchange) throws IOException {
        // Any agent's valid credentials open the configuration API here, supervisor or not,
        // whereas the real configuration API accepts only administrator credentials.
        Agent me = authenticate(exchange);
        if (me == null) {
            unauthorized(exchange);
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/unifiedconfig/config/", "").split("/");
        String kind = parts[0];
        String id = parts.length > 1 ? parts[1] : null;
        String method = exchange.getRequestMethod();
        synchronized (state) {
            if (kind.equals("skillgroup") && id == null && method.equals("GET")) {
                Xml x = results(state.queues.size()).open("skillGroups");
                for (Queue q : state.queues.values()) {
                    x.raw(skillGroup(q));
                }
                xml(exchange, x.close("skillGroups").close("results").toString());
            } else if (kind.equals("skillgroup") && state.queues.containsKey(id) && method.equals("GET")) {
                xml(exchange, skillGroup(state.queues.get(id)));
            } else if (kind.equals("skillgroup") && state.queues.containsKey(id) && method.equals("PUT")) {
                // The changeStamp sent in the body is not compared with the stored one, so a stale
                // update is applied. The real configuration API refuses a PUT whose changeStamp is
                // out of date.
                Element members = Xml.child(Xml.parse(body(exchange)), "agents");
                if (members != null) {
                    List<String> ids = new ArrayList<>();
                    for (Element member : Xml.children(members, "agent")) {
                        ids.add(Xml.text(member, "agentId") != null ? Xml.text(member, "agentId") : Xml.lastSegment(Xml.text(member, "refURL")));
                    }
                    for (Agent a : state.agents.values()) {
                        a.queues.remove(id);
                        if (ids.contains(a.id)) {
                            a.queues.add(id);
                        }
                    }
                }
                state.queues.get(id).changeStamp++;
                send(exchange, 200, "application/xml", "");
            } else if (kind.equals("agent") && id == null && method.equals("GET")) {
                Xml x = results(state.agents.size()).open("agents");
                for (Agent a : state.agents.values()) {
                    x.raw(configAgent(a));
                }
                xml(exchange, x.close("agents").close("results").toString());
            } else if (kind.equals("agent") && state.agents.containsKey(id) && method.equals("GET")) {
                xml(exchange, configAgent(state.agents.get(id)));
            } else if (kind.equals("agent") && state.agents.containsKey(id) && method.equals("PUT")) {
                // As with skill groups, the agent update is applied whatever changeStamp the
                // request carries, and the stamp is only incremented afterwards in updateAgent.
                updateAgent(state.agents.get(id), Xml.parse(body(exchange)));
                send(exchange, 200, "application/xml", "");
            } else if (kind.equals("attribute") && method.equals("GET") && (id == null || attribute(id) != null)) {
                if (id != null) {
                    xml(exchange, attributeXml(attribute(id)));
                    return;
                }
                JSONArray attributes = state.data.getJSONArray("attributes");
                Xml x = results(attributes.length()).open("attributes");
                for (Object o : attributes) {
                    x.raw(attributeXml((JSONObject) o));
                }
                xml(exchange, x.close("attributes").close("results").toString());
            } else {
                send(exchange, 404, "application/xml", "<apiErrors><apiError><errorMessage>Not found</errorMessage></apiError></apiErrors>");
            }
        }
    }

    private static void updateAgent(Agent a, Element request) {
        String password = Xml.text(Xml.child(request, "person"), "password");
        if (password != null && !password.isEmpty()) {
            a.password = password;
            notifications.password(a.id, password);
        }
        Element skillGroups = Xml.child(request, "skillGroups");
        if (skillGroups != null) {
            a.queues.clear();
            for (Element group : Xml.children(skillGroups, "skillGroup")) {
                a.queues.add(Xml.lastSegment(Xml.text(group, "refURL")));
            }
        }
        Element defaultGroup = Xml.child(request, "defaultSkillGroup");
        if (defaultGroup != null) {
            a.defaultQueue = Xml.lastSegment(Xml.text(defaultGroup, "refURL"));
        }
        Element attributes = Xml.child(request, "agentAttributes");
        if (attributes != null) {
            a.attributes.clear();
            for (Element attribute : Xml.children(attributes, "agentAttribute")) {
                a.attributes.put(Xml.lastSegment(Xml.text(attribute, "refURL")), Xml.text(attribute, "attributeValue"));
            }
        }
        a.changeStamp++;
    }

    private static Xml results(int total) {
        // Paging is fixed, so every list comes back whole on one page with the same pageInfo
        // whatever query parameters are sent. permissionInfo always claims an administrator with
        // full rights, whereas the real API reports the caller's own role and permissions.
        return new Xml().open("results").open("pageInfo").el("firstPage", "").el("lastPage", "").el("resultsPerPage", 100)
                .el("sortTerm", "name").el("startIndex", 0).el("totalResults", total).close("pageInfo").open("permissionInfo")
                .el("canCreate", true).el("canUpdate", true).el("canDelete", true).el("role", "Administrator").el("departmentAdmin", false)
                .close("permissionInfo");
    }

    private static String skillGroup(Queue q) {
        Xml x = new Xml().open("skillGroup").el("changeStamp", q.changeStamp).el("refURL", "/unifiedconfig/config/skillgroup/" + q.id);
        List<Agent> members = new ArrayList<>();
        for (Agent a : state.agents.values()) {
            if (a.queues.contains(q.id)) {
                members.add(a);
            }
        }
        x.el("agentCount", members.size()).el("description", q.name + " skill group").el("name", q.name).el("peripheralNumber", q.id).open("agents");
        for (Agent a : members) {
            x.open("agent").el("refURL", "/unifiedconfig/config/agent/" + a.id).el("agentId", a.id).el("firstName", a.firstName)
                    .el("lastName", a.lastName).el("userName", a.loginName).open("agentTeam")
                    .el("refURL", "/unifiedconfig/config/agentteam/" + a.teamId).el("name", state.teamName(a.teamId)).close("agentTeam")
                    .el("canRemove", !q.id.equals(a.defaultQueue)).close("agent");
        }
        // Every skill group gets the same media routing domain and the same service level
        // threshold and type, taken as fixed values rather than from the data.
        return x.close("agents").open("mediaRoutingDomain").el("refURL", "/unifiedconfig/config/mediaroutingdomain/1").el("name", "Cisco_Voice")
                .close("mediaRoutingDomain").el("serviceLevelThreshold", 20).el("serviceLevelType", 1).close("skillGroup").toString();
    }

    private static String configAgent(Agent a) {
        Xml x = new Xml().open("agent").el("changeStamp", a.changeStamp).el("refURL", "/unifiedconfig/config/agent/" + a.id).el("agentId", a.id)
                .open("person").el("firstName", a.firstName).el("lastName", a.lastName).el("userName", a.loginName).close("person")
                .open("agentTeam").el("refURL", "/unifiedconfig/config/agentteam/" + a.teamId).el("name", state.teamName(a.teamId))
                .close("agentTeam").el("canRemove", true).open("skillGroups");
        for (String queueId : a.queues) {
            x.open("skillGroup").el("refURL", "/unifiedconfig/config/skillgroup/" + queueId).el("name", state.queues.get(queueId).name)
                    .close("skillGroup");
        }
        x.close("skillGroups");
        if (state.queues.containsKey(a.defaultQueue)) {
            x.open("defaultSkillGroup").el("refURL", "/unifiedconfig/config/skillgroup/" + a.defaultQueue)
                    .el("name", state.queues.get(a.defaultQueue).name).close("defaultSkillGroup");
        }
        x.open("agentAttributes");
        for (Map.Entry<String, String> attribute : a.attributes.entrySet()) {
            JSONObject known = attribute(attribute.getKey());
            x.open("agentAttribute").open("attribute").el("refURL", "/unifiedconfig/config/attribute/" + attribute.getKey())
                    .el("name", known == null ? attribute.getKey() : known.getString("name")).close("attribute")
                    .el("attributeValue", attribute.getValue()).close("agentAttribute");
        }
        return x.close("agentAttributes").el("supervisor", a.isSupervisor()).close("agent").toString();
    }

    private static JSONObject attribute(String id) {
        for (Object o : state.data.getJSONArray("attributes")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String attributeXml(JSONObject attribute) {
        return new Xml().open("attribute").el("refURL", "/unifiedconfig/config/attribute/" + attribute.getString("id"))
                .el("name", attribute.getString("name")).el("dataType", attribute.getInt("dataType")).close("attribute").toString();
    }
}
