// Stand-in for Cisco CUCM AXL on 127.0.0.7: HTTPS SOAP executeSQLQuery, run on an H2 database filled from stubs/data/cucm.sql.
package stubs.axl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AxlServer {
    public static final String HOST = "127.0.0.7";
    public static final int PORT = 8443;
    public static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String AXL_NS = "http://www.cisco.com/AXL/API/10.0";
    private static final String DB_URL = "jdbc:h2:mem:cucm;DB_CLOSE_DELAY=-1";

    private static HttpsServer server;
    private static Connection database;
    private static Set<String> credentials;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        try {
            // In this stub, accepted users come only from the companies file, read once at start,
            // so edits to it need a restart; a real CUCM checks AXL users against its own user
            // database instead.
            credentials = readCredentials();
            database = DriverManager.getConnection(DB_URL);
            try (Statement statement = database.createStatement()) {
                // Queries run on an in-memory H2 database rather than the Informix database of a
                // real CUCM, so SQL written for Informix may behave differently or fail here.
                statement.execute("RUNSCRIPT FROM 'stubs/data/cucm.sql'");
            }
            server = HttpsServer.create(new InetSocketAddress(HOST, PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/axl/", AxlServer::axl);
            server.start();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() throws SQLException {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (database != null) {
            try (Statement statement = database.createStatement()) {
                statement.execute("SHUTDOWN");
            }
            database = null;
        }
    }

    // the AXL users the company settings name for this CUCM (axluser:axlpasswd)
    private static Set<String> readCredentials() throws IOException {
        Set<String> set = new HashSet<>();
        try (Reader reader = new FileReader("stubs/data/companies.json", StandardCharsets.UTF_8)) {
            for (JsonValue value : Json.createReader(reader).readArray()) {
                JsonObject company = (JsonObject) value;
                if (HOST.equals(company.getString("cucm1", "")) || HOST.equals(company.getString("cucm2", ""))) {
                    set.add(company.getString("axluser", "") + ":" + company.getString("axlpasswd", ""));
                }
            }
        }
        return set;
    }

    // a self-signed certificate for this host, made by the JDK's keytool
    private static SSLContext sslContext() throws Exception {
        Path dir = Files.createTempDirectory("axl-standin");
        File file = dir.resolve("axl.p12").toFile();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "axl",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=IP:" + HOST,
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        file.delete();
        dir.toFile().delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // POST /axl/ with a SOAP envelope; Basic auth; executeSQLQuery only
    private static void axl(HttpExchange exchange) throws IOException {
        try {
            if (!authorised(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Cisco CCM AXL\"");
                answer(exchange, 401, "text/plain", "");
                return;
            }
            if (!exchange.getRequestMethod().equals("POST")) {
                answer(exchange, 405, "text/plain", "");
                return;
            }
            Element request = bodyElement(exchange.getRequestBody());
            // Only executeSQLQuery in the 10.0 namespace is served, and any other AXL operation or
            // schema version gets a Client fault; a real CUCM serves the whole AXL API across
            // several versions.
            if (request == null || !AXL_NS.equals(request.getNamespaceURI()) || !"executeSQLQuery".equals(request.getLocalName())) {
                fault(exchange, "soapenv:Client", "Unknown or missing AXL operation");
                return;
            }
            NodeList sql = request.getElementsByTagNameNS("*", "sql");
            if (sql.getLength() == 0) {
                fault(exchange, "soapenv:Client", "executeSQLQuery needs an sql element");
                return;
            }
            String response;
            try {
                response = executeSQLQuery(sql.item(0).getTextContent());
            } catch (SQLException e) {
                fault(exchange, "soapenv:Client", e.getMessage());
                return;
            }
            answer(exchange, 200, "text/xml; charset=utf-8", response);
        } catch (Exception e) {
            fault(exchange, "soapenv:Server", String.valueOf(e.getMessage()));
        }
    }

    private static boolean authorised(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        return credentials.contains(pair);
    }

    private static Element bodyElement(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document envelope = factory.newDocumentBuilder().parse(in);
        NodeList bodies = envelope.getElementsByTagNameNS(SOAP_NS, "Body");
        if (bodies.getLength() == 0) {
            return null;
        }
        for (org.w3c.dom.Node child = bodies.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    // runs the query and answers <return> with one <row> a result row, its columns as child elements in select order
    private static String executeSQLQuery(String sql) throws Exception {
        Document document = newDocument();
        Element response = document.createElementNS(AXL_NS, "ns:executeSQLQueryResponse");
        Element result = document.createElement("return");
        response.appendChild(result);
        synchronized (AxlServer.class) {
            try (Statement statement = database.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
                ResultSetMetaData meta = rows.getMetaData();
                while (rows.next()) {
                    Element row = document.createElement("row");
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        Element column = document.createElement(columnName(meta.getColumnLabel(i), i));
                        String value = rows.getString(i);
                        column.setTextContent(value == null ? "" : value);
                        row.appendChild(column);
                    }
                    result.appendChild(row);
                }
            }
        }
        return envelope(document, response);
    }

    // Informix names columns in lower case; an expression such as count(*) becomes "count"
    private static String columnName(String label, int position) {
        String name = label.toLowerCase().replaceAll("[^a-z0-9_]", "");
        return name.isEmpty() || Character.isDigit(name.charAt(0)) ? "column" + position : name;
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        try {
            Document document = newDocument();
            Element fault = document.createElementNS(SOAP_NS, "soapenv:Fault");
            Element faultCode = document.createElement("faultcode");
            faultCode.setTextContent(code);
            Element faultString = document.createElement("faultstring");
            faultString.setTextContent(message);
            fault.appendChild(faultCode);
            fault.appendChild(faultString);
            answer(exchange, 500, "text/xml; charset=utf-8", envelope(document, fault));
        } catch (Exception e) {
            answer(exchange, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private static Document newDocument() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.newDocument();
    }

    // the SOAP envelope around one body element, written without indentation (the client reads row children by position)
    private static String envelope(Document document, Element content) throws Exception {
        Element envelope = document.createElementNS(SOAP_NS, "soapenv:Envelope");
        Element body = document.createElementNS(SOAP_NS, "soapenv:Body");
        envelope.appendChild(body);
        body.appendChild(content);
        document.appendChild(envelope);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
