// Stand-in for the CIM server (cim1 = 127.0.0.8:8080): serves the page of stubs/data/cim/index.html at CIM's login page path.
package stubs.cim;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CimStandIn {
    public static final String HOST = "127.0.0.8";
    public static final int PORT = 8080;
    public static final String PAGE = "/system/web/view/platform/common/login/top.jsp";

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/", CimStandIn::page);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // GET of the login page: the file as it is on disk; any other path is not here
    private static void page(HttpExchange exchange) throws IOException {
        boolean found = exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals(PAGE);
        byte[] body = found ? Files.readAllBytes(Paths.get("stubs/data/cim/index.html")) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
