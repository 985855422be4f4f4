// Stand-in for the vendor's customer service (omnichannel) on 127.0.0.4: its REST API (https :7200) and customer chat (socket.io over TLS :9080), data from stubs/data/customer.json.
package stubs.customer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * A customer writes in an open chat (the agents looking at the chat get it at once):
 * <pre>curl -k -X POST https://127.0.0.4:7200/stub/chat/101/message --data 'Hello, is anybody there?'</pre>
 */
public final class CustomerStandIn {

    public static final String HOST = "127.0.0.4";
    public static final int REST_PORT = 7200;
    public static final int CHAT_PORT = 9080;
    private static final String PASSWORD = "changeit";

    /** one REST door: answers a request whose path starts with the door's prefix; rest is the path after it */
    private interface Door {
        JSONObject answer(JSONObject agent, JSONObject body, String rest) throws Exception;
    }

    private static final Map<String, Door> doors = new LinkedHashMap<>();

    private static HttpsServer rest;
    private static CustomerChat chat;
    private static CustomerState state;

    static {
        doors.put("/au/agent/sql/callback/list/unassigned", (agent, body, rest) -> state.callbackUnassigned(
                body.getJSONObject("data").getString("fs_company_id"), body.getJSONObject("data").getString("fs_skill_id")));
        doors.put("/au/agent/sql/callback/list", (agent, body, rest) -> state.callbackList(agent, body.getJSONObject("data").getString("fs_skill_id"),
                body.getJSONObject("data").getString("fi_status"), body.getJSONObject("data").getString("fs_assigned_id")));
        doors.put("/au/agent/sql/callback/assign", (agent, body, rest) -> state.callbackAssign(agent, body.getJSONObject("data").getString("fi_callback_id"),
                body.getJSONObject("data").getString("fs_assigned_id"), body.getJSONObject("data").getString("fs_assigned_to")));
        doors.put("/au/agent/sql/callback/unassign", (agent, body, rest) -> state.callbackUnassign(agent, body.getJSONObject("data").getString("fi_callback_id")));
        doors.put("/au/agent/callback/archive", (agent, body, rest) -> state.callbackArchive(agent, body.getString("fi_callback_id")));
        doors.put("/au/agent/sql/chat/list/", (agent, body, rest) -> state.chatList(agent, rest, body.getString("skillId"), body.getString("type")));
        doors.put("/au/agent/chat/accept/", (agent, body, rest) -> state.chatAccept(agent, Integer.parseInt(body.getString("fi_chat_id")),
                body.getString("fs_assigned_id"), body.getString("fs_assigned_to")));
        doors.put("/au/agent/chat/unassign/", (agent, body, rest) -> state.chatUnassign(agent, Integer.parseInt(body.getString("fi_chat_id"))));
        doors.put("/au/agent/chat/archive", (agent, body, rest) -> state.chatArchive(agent, body.getInt("fi_chat_id")));
        doors.put("/au/agent/sql/email/list/", (agent, body, rest) -> state.ticketList(agent, rest, body.getString("skillId"), body.getString("type")));
        doors.put("/au/agent/email/ticket/accept/", (agent, body, rest) -> state.ticketAccept(agent, body.getString("ticketId")));
        doors.put("/au/agent/email/ticket/unassign/", (agent, body, rest) -> state.ticketUnassign(agent, body.getString("ticketId")));
        doors.put("/au/agent/email/ticket/", (agent, body, rest) -> state.ticket(agent, rest));
        doors.put("/au/agent/email/closure-reason/list", (agent, body, rest) -> state.closureReasons());
        doors.put("/au/agent/email/close/", (agent, body, rest) -> state.ticketClose(agent, rest, body.getInt("reasonCode")));
        doors.put("/au/agent/email/add-msg/", (agent, body, rest) -> state.ticketReply(agent, body.getString("ticketId"), body.getString("msg")));
        doors.put("/au/agent/ticket/archive", (agent, body, rest) -> state.ticketArchive(agent, body.getString("ticketId")));
        doors.put("/au/agent/attachment/upload", (agent, body, rest) -> state.upload(body.getString("fs_filename"), body.getString("fs_mimetype"),
                body.getString("fs_content")));
    }

    private CustomerStandIn() {
    }

    public static synchronized void start() throws Exception {
        if (state != null) {
            return;
        }
        try {
            state = new CustomerState(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/customer.json")), StandardCharsets.UTF_8)));
            byte[] keyStore = keyStore();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new ByteArrayInputStream(keyStore), PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            rest = HttpsServer.create(new InetSocketAddress(HOST, REST_PORT), 0);
            rest.setHttpsConfigurator(new HttpsConfigurator(context));
            rest.createContext("/", CustomerStandIn::handle);
            rest.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "customer-rest");
                t.setDaemon(true);
                return t;
            }));
            rest.start();
            chat = new CustomerChat(HOST, CHAT_PORT, keyStore, PASSWORD, state);
            chat.start();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        if (rest != null) {
            rest.stop(0);
        }
        if (chat != null) {
            chat.stop();
        }
        rest = null;
        chat = null;
        state = null;
    }

    /** the customer writes in an open chat; the message as sent to the agents, null for an unknown or archived chat */
    public static JSONObject customerMessage(int chatId, String text) {
        JSONObject message = state.customerMessage(chatId, text);
        chat.announce(message);
        return message;
    }

    /** what the service holds now about a chat, a callback or a ticket */
    public static JSONObject chat(int chatId) {
        return state.chatState(chatId);
    }

    public static List<JSONObject> chatMessages(int chatId) {
        return state.chatMessages(chatId);
    }

    public static JSONObject callback(String callbackId) {
        return state.callbackState(callbackId);
    }

    public static JSONObject ticket(String ticketId) {
        return state.ticketState(ticketId);
    }

    public static byte[] attachment(String id) {
        CustomerState.Attachment attachment = state.attachment(id);
        return attachment == null ? null : attachment.content;
    }

    /** a PKCS12 key store with a self-signed certificate for this host (name and IP address 127.0.0.4), made by the JDK's keytool */
    private static byte[] keyStore() throws Exception {
        Path dir = Files.createTempDirectory("customer-standin");
        File file = dir.resolve("customer.p12").toFile();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "customer",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=IP:" + HOST,
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
            dir.toFile().delete();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/stub/chat/") && path.endsWith("/message") && exchange.getRequestMethod().equals("POST")) {
                String id = path.substring("/stub/chat/".length(), path.length() - "/message".length());
                JSONObject message = customerMessage(Integer.parseInt(id), body(exchange));
                json(exchange, message == null ? 404 : 200, message == null ? CustomerState.fail("No open chat " + id) : message);
            } else if (path.equals("/na/agent/login")) {
                JSONObject data = new JSONObject(body(exchange)).getJSONObject("data");
                json(exchange, 200, state.login(data.getString("email"), data.getString("password")));
            } else if (path.startsWith("/au/agent/email/download/") || path.startsWith("/au/agent/attachment/download/")) {
                download(exchange, path.substring(path.lastIndexOf('/') + 1));
            } else {
                answer(exchange, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(exchange, 500, CustomerState.fail(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** POST au/agent/...: the token in the body names the agent */
    private static void answer(HttpExchange exchange, String path) throws Exception {
        for (Map.Entry<String, Door> door : doors.entrySet()) {
            if (path.startsWith(door.getKey())) {
                JSONObject body = new JSONObject(body(exchange));
                JSONObject agent = state.agent(body.optString("token"));
                if (agent == null) {
                    json(exchange, 401, CustomerState.fail("Invalid token, please log in again"));
                    return;
                }
                String rest = URLDecoder.decode(path.substring(door.getKey().length()), StandardCharsets.UTF_8);
                json(exchange, 200, door.getValue().answer(agent, body, rest));
                return;
            }
        }
        json(exchange, 404, CustomerState.fail("No resource at " + path));
    }

    /** GET au/agent/{email|attachment}/download/{id}?userId&token: the file's bytes */
    private static void download(HttpExchange exchange, String id) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject agent = state.agent(query.getOrDefault("token", ""));
        CustomerState.Attachment attachment = state.attachment(id);
        if (agent == null || attachment == null) {
            json(exchange, agent == null ? 401 : 404, CustomerState.fail(agent == null ? "Invalid token, please log in again" : "No attachment " + id));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", attachment.mimeType);
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + attachment.fileName + "\"");
        exchange.sendResponseHeaders(200, attachment.content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(attachment.content);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
