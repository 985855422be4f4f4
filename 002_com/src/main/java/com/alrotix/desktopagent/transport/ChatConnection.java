/*
 * Keeps one socket.io link to a wallboard chat server on port 8060 and turns its lifecycle events
 * into ChatConnectionState values registered with ApplicationContext. connect() builds the socket
 * and wires every listener before opening it; the other methods reuse that socket and quietly do
 * nothing while isConnected() is false. Incoming message events and the acknowledgements of
 * create-chat requests are passed to the team chat controller reached through
 * teamStatesController. That controller must be set before events or acks arrive, since each
 * handler dereferences it.
 */
package com.alrotix.desktopagent.transport;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.enums.ChatConnectionState;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.TeamStatesController;
import com.alrotix.desktopagent.util.MiscMethods;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatConnection {

    /**
     * Null until connect() gets past both early returns; a later connect() replaces it with a new
     * socket and leaves the old one open.
     */
    private Socket socket;
    private TeamStatesController teamStatesController;

    public void setTeamStatesController(TeamStatesController teamStatesController)
    {
        // Must be called before connect(); a null controller makes the message handlers throw,
        // which their own catch blocks only log.
        this.teamStatesController = teamStatesController;
    }

    public void connect() throws Exception {

        // When no wallboard is available, no state is registered and the socket stays null, so
        // isConnected() keeps returning false.
        if (!MiscMethods.isWallBoardAvailable()) {
            return;
        }
        // Begin is registered before the address check, so if both wallboard settings are empty
        // the state stays Begin and no socket is made.
        ApplicationContext.getInstance().register(ChatConnectionState.Begin);
        String adress = "http";

        try {
            Settings settings = ApplicationContext.getSettings();
            if (!settings.getWallboard1().isEmpty()) {
                adress += "://" + settings.getWallboard1() + ":8060/";
            } else if (!settings.getWallboard2().isEmpty()) {
                adress += "://" + settings.getWallboard2() + ":8060/";
            } else {
                return;
            }
            // The anonymous listeners below can only capture an effectively final variable, and
            // adress is reassigned above, so they log this copy.
            final String fAdres = adress;

            // Sets a static default on IO, so it also applies to any other socket created through
            // IO after this call.
            IO.setDefaultSSLContext(getSSLContext());

            IO.Options opts = new IO.Options();
            // forceNew gives this socket its own manager rather than sharing a cached one for the
            // same URL, and reconnection lets the client retry after a drop.
            opts.forceNew = true;
            opts.reconnection = true;
            // Java 9+: the client's websocket upgrade hands the SSL context to okhttp 3.5, which refuses it there; stay on polling
            opts.upgrade = false;
            socket = IO.socket(adress, opts);

            // Each lifecycle event only registers a state; both connect_error and reconnect_error
            // map to Error, and reconnect_attempt maps to Connect even though no link is up yet.
            socket.on("connecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Connecting);
                }
            }).on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Connect);
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Disconnected);
                }
            }).on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Error);
                }
            }).on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Error);
                    Exception e = new Exception("Connect_Timeout");
                    ApplicationContext.getLogger().log("ChatConnection", ("Connect_Timeout " + fAdres), e.getMessage(), e);
                }
            }).on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Connect);
                }
            }).on("reconnect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Error);
                }
            }).on("reconnect_failed", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Error);
                    Exception e = new Exception("Reconnect_Failed");
                    ApplicationContext.getLogger().log("ChatConnection", ("Reconnect_Failed " + fAdres), e.getMessage(), e);
                }
            }).on("reconnect_attempt", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Connect);
                }
            }).on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Connecting);
                }
            }).on("ping", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Heartbeat traffic in either direction is read as proof of a live link, so
                    // Connected is registered again on every ping and pong.
                    ApplicationContext.getInstance().register(ChatConnectionState.Connected);
                }
            }).on("pong", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ApplicationContext.getInstance().register(ChatConnectionState.Connected);
                }
            }).on("eDisplayOldMessages", new Emitter.Listener() {
                // The first argument is the history as JSON array text; parse or controller
                // failures are logged and not rethrown, because this runs on the socket's event
                // thread where no caller could catch them.
                @Override
                public void call(Object... args) {
                    try {
                        JSONArray jsonArray = new JSONArray(args[0].toString());
                        teamStatesController.getTeamChatController().addOldMessagesFromCall(jsonArray);
                    } catch (Exception e) {
                        ApplicationContext.getLogger().log("ChatConnection", "eDisplayOldMessages - Listener",  e.getMessage(), e);
                    }
                }
            }).on("eIncommingMessage", new Emitter.Listener() {
                // Each pushed message comes as one JSON object in the first argument and is handed
                // to the chat controller as is.
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());
                        teamStatesController.getTeamChatController().addMessageFromCall(jsonObject);
                    } catch (Exception e) {
                        ApplicationContext.getLogger().log("ChatConnection", "eIncommingMessage - Listener",  e.getMessage(), e);
                    }
                }
            });

            // Opened only after every handler is attached, so early events such as connect or
            // connect_error are not missed.
            socket.connect();

        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("ChatConnection", "connect()",  e.getMessage(), e);
            // The failure is logged here and still rethrown, so the caller sees it too.
            throw e;
        }
    }

    public void disconnect() {
        // Guarded so calling this before connect(), or after connect() returned early, does
        // nothing instead of dereferencing a null socket.
        if (isConnected()) {
            socket.disconnect();
        }
    }

    /**
     * Returns a boxed Boolean, but never null: false without a socket, else the socket's own
     * connected flag.
     */
    public Boolean isConnected(){
        if (socket == null) {
            return false;
        }
        return socket.connected();
    }

    /**
     * Logs and returns null if the context cannot be built.
     */
    public SSLContext getSSLContext() {
        try {
            // Trust manager that accepts any certificate chain
            final TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(final X509Certificate[] chain, final String authType ) throws CertificateException {}
                        @Override
                        public void checkServerTrusted(final X509Certificate[] chain, final String authType ) throws CertificateException {}
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            HostnameVerifier allHostsValid = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            };

            // Passing null key managers means no client certificate is offered; trustAllCerts
            // decides which server chains the handshake accepts.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            return sc;
        }
        catch (Exception e)
        {
            ApplicationContext.getLogger().log("ChatConnection", "getSSLContext()",  e.getMessage(), e);
            return null;
        }
    }

    public void createChat(final String requestedAgentLoginId, final String requestedAgentName, final String agentName, final String agentId, final Boolean shouldStartChat) throws Exception
    {
        // While disconnected the request is dropped silently: nothing is sent, the UI is not told,
        // and no exception is thrown.
        if (isConnected()) {

            try {
                JSONObject obj = new JSONObject();
                obj.put("chatType", "private");
                obj.put("requestedAgentLoginId", requestedAgentLoginId);
                obj.put("requestedAgentName", requestedAgentName);
                obj.put("agentName", agentName);
                obj.put("agentId", agentId);
                // The acknowledgement callback runs later on the socket thread, so failures inside
                // it are logged and flagged but cannot reach this method's caller.
                socket.emit("rCreateChat", new Object[]{obj.toString(), new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject jsonObject = new JSONObject(args[0].toString());
                            // Takes the _id of the first entry of data; for an ack
                            // {"data":[{"_id":"r1"}]} roomId is "r1", while an empty data array
                            // throws and ends in the error branch.
                            String roomId = ((JSONObject)jsonObject.getJSONArray("data").get(0)).getString("_id");
                            // Unboxing a null shouldStartChat throws here and lands in the catch,
                            // so the UI gets "error" rather than a room.
                            if (shouldStartChat)
                                teamStatesController.getTeamChatController().setTeamRoomId(roomId);
                            // The true argument marks the chat as private, and
                            // requestedAgentLoginId is stored with it; this runs whether or not
                            // the chat was opened.
                            teamStatesController.getTeamChatController().addChatId(roomId, requestedAgentName, shouldStartChat, true, requestedAgentLoginId);
                        } catch (Exception e) {
                            // "error" is the room id the chat controller is handed when creation
                            // fails, both here and in the send failure below.
                            teamStatesController.getTeamChatController().setTeamRoomId("error");
                            ApplicationContext.getLogger().log("ChatConnection", "rCreateChat - Listener",  e.getMessage(), e);
                        }
                    }
                }
                });
            } catch (Exception e) {
                // Emit or JSON failures on the caller's thread set the same "error" room id, then
                // are logged and rethrown.
                teamStatesController.getTeamChatController().setTeamRoomId("error");
                ApplicationContext.getLogger().log("ChatConnection", "createChat(String requestedAgentLoginId, String requestedAgentName, String agentName, String agentId)",  e.getMessage(), e);
                throw e;
            }
        }
    }

    public void createTeamChat(final String teamId, final Boolean shouldStartChat, final String teamName) throws Exception
    {
        if (isConnected()) {
            try {

                JSONObject obj = new JSONObject();
                obj.put("chatType", "team");
                obj.put("teamId", teamId);
                // Same request and ack shape as createChat, but keyed only by teamId, with the
                // team name kept locally for the tab and chat entry.
                socket.emit("rCreateChatTeam", new Object[]{obj.toString(), new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject jsonObject = new JSONObject(args[0].toString());
                            String roomId = ((JSONObject)(jsonObject.getJSONArray("data").get(0))).getString("_id");
                            // Starting the chat makes it the current room; otherwise only a tab
                            // for the team is added, and in both cases the room id is registered
                            // below.
                            if (shouldStartChat)
                                teamStatesController.getTeamChatController().setTeamRoomId(roomId);
                            else
                                teamStatesController.getTeamChatController().addTeamChatTab(teamName, roomId);
                            // false marks a team chat, and no login id applies, so an empty string
                            // is passed.
                            teamStatesController.getTeamChatController().addChatId(roomId, teamName, shouldStartChat, false, "");
                        } catch (Exception e) {
                            // Team failures also call loadingPanelBack before setting "error",
                            // unlike the private chat path.
                            teamStatesController.getTeamChatController().loadingPanelBack();
                            teamStatesController.getTeamChatController().setTeamRoomId("error");
                            ApplicationContext.getLogger().log("ChatConnection", "rCreateChatTeam - Listener",  e.getMessage(), e);
                        }
                    }
                }
                });
            } catch (Exception e) {
                teamStatesController.getTeamChatController().loadingPanelBack();
                teamStatesController.getTeamChatController().setTeamRoomId("error");
                ApplicationContext.getLogger().log("ChatConnection", "createTeamChat(String teamId)",  e.getMessage(), e);
                throw e;
            }
        }
    }

    public void joinToChat(String roomId, String agentName, String agentId) throws Exception
    {
        if (isConnected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("roomId", roomId);
                obj.put("agentName", agentName);
                obj.put("agentId", agentId);
                // The join request carries the room and the agent's name and id.
                socket.emit("rJoinToChat", new Object[]{obj.toString(), new Ack() {
                    @Override
                    public void call(Object... objects) {
                        try {
                            JSONObject jsonObject = new JSONObject(objects[0].toString());
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
                });
            } catch (Exception e) {
                ApplicationContext.getLogger().log("ChatConnection", "joinToChat(String roomId, String agentName, String agentId)",  e.getMessage(), e);
                throw e;
            }
        }
    }

    /**
     * Sent without an acknowledgement, so the caller learns nothing about delivery; messageType
     * "t" marks a text message.
     */
    public void sendMessage(String roomId, String agentId, String agentName, String messageText) throws Exception {
        if (isConnected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("roomId", roomId);
                obj.put("agentId", agentId);
                obj.put("agentName", agentName);
                obj.put("messageType", "t");
                obj.put("messageText", messageText);
                socket.emit("rSendMessage", new Object[]{obj.toString()});

            } catch (Exception e) {
                ApplicationContext.getLogger().log("ChatConnection", "sendMessage(String roomId, String agentId, String agentName, String messageText)",  e.getMessage(), e);
                throw e;
            }
        }
    }

    /**
     * Uses the same rSendMessage event as sendMessage and differs only in messageType "i".
     */
    public void sendAttachment(String roomId, String agentId, String agentName, String messageText) throws Exception {
        if (isConnected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("roomId", roomId);
                obj.put("agentId", agentId);
                obj.put("agentName", agentName);
                obj.put("messageType", "i");
                obj.put("messageText", messageText);
                socket.emit("rSendMessage", new Object[]{obj.toString()});

            } catch (Exception e) {
                ApplicationContext.getLogger().log("ChatConnection", "sendMessage(String roomId, String agentId, String agentName, String messageText)",  e.getMessage(), e);
                throw e;
            }
        }
    }

}
