// Stand-in for the vendor's wallboard: its view of Cisco Finesse, read over the Finesse REST API with the wallboard's own account.
package stubs.wallboard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Finesse {

    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();
    private final String api;
    private final String user;
    private final String authorization;

    Finesse(String api, String user, String password) {
        this.api = api;
        this.user = user;
        this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** the XML document at the path under the API, or null when Finesse has none (404) */
    Document get(String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(api + path.replace(" ", "%20"))).timeout(Duration.ofSeconds(5))
                .header("Authorization", authorization).header("Accept", "application/xml").GET().build();
        HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
        if (response.statusCode() == 404) {
            return null;
        }
        if (response.statusCode() != 200) {
            throw new IOException("Finesse answered " + response.statusCode() + " to " + path);
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(response.body()));
    }

    /** the login id of each logged-in agent of the teams the account sees, by extension */
    Map<String, String> agentsByExtension() throws Exception {
        Element me = get("/User/" + user).getDocumentElement();
        Set<String> teams = new LinkedHashSet<>();
        teams.add(text(me, "teamId"));
        for (Element team : children(me, "teams", "Team")) {
            teams.add(text(team, "id"));
        }
        Map<String, String> agents = new LinkedHashMap<>();
        for (String teamId : teams) {
            Document team = get("/Team/" + teamId);
            for (Element u : team == null ? new ArrayList<Element>() : children(team.getDocumentElement(), "users", "User")) {
                if (!text(u, "state").equals("LOGOUT") && !text(u, "extension").isEmpty()) {
                    agents.put(text(u, "extension"), text(u, "loginId"));
                }
            }
        }
        return agents;
    }

    /** the text of the element's first child element of that name, "" when none */
    static String text(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                return n.getTextContent().trim();
            }
        }
        return "";
    }

    /** the child elements named name of the parent's child element named list (or of the parent itself when list is null) */
    static List<Element> children(Element parent, String list, String name) {
        List<Element> found = new ArrayList<>();
        Element holder = parent;
        if (list != null) {
            holder = null;
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && n.getNodeName().equals(list)) {
                    holder = (Element) n;
                }
            }
        }
        if (holder != null) {
            for (Node n = holder.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && n.getNodeName().equals(name)) {
                    found.add((Element) n);
                }
            }
        }
        return found;
    }
}
