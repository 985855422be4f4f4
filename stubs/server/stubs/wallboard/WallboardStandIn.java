// Stand-in for the vendor's wallboard server on 127.0.0.4: its REST doors (:8080, :8085, :3000) and the team chat (socket.io :8060).
package stubs.wallboard;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class WallboardStandIn {

    static final String HOST = "127.0.0.4";

    /** one REST door: answers a request whose path starts with the door's prefix; rest is the path after it */
    interface Door {
        void answer(HttpExchange exchange, String rest) throws Exception;
    }

    /** the REST doors per port, by path prefix; later endpoints are added here */
    private static final Map<Integer, Map<String, Door>> doors = new LinkedHashMap<>();

    static {
        door(8080, "/agentlogin/", WallboardStandIn::agentLogin);
        door(8080, "/teamlist/", WallboardStandIn::teamList);
        door(8085, "/api/agents/", WallboardStandIn::activeCalls);
        door(3000, "/alerts/allalerts/", WallboardStandIn::alerts);
        door(3000, "/alerts/sendSms/", WallboardStandIn::sendSms);
        door(3000, "/stub/alerts/", WallboardStandIn::putAlert);
        door(3000, "/stub/sms", WallboardStandIn::sentSms);
        SupervisorFigures.register();
    }

    private static final List<HttpServer> servers = new ArrayList<>();
    private static JSONObject data;
    private static Finesse finesse;
    private static Map<String, List<JSONObject>> alerts;
    private static final List<JSONObject> sms = Collections.synchronizedList(new ArrayList<>());
    private static TeamChat chat;

    private WallboardStandIn() {
    }

    static void door(int port, String prefix, Door door) {
        doors.computeIfAbsent(port, p -> new LinkedHashMap<>()).put(prefix, door);
    }

    public static synchronized void start() throws Exception {
        if (data != null) {
            return;
        }
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/wallboard.json")), StandardCharsets.UTF_8));
            JSONObject account = data.getJSONObject("finesse");
            finesse = new Finesse(account.getString("api"), account.getString("user"), account.getString("password"));
            alerts = new LinkedHashMap<>();
            JSONObject teams = data.getJSONObject("alerts");
            for (String team : teams.keySet()) {
                List<JSONObject> list = new ArrayList<>();
                for (Object o : teams.getJSONArray(team)) {
                    list.add((JSONObject) o);
                }
                alerts.put(team, list);
            }
            for (Map.Entry<Integer, Map<String, Door>> port : doors.entrySet()) {
                serve(port.getKey(), port.getValue());
            }
            chat = new TeamChat(HOST, 8060);
            chat.start();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (chat != null) {
            chat.stop();
        }
        chat = null;
        data = null;
        finesse = null;
        alerts = null;
        sms.clear();
    }

    private static void serve(int port, Map<String, Door> portDoors) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                Door door = null;
                String rest = "";
                for (Map.Entry<String, Door> d : portDoors.entrySet()) {
                    if (path.startsWith(d.getKey())) {
                        door = d.getValue();
                        rest = path.substring(d.getKey().length());
                        break;
                    }
                }
                if (door == null) {
                    json(exchange, 404, new JSONObject().put("status", 0).put("msg", "No resource at " + path));
                } else {
                    door.answer(exchange, rest);
                }
            } catch (Exception e) {
                e.printStackTrace();
                json(exchange, 500, new JSONObject().put("status", 0).put("msg", String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wallboard-http-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.add(server);
    }

    static void json(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String segment(String rest) {
        String s = rest.endsWith("/") ? rest.substring(0, rest.length() - 1) : rest;
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- :8080 agents and teams

    /** the Finesse login id (a number) of an agent's login id or login name */
    private static void agentLogin(HttpExchange exchange, String rest) throws Exception {
        Document user = finesse.get("/User/" + segment(rest));
        if (user == null) {
            json(exchange, 404, new JSONObject().put("status", 0).put("msg", "No agent " + segment(rest)));
            return;
        }
        json(exchange, 200, new JSONObject().put("agentloginid", Integer.parseInt(Finesse.text(user.getDocumentElement(), "loginId"))));
    }

    /** the members of the agent's team */
    private static void teamList(HttpExchange exchange, String rest) throws Exception {
        Document user = finesse.get("/User/" + segment(rest));
        Document team = user == null ? null : finesse.get("/Team/" + Finesse.text(user.getDocumentElement(), "teamId"));
        if (team == null) {
            json(exchange, 404, new JSONObject().put("status", 0).put("msg", "No team of " + segment(rest)));
            return;
        }
        JSONArray members = new JSONArray();
        for (Element u : Finesse.children(team.getDocumentElement(), "users", "User")) {
            String id = Finesse.text(u, "loginId");
            members.put(new JSONObject().put("agentid", Integer.parseInt(id)).put("agentloginid", id)
                    .put("agentname", Finesse.text(u, "firstName") + " " + Finesse.text(u, "lastName")).put("extension", Finesse.text(u, "extension")));
        }
        json(exchange, 200, members);
    }

    // ---------------------------------------------------------------- :8085 active calls

    /** {id}/activecalls: the agent's calls as Finesse has them, each with the calling and called device and agent */
    private static void activeCalls(HttpExchange exchange, String rest) throws Exception {
        String[] parts = rest.split("/");
        if (parts.length != 2 || !parts[1].equals("activecalls")) {
            json(exchange, 404, new JSONObject().put("status", 0).put("msg", "No resource at " + rest));
            return;
        }
        Document user = finesse.get("/User/" + parts[0]);
        if (user == null) {
            json(exchange, 404, new JSONObject().put("status", 0).put("msg", "No agent " + parts[0]));
            return;
        }
        Map<String, String> agentOfExtension = finesse.agentsByExtension();
        JSONArray calls = new JSONArray();
        Document dialogs = finesse.get("/User/" + parts[0] + "/Dialogs");
        for (Element dialog : Finesse.children(dialogs.getDocumentElement(), null, "Dialog")) {
            String from = Finesse.text(dialog, "fromAddress");
            String to = Finesse.text(dialog, "toAddress");
            calls.put(new JSONObject().put("callingDeviceId", from).put("callingAgentId", agentOfExtension.getOrDefault(from, ""))
                    .put("calledDeviceId", to).put("calledAgentId", agentOfExtension.getOrDefault(to, "")));
        }
        json(exchange, 200, new JSONObject().put("status", 1).put("data", calls));
    }

    // ---------------------------------------------------------------- :3000 team messages and SMS

    private static void alerts(HttpExchange exchange, String rest) throws Exception {
        synchronized (alerts) {
            List<JSONObject> list = alerts.get(segment(rest));
            json(exchange, 200, new JSONObject().put("status", 1).put("msg", new JSONArray(list == null ? new ArrayList<>() : list)));
        }
    }

    /** the stand-in's own door: POST /stub/alerts/{team} with an alert adds it, or replaces the one with its unique_id; DELETE /stub/alerts/{team}/{unique_id} removes one */
    private static void putAlert(HttpExchange exchange, String rest) throws Exception {
        String[] parts = rest.split("/");
        synchronized (alerts) {
            List<JSONObject> list = alerts.computeIfAbsent(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), t -> new ArrayList<>());
            if (exchange.getRequestMethod().equals("DELETE")) {
                list.removeIf(a -> parts.length > 1 && a.getString("unique_id").equals(parts[1]));
            } else {
                JSONObject alert = new JSONObject(body(exchange));
                list.removeIf(a -> a.getString("unique_id").equals(alert.getString("unique_id")));
                list.add(alert);
            }
            json(exchange, 200, new JSONObject().put("status", 1).put("msg", new JSONArray(list)));
        }
    }

    /** records the SMS; a text and at least one recipient are needed */
    private static void sendSms(HttpExchange exchange, String rest) throws Exception {
        JSONObject message = new JSONObject(body(exchange)).optJSONObject("sms");
        if (message == null || message.optString("text").isEmpty() || message.optJSONArray("recipients") == null
                || message.getJSONArray("recipients").isEmpty()) {
            json(exchange, 200, new JSONObject().put("status", 0).put("msg", "A text and a recipient are needed"));
            return;
        }
        sms.add(message);
        json(exchange, 200, new JSONObject().put("status", 1).put("msg", "Sent to " + message.getJSONArray("recipients").length() + " recipient(s)"));
    }

    /** the stand-in's own door: GET /stub/sms lists the SMS sent so far */
    private static void sentSms(HttpExchange exchange, String rest) throws Exception {
        json(exchange, 200, new JSONArray(new ArrayList<>(sms)));
    }
}
