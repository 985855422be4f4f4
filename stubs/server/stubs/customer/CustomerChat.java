// Stand-in for the vendor's customer service (omnichannel): its customer chat, a socket.io server over TLS (netty-socketio, EIO 3) with a heartbeat every 2 s.
package stubs.customer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

final class CustomerChat {

    private final SocketIOServer server;
    private final CustomerState state;

    CustomerChat(String host, int port, byte[] keyStore, String password, CustomerState state) {
        this.state = state;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(new ByteArrayInputStream(keyStore));
        config.setKeyStorePassword(password);
        config.setSSLProtocol("TLS");
        // the client opens the customer window on its first ping/pong: a short heartbeat
        config.setPingInterval(2000);
        config.setPingTimeout(10000);
        SocketConfig socket = new SocketConfig();
        socket.setReuseAddress(true);
        config.setSocketConfig(socket);
        server = new SocketIOServer(config);
        server.addEventListener("rAgentShowChatDetails", String.class, (client, data, ack) -> show(client, new JSONObject(data)));
        server.addEventListener("rSendMessage", String.class, (client, data, ack) -> announce(state.agentMessage(new JSONObject(data))));
        server.addEventListener("rSendAttachment", String.class, (client, data, ack) -> {
            JSONObject message = state.agentMessage(new JSONObject(data));
            announce(message);
            if (ack.isAckRequested()) {
                ack.sendAckData(message == null ? CustomerState.fail("No open chat").toMap() : CustomerState.ok("Attachment sent").toMap());
            }
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    private static String room(Object chatId) {
        return "chat-" + chatId;
    }

    /** the agent looks at one chat: it follows that chat's room only and gets the messages so far */
    private void show(SocketIOClient client, JSONObject request) {
        List<JSONObject> messages = state.chatMessages(request.getInt("roomId"));
        for (String room : new ArrayList<>(client.getAllRooms())) {
            if (!room.isEmpty()) {
                client.leaveRoom(room);
            }
        }
        if (messages == null) {
            return;
        }
        client.joinRoom(room(request.getInt("roomId")));
        List<Map<String, Object>> history = new ArrayList<>();
        for (JSONObject message : messages) {
            history.add(message.toMap());
        }
        client.sendEvent("eDisplayOldMessages", history);
    }

    /** a new message of a chat goes to every agent looking at the chat */
    void announce(JSONObject message) {
        if (message != null) {
            server.getRoomOperations(room(message.getString("fi_chat_id"))).sendEvent("eAnnounceIncommingMessage", message.toMap());
        }
    }
}
