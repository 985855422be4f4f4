// Stand-in for the vendor's company settings server (licencePort): serves companies from stubs/data/companies.json and refuses every licence check.
package stubs.settings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

public class SettingsServer {
    public static final String HOST = "127.0.0.6";
    public static final int PORT = 8090;

    private static HttpServer server;
    private static JsonArray companies;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try (Reader reader = new FileReader("stubs/data/companies.json", StandardCharsets.UTF_8)) {
            companies = Json.createReader(reader).readArray();
        }
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/desktopagent/", SettingsServer::settings);
        server.createContext("/desktoplicensecheck/desktop", SettingsServer::licenceCheck);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // GET /desktopagent/{code}: an array holding the company's settings, empty when the code is unknown
    private static void settings(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET")) {
            answer(exchange, 405, "text/plain", "");
            return;
        }
        String code = exchange.getRequestURI().getPath().substring("/desktopagent/".length());
        JsonObject company = find(code);
        JsonArray answer = company == null ? JsonValue.EMPTY_JSON_ARRAY : Json.createArrayBuilder().add(company).build();
        answer(exchange, 200, "application/json", answer.toString());
    }

    // POST /desktoplicensecheck/desktop {"companyCode","agentid"}: this server holds no licences, so it always refuses
    private static void licenceCheck(HttpExchange exchange) throws IOException {
        String code = "";
        try {
            code = Json.createReader(exchange.getRequestBody()).readObject().getString("companyCode", "");
        } catch (Exception e) {
            // an unreadable request names no company
        }
        String refusal = find(code) == null
                ? "Unauthorized Company. Please contact System Administration"
                : "Max license exceed, buy more license";
        answer(exchange, 200, "text/plain", refusal);
    }

    private static JsonObject find(String code) {
        for (JsonObject company : companies.getValuesAs(JsonObject.class)) {
            if (company.getString("companycode").equals(code)) {
                return company;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
