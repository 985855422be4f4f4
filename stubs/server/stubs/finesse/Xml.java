// Stand-in for Cisco Finesse: writes and reads the XML its APIs speak.
package stubs.finesse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds XML text in one buffer through chained open, el, close and raw calls, escaping attribute
 * values and element text but not names or raw input; static helpers parse request bodies, giving
 * null for empty or unparsable input, and read text and child elements even from a null element.
 */
final class Xml {

    private final StringBuilder sb = new StringBuilder();

    Xml open(String name) {
        sb.append('<').append(name).append('>');
        return this;
    }

    Xml open(String name, String attribute, String value) {
        sb.append('<').append(name).append(' ').append(attribute).append("=\"").append(escape(value)).append("\">");
        return this;
    }

    Xml close(String name) {
        sb.append("</").append(name).append('>');
        return this;
    }

    Xml el(String name, Object value) {
        open(name);
        if (value != null) {
            sb.append(escape(value.toString()));
        }
        return close(name);
    }

    Xml raw(String xml) {
        sb.append(xml);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** the root element of a request body, or null when there is none */
    static Element parse(String body) {
        try {
            if (body == null || body.trim().isEmpty()) {
                return null;
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /** the text of the first element of that name under e, or null */
    static String text(Element e, String name) {
        if (e == null) {
            return null;
        }
        NodeList list = e.getElementsByTagName(name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    /** the direct child elements of that name */
    static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<>();
        if (e != null) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && n.getNodeName().equals(name)) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }

    static Element child(Element e, String name) {
        List<Element> list = children(e, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** the last segment of a refURL such as /unifiedconfig/config/skillgroup/5000 */
    static String lastSegment(String uri) {
        return uri == null ? null : uri.substring(uri.lastIndexOf('/') + 1);
    }
}
