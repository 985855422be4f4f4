// Stand-in part of the vendor's wallboard (127.0.0.4): the supervisor's figures - service levels, outbound calls, the incoming call queue with its manual routing, reason codes.
package stubs.wallboard;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;

public final class SupervisorFigures {

    private static JSONObject data;
    private static Finesse finesse;
    private static String account;
    private static List<JSONObject> incoming;

    private SupervisorFigures() {
    }

    /** adds the doors to the wallboard stand-in; its servers look the doors up on each request */
    public static void register() {
        WallboardStandIn.door(8080, "/slcalls2/allcalls", SupervisorFigures::serviceLevels);
        WallboardStandIn.door(8080, "/agentext/allagents", SupervisorFigures::outbound);
        WallboardStandIn.door(3000, "/incomingq/allcalls", SupervisorFigures::incomingQueue);
        WallboardStandIn.door(3000, "/incomingq/rowupdate", SupervisorFigures::rowUpdate);
        WallboardStandIn.door(3000, "/reasoncode/allreasoncode", SupervisorFigures::reasonCodes);
    }

    /** the figures' data, and the wallboard's Finesse account, read on first use; the queued calls' wait counts from then */
    private static synchronized void load() throws Exception {
        if (data != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/wallboard-supervisor.json")), StandardCharsets.UTF_8));
        JSONObject login = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/wallboard.json")), StandardCharsets.UTF_8))
                .getJSONObject("finesse");
        account = login.getString("user");
        finesse = new Finesse(login.getString("api"), account, login.getString("password"));
        incoming = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("incomingQueue")) {
            JSONObject call = new JSONObject(o.toString());
            call.put("queuedAt", now - call.getLong("waitedSeconds") * 1000).put("routeType", "").put("destination", "");
            incoming.add(call);
        }
    }

    /** per CSQ: the share (percent) and the number of today's answered calls that waited no longer than the service level */
    private static void serviceLevels(HttpExchange exchange, String rest) throws Exception {
        load();
        int limit = data.getInt("serviceLevelSeconds");
        JSONArray calls = new JSONArray();
        for (Object o : data.getJSONArray("answeredCalls")) {
            JSONObject csq = (JSONObject) o;
            JSONArray waits = csq.getJSONArray("waits");
            int met = 0;
            for (int i = 0; i < waits.length(); i++) {
                met += waits.getInt(i) <= limit ? 1 : 0;
            }
            calls.put(new JSONObject().put("csq_name", csq.getString("csq"))
                    .put("p_service_level_met", waits.length() == 0 ? 0 : Math.round(100f * met / waits.length())).put("total_service_level_met", met));
        }
        WallboardStandIn.json(exchange, 200, new JSONObject().put("calls", calls));
    }

    /** per agent: today's external calls, their average and total talk time in seconds; the name as Finesse has it */
    private static void outbound(HttpExchange exchange, String rest) throws Exception {
        load();
        JSONArray agents = new JSONArray();
        for (Object o : data.getJSONArray("externalCalls")) {
            JSONObject agent = (JSONObject) o;
            Document user = finesse.get("/User/" + agent.getString("agentid"));
            if (user == null) {
                continue;
            }
            JSONArray talk = agent.getJSONArray("talkSeconds");
            long total = 0;
            for (int i = 0; i < talk.length(); i++) {
                total += talk.getLong(i);
            }
            Element u = user.getDocumentElement();
            agents.put(new JSONObject().put("agentid", agent.getString("agentid"))
                    .put("agentname", Finesse.text(u, "firstName") + " " + Finesse.text(u, "lastName"))
                    .put("avgtalktime", talk.length() == 0 ? 0 : total / talk.length()).put("totalextcalls", talk.length()).put("totalexttime", total));
        }
        WallboardStandIn.json(exchange, 200, new JSONObject().put("agents", agents));
    }

    /** the queued calls, the longest waiting first, each with the route a supervisor gave it */
    private static void incomingQueue(HttpExchange exchange, String rest) throws Exception {
        load();
        long now = System.currentTimeMillis();
        JSONArray calls = new JSONArray();
        synchronized (incoming) {
            for (JSONObject call : incoming) {
                calls.put(new JSONObject().put("id", call.getString("id")).put("caller", call.getString("caller"))
                        .put("called", call.getString("called")).put("queue", call.getString("queue")).put("flag", call.getString("flag"))
                        .put("flagType", call.getString("flagType")).put("waittime", (now - call.getLong("queuedAt")) / 1000)
                        .put("routeType", call.getString("routeType")).put("destination", call.getString("destination")));
            }
        }
        WallboardStandIn.json(exchange, 200, new JSONObject().put("calls", calls));
    }

    /** a supervisor's route for a queued call: to an agent (a Finesse agent id) or to a phone number */
    private static void rowUpdate(HttpExchange exchange, String rest) throws Exception {
        load();
        if (!exchange.getRequestMethod().equals("POST")) {
            WallboardStandIn.json(exchange, 405, new JSONObject().put("status", 0).put("msg", "POST a route"));
            return;
        }
        JSONObject route = new JSONObject(WallboardStandIn.body(exchange));
        String type = route.optString("routeType");
        String destination = route.optString("destination");
        if (!(type.equals("agent") || type.equals("phone")) || destination.isEmpty()
                || (type.equals("agent") && finesse.get("/User/" + destination) == null)) {
            WallboardStandIn.json(exchange, 400, new JSONObject().put("status", 0).put("msg", "No route to " + type + " " + destination));
            return;
        }
        synchronized (incoming) {
            for (JSONObject call : incoming) {
                if (call.getString("id").equals(route.optString("id"))) {
                    call.put("routeType", type).put("destination", destination);
                    WallboardStandIn.json(exchange, 200, new JSONObject().put("status", 1).put("msg", "Call " + call.getString("id") + " goes to " + type + " " + destination));
                    return;
                }
            }
        }
        WallboardStandIn.json(exchange, 404, new JSONObject().put("status", 0).put("msg", "No queued call " + route.optString("id")));
    }

    /** the Not Ready reason codes as Finesse has them */
    private static void reasonCodes(HttpExchange exchange, String rest) throws Exception {
        load();
        JSONArray codes = new JSONArray();
        Document list = finesse.get("/User/" + account + "/ReasonCodes?category=NOT_READY");
        for (Element code : Finesse.children(list.getDocumentElement(), null, "ReasonCode")) {
            codes.put(new JSONObject().put("reasonCode", Finesse.text(code, "code")).put("description", Finesse.text(code, "label")));
        }
        WallboardStandIn.json(exchange, 200, new JSONObject().put("codes", codes));
    }
}
