// Stand-in for Cisco Finesse: its XMPP notifications, handed to Debian's prosody; the stand-in publishes the updates to prosody's pubsub nodes.
package stubs.finesse;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.SimplePayload;

/**
 * Generates, with openssl and keytool, a self-signed key and certificate for the XMPP domain, and
 * skips that work when all four files already exist. start stops any leftover prosody, wipes its
 * data folder, registers via prosodyctl an admin account with a random password plus one account
 * per agent, launches prosody and polls port 5222 for about ten seconds, then logs in without TLS,
 * creates each agent's User and Dialogs nodes and one SystemInfo node, and subscribes every agent
 * to them. Password changes and updates run on one daemon thread in call order, and failures are
 * only printed, including publishing before start or for an agent start never got. stop drains
 * that thread before disconnecting and stopping prosody.
 */
final class Notifications implements FinesseState.Notifier {

    static final String DIR = "/tmp/standins";
    static final String DOMAIN = FinesseStandIn.HOST;
    static final String CONFIG = new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath();
    static final String PUBSUB = "http://jabber.org/protocol/pubsub";

    private final Map<String, LeafNode> nodes = new HashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "finesse-notifications");
        t.setDaemon(true);
        return t;
    });
    private Process prosody;
    private XMPPTCPConnection connection;

    /** the key and certificate of prosody and of the config server, and a truststore holding the certificate, made once */
    static void makeCertificate() throws Exception {
        new File(DIR).mkdirs();
        boolean made = true;
        for (String file : new String[] {"xmpp.key", "xmpp.crt", "xmpp-keystore.p12", "xmpp-truststore.p12"}) {
            made &= new File(DIR, file).exists();
        }
        if (made) {
            return;
        }
        run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650", "-subj", "/CN=" + DOMAIN,
                "-addext", "subjectAltName=IP:" + DOMAIN + ",DNS:pubsub." + DOMAIN, "-keyout", DIR + "/xmpp.key", "-out", DIR + "/xmpp.crt");
        run("openssl", "pkcs12", "-export", "-in", DIR + "/xmpp.crt", "-inkey", DIR + "/xmpp.key", "-name", "finesse",
                "-out", DIR + "/xmpp-keystore.p12", "-passout", "pass:changeit");
        new File(DIR, "xmpp-truststore.p12").delete();
        run("keytool", "-importcert", "-noprompt", "-alias", "finesse-xmpp", "-file", DIR + "/xmpp.crt",
                "-keystore", DIR + "/xmpp-truststore.p12", "-storetype", "PKCS12", "-storepass", "changeit");
    }

    /** accounts for the agents, prosody started, the pubsub nodes made and each agent subscribed to its own */
    void start(Collection<FinesseState.Agent> agents) throws Exception {
        // a prosody left by stand-ins whose JVM died without its shutdown hooks would answer in place of this one: stopped
        for (ProcessHandle left : ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").endsWith("/stubs/xmpp/prosody.cfg.lua -F")).toList()) {
            left.destroy();
            left.onExit().get(10, TimeUnit.SECONDS);
        }
        File data = new File(DIR, "prosody");
        if (data.exists()) {
            try (Stream<java.nio.file.Path> files = Files.walk(data.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        data.mkdirs();
        String adminPassword = UUID.randomUUID().toString();
        register("finesse", adminPassword);
        for (FinesseState.Agent a : agents) {
            register(a.id.toLowerCase(), a.password);
        }
        prosody = new ProcessBuilder("prosody", "--config", CONFIG, "-F").redirectErrorStream(true)
                .redirectOutput(new File(DIR, "prosody.log")).start();
        Process started = prosody;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        for (int i = 0; ; i++) {
            try (Socket s = new Socket(DOMAIN, 5222)) {
                break;
            } catch (IOException e) {
                if (!prosody.isAlive() || i > 100) {
                    throw new IOException("prosody did not start, see " + DIR + "/prosody.log", e);
                }
                Thread.sleep(100);
            }
        }
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setHost(DOMAIN);
        builder.setPort(5222);
        builder.setServiceName(DOMAIN);
        builder.setResource("finesse");
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        builder.setUsernameAndPassword("finesse", adminPassword);
        connection = new XMPPTCPConnection(builder.build());
        connection.setPacketReplyTimeout(10000);
        connection.connect();
        connection.login();
        PubSubManager manager = new PubSubManager(connection);
        LeafNode systemInfo = node(manager, "/finesse/api/SystemInfo");
        for (FinesseState.Agent a : agents) {
            String jid = a.id.toLowerCase() + "@" + DOMAIN;
            node(manager, "/finesse/api/User/" + a.id).subscribe(jid);
            node(manager, "/finesse/api/User/" + a.id + "/Dialogs").subscribe(jid);
            systemInfo.subscribe(jid);
        }
    }

    private LeafNode node(PubSubManager manager, String id) throws Exception {
        LeafNode node = manager.createNode(id);
        nodes.put(id, node);
        return node;
    }

    /** an agent's XMPP password follows its password */
    void password(String agentId, String password) {
        sender.execute(() -> {
            try {
                register(agentId.toLowerCase(), password);
            } catch (Exception e) {
                System.err.println("Finesse stand-in: password of " + agentId + " not changed on prosody: " + e);
            }
        });
    }

    @Override
    public void user(String agentId, String update) {
        publish("/finesse/api/User/" + agentId, update);
    }

    @Override
    public void dialog(String agentId, String update) {
        publish("/finesse/api/User/" + agentId + "/Dialogs", update);
    }

    /** an item holding <notification xmlns='http://jabber.org/protocol/pubsub'> with the escaped Update, as Finesse sends it */
    private void publish(String node, String update) {
        sender.execute(() -> {
            try {
                String xml = "<notification xmlns='" + PUBSUB + "'>" + Xml.escape(update) + "</notification>";
                nodes.get(node).send(new PayloadItem<SimplePayload>(new SimplePayload("notification", PUBSUB, xml)));
            } catch (Exception e) {
                System.err.println("Finesse stand-in: update to " + node + " not published: " + e);
            }
        });
    }

    void stop() throws Exception {
        sender.shutdown();
        sender.awaitTermination(5, TimeUnit.SECONDS);
        if (connection != null) {
            connection.disconnect();
        }
        if (prosody != null) {
            prosody.destroy();
            prosody.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static void register(String user, String password) throws Exception {
        run("prosodyctl", "--config", CONFIG, "register", user, DOMAIN, password);
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getOutputStream().close();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed: " + output);
        }
    }
}
