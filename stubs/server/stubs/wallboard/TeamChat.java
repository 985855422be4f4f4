// Stand-in for the vendor's wallboard: its team chat, a socket.io server (netty-socketio, EIO 3) keeping rooms and their messages in memory.
package stubs.wallboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

final class TeamChat {

    /** a chat room: a team's, or a private one of two agents */
    static final class Room {
        final String id;
        final List<Map<String, Object>> messages = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }
    }

    private final SocketIOServer server;
    /** the rooms by key: "team:{teamId}" or "private:{id}:{id}" with the two ids in order */
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Room> roomsById = new LinkedHashMap<>();
    private long nextId = 1;

    TeamChat(String host, int port) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        // a session per handshake, not one taken from an "io" cookie: agents that share a cookie jar stay apart
        config.setRandomSession(true);
        SocketConfig socket = new SocketConfig();
        socket.setReuseAddress(true);
        config.setSocketConfig(socket);
        server = new SocketIOServer(config);
        server.addEventListener("rCreateChat", String.class, (client, data, ack) -> {
            JSONObject request = new JSONObject(data);
            String[] pair = {request.getString("agentId"), request.getString("requestedAgentLoginId")};
            Arrays.sort(pair);
            answerRoom(room("private:" + pair[0] + ":" + pair[1]), ack);
        });
        server.addEventListener("rCreateChatTeam", String.class, (client, data, ack) -> {
            answerRoom(room("team:" + new JSONObject(data).getString("teamId")), ack);
        });
        server.addEventListener("rJoinToChat", String.class, (client, data, ack) -> join(client, new JSONObject(data), ack));
        server.addEventListener("rSendMessage", String.class, (client, data, ack) -> send(new JSONObject(data)));
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    private synchronized Room room(String key) {
        Room room = rooms.get(key);
        if (room == null) {
            room = new Room(newId());
            rooms.put(key, room);
            roomsById.put(room.id, room);
        }
        return room;
    }

    /** an id as the wallboard's database makes them: time in seconds and a counter, in hex */
    private synchronized String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, nextId++);
    }

    private static void answerRoom(Room room, AckRequest ack) {
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("_id", room.id);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("data", Arrays.asList(doc));
        if (ack.isAckRequested()) {
            ack.sendAckData(answer);
        }
    }

    /** the client joins the room and gets the room's messages so far */
    private void join(SocketIOClient client, JSONObject request, AckRequest ack) {
        Room room;
        List<Map<String, Object>> history;
        synchronized (this) {
            room = roomsById.get(request.getString("roomId"));
            history = room == null ? null : new ArrayList<>(room.messages);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", room == null ? 0 : 1);
        if (ack.isAckRequested()) {
            ack.sendAckData(answer);
        }
        if (room != null) {
            client.joinRoom(room.id);
            client.sendEvent("eDisplayOldMessages", history);
        }
    }

    /** the message is kept in its room and sent to everyone in the room, the sender too */
    private void send(JSONObject request) {
        Map<String, Object> message = new LinkedHashMap<>();
        synchronized (this) {
            Room room = roomsById.get(request.getString("roomId"));
            if (room == null) {
                return;
            }
            message.put("_id", newId());
            for (String key : new String[] {"roomId", "agentId", "agentName", "messageType", "messageText"}) {
                message.put(key, request.getString(key));
            }
            message.put("addedAt", String.valueOf(System.currentTimeMillis() / 1000));
            room.messages.add(message);
        }
        server.getRoomOperations(request.getString("roomId")).sendEvent("eIncommingMessage", message);
    }
}
