/*
 * Holds an agent's credentials and opens an XMPP session over TCP with Smack, logging in with
 * them. Callers set the agent id and password first and then call connect, which builds a new
 * session on each call and keeps it for the getter.
 */
package BaseClasses;

import Interfaces.IConnection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class Connection implements IConnection {

    private String agentId = "";
    private String password = "";

    private XMPPTCPConnection xmppConnection;

    public String getAgentId() { return agentId; }

    public void setAgentId(String agentId) { this.agentId = agentId; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public XMPPTCPConnection getXmppConnection() { return xmppConnection; }

    public void setXmppConnection(XMPPTCPConnection xmppConnection) { this.xmppConnection = xmppConnection; }

    @Override
    public void connect() {
        try {
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
            // Host and service name both come from the same system property, so the XMPP domain is
            // taken to equal the server host; the port is fixed at 5222.
            builder.setHost(System.getProperty("socialminer.xmpp.server"));
            builder.setPort(5222);
            builder.setServiceName(System.getProperty("socialminer.xmpp.server"));
            // With the required mode, Smack does not go on unless TLS can be negotiated.
            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            builder.setUsernameAndPassword(agentId, password);

            XMPPTCPConnectionConfiguration config = builder.build();
            xmppConnection = new XMPPTCPConnection(config);
            // Replies are awaited for up to 10000 ms, that is 10 seconds.
            xmppConnection.setPacketReplyTimeout(10000);
            xmppConnection.connect();
            xmppConnection.login();

        } catch (Exception e) {
            // Failures are only printed, so the caller gets no exception and the field may hold a
            // connection that never logged in.
            e.printStackTrace();
        }

    }

}
