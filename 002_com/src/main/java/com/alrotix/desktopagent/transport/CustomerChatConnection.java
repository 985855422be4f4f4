/*
 * Maintains a Socket.IO link to a chat server and translates between its events and the customer
 * chat UI. connect() picks the server from settings, installs a default SSL context and registers
 * listeners. Those listeners report each connection phase to ApplicationContext and push received
 * history and messages into the window controller reached through CustomerChatController. The
 * remaining public methods turn agent actions into JSON strings and emit them on the same socket.
 * Some of them attach an acknowledgement callback whose answer is fed back into the UI. connect()
 * must have created the socket before any emit, disconnect or close call.
 */
package com.alrotix.desktopagent.transport;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.enums.CustomerChatConnectionState;
import com.alrotix.desktopagent.model.ChatListModel;
import com.alrotix.desktopagent.model.CustomerChatMessage;
import com.alrotix.desktopagent.page.main.maintabs.customerchat.CustomerChatController;
import com.google.gson.Gson;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.client.SocketIOException;
import io.socket.emitter.Emitter;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerChatConnection {

    /**
     * Assigned only by connect() and null until then, or for good when no wallboard host is set.
     * isConnected() checks for null, while the other methods dereference it directly and so need
     * an earlier connect() that got past host selection.
     */
    private Socket socket;
    /**
     * Counts reconnect_error events over the life of this object; only the reconnect_error
     * listener in connect() changes it.
     */
    private int reconnectCounter=0;
    /**
     * Receives login results and heartbeat notices, and gives access to the customer window
     * controller that shows messages and chat lists.
     */
    private CustomerChatController customerChatController;

    public CustomerChatConnection(CustomerChatController customerChatController){
        this.customerChatController=customerChatController;
    }

    /**
     * Registers Begin before anything else, so the UI sees that state even when the method returns
     * early for lack of a host. Any exception while building the socket is logged and rethrown to
     * the caller.
     */
    public void connect() throws Exception {
        ApplicationContext.getInstance().register(CustomerChatConnectionState.Begin);
        try {

            String adress = "https";
            Settings settings = ApplicationContext.getSettings();
            if(!settings.getWallboard1().isEmpty()) {
                adress+="://"+settings.getWallboard1()+":9080/";
            }else if(!settings.getWallboard2().isEmpty()) {
                adress+="://"+settings.getWallboard2()+":9080/";
            }else{
                return;
            }
            // Anonymous listener classes may capture only effectively final locals, and adress was
            // reassigned above, so this copy is what the timeout and reconnect-failure logs use.
            String fAdres = adress;
            // This is a static default on IO, so it must be set before IO.socket below creates the
            // socket that should use it.
            IO.setDefaultSSLContext(getSSLContext());
            IO.Options opts = new IO.Options();
            // forceNew gives this connection its own manager instead of one cached for the same
            // address. reconnection lets the client retry on its own, which produces the reconnect
            // events handled below.
            opts.forceNew = true;
            opts.reconnection = true;
            // on Java 9+ the websocket client (okhttp 3.5) refuses an SSL socket factory without trust manager: stay on polling
            opts.upgrade = false;
            socket = IO.socket(adress,opts);
            // Each lifecycle event maps to a CustomerChatConnectionState registered with
            // ApplicationContext, and several events share one state; connect, reconnect and
            // reconnect_attempt all register Connect.
            socket.on("connecting", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Connecting);
                }
            }).on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Connect);
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Disconnected);
                }
            }).on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Error);
                }
            }).on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Error);
                    Exception e = new Exception("Connect_Timeout");
                    ApplicationContext.getLogger().log("CustomerChatConnection", "Connect_Timeout "+fAdres, e.getMessage(), e);
                }
            }).on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Connect);
                }
            }).on("reconnect_error", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    // Each failure registers Error, but only once the counter exceeds 3 is the
                    // login ended. The first three failures do nothing more; the fourth raises the
                    // counter to 4 and calls endLoginAction, and so does every later failure while
                    // the counter keeps climbing.
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Error);
                    reconnectCounter++;
                    if(reconnectCounter>3) {

                        String errorMessage = "";

                        if(objects.length>0) {
                            try {
                                // Takes the message two causes below the SocketIOException.
                                // Another argument type, or a missing cause, throws inside this
                                // try and falls back to the argument's toString(). With no
                                // arguments at all the message stays an empty string.
                                errorMessage = ((SocketIOException) objects[0]).getCause().getCause().getMessage();
                            } catch (Exception ex) {
                                errorMessage = objects[0].toString();
                            }
                        }

                        customerChatController.endLoginAction(errorMessage);
                    }
                }
            }).on("reconnect_failed", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Error);
                    // A fresh exception is built so the logger receives a throwable naming the
                    // failure, next to the address that was tried.
                    Exception e = new Exception("Reconnect_Failed");
                    ApplicationContext.getLogger().log("CustomerChatConnection", "Reconnect_Failed "+fAdres, e.getMessage(), e);
                }
            }).on("reconnect_attempt", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Connect);
                }
            }).on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Connecting);
                }
            }).on("ping", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    // Runs on every heartbeat, not once, so Connected is re-registered and
                    // connected() is called repeatedly for as long as the link is up.
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Connected);
                    customerChatController.connected();
                }
            }).on("pong", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    ApplicationContext.getInstance().register(CustomerChatConnectionState.Connected);
                    customerChatController.connected();
                }
            }).on("eDisplayOldMessages", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    try{
                        // The first argument is a JSON array of message objects. Each element
                        // becomes a CustomerChatMessage, and the whole list is handed over in one
                        // call. One malformed element aborts the batch, so nothing is added and
                        // the error is logged.
                        JSONArray jsonArray = new JSONArray(objects[0].toString());

                        List<CustomerChatMessage> customerChatMessages = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++) {
                            customerChatMessages.add(new CustomerChatMessage(jsonArray.getJSONObject(i)));
                        }
                        customerChatController.getCustomerWindowManager().getController().addMessagesFromServer(customerChatMessages);


                    }catch (Exception e){
                        ApplicationContext.getLogger().log("CustomerChatConnection","eDisplayOldMessages - Listener", e.getMessage(), e);
                    }
                }
            }).on("eIncommingMessage", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {

                    try{
                        new JSONObject(objects[0].toString());

                    }catch (Exception e){
                        ApplicationContext.getLogger().log("CustomerChatConnection","eIncommingMessage - Listener", e.getMessage(), e);
                    }
                }
            }).on("eAnnounceIncommingMessage", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {

                    try{

                        // Parses the first argument as a single message object and adds it on its
                        // own. A parse failure is logged and that message is dropped.
                        customerChatController.getCustomerWindowManager().getController().addMessageFromServer(new CustomerChatMessage(new JSONObject(objects[0].toString())));



                    }catch (Exception e){
                        ApplicationContext.getLogger().log("CustomerChatConnection","eIncommingMessage - Listener", e.getMessage(), e);
                    }
                }
            });

            // The listeners are attached before this call so that events from the first connection
            // attempt already reach them.
            socket.connect();
        } catch (Exception ex) {
            ApplicationContext.getLogger().log("CustomerChatConnection", "connect()", ex.getMessage(), ex);
            throw ex;
        }
    }

    public void disconnect(){
        // Dereferences socket, so connect() must have created it first.
        socket.disconnect();
    }

    public void close(){
        // Dereferences socket, so connect() must have created it first.
        socket.close();
    }

    public Boolean isConnected(){
        // Before a socket exists this reports false; afterwards it returns the client's own
        // connected flag.
        if(socket==null){
            return false;
        }
        return socket.connected();
    }

    /**
     * Builds an SSLContext for the "SSL" protocol with the trust managers below and a new
     * SecureRandom. On any exception it logs and returns null, and connect() then passes that null
     * on as IO's default context.
     */
    public SSLContext getSSLContext() {
        try {

            TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                        public void checkServerTrusted(X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                        }
                        public void checkClientTrusted(X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                        }
                    }
            };
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());

            return sc;
        } catch (Exception e) {
            ApplicationContext.getLogger().log("ChatConnection", "getSSLContext()", e.getMessage(), e);

        }
        return null;
    }

    public void agentJoinToChat(final String roomId, String userId, String participant) throws Exception {
        try {

            // Sends roomId as text together with the user and participant, and registers an
            // acknowledgement that runs when the server answers. Errors while building or emitting
            // the payload are logged and rethrown.
            JSONObject obj = new JSONObject();
            obj.put("roomId", roomId);
            obj.put("userId", userId);
            obj.put("participant", participant);

            socket.emit("rAgentJoinToChat", new Object[]{obj.toString(),
                    new Ack() {
                        public void call(Object... objects) {
                            try{

                                new JSONObject(objects[0].toString());

                            }catch (Exception e){
                                ApplicationContext.getLogger().log("CustomerChatConnection","agentJoinToChat - Listener", e.getMessage(), e);
                            }
                        }
                    }
            });
        } catch (Exception e) {
            ApplicationContext.getLogger().log("CustomerChatConnection", "agentJoinToChat(String roomId, String userId, String participant)", e.getMessage(), e);
            throw e;
        }

    }


    public void agentShowChatDetails(String roomId, String participant) throws Exception {
        try {

            JSONObject obj = new JSONObject();
            // Here roomId is sent as a number, unlike in agentJoinToChat: "42" becomes 42. A
            // non-numeric id throws NumberFormatException, which is logged and rethrown.
            obj.put("roomId", Integer.parseInt(roomId));
            obj.put("participant", participant);

            socket.emit("rAgentShowChatDetails", new Object[]{obj.toString()});
        } catch (Exception e) {
            ApplicationContext.getLogger().log("CustomerChatConnection", "agentJoinToChat(String roomId, String userId, String participant)", e.getMessage(), e);
            throw e;
        }

    }


    public void sendMessage(String roomId, String agentId, String agentName, String agentSurname, String messageText) throws Exception {
        try {

            // Builds a text message (type "t") marked as sent by the agent, with roomId as the
            // chat id. It is emitted on rSendMessage with no acknowledgement.
            JSONObject obj = new JSONObject();
            obj.put("fi_chat_id", roomId);
            obj.put("is_agent_sent", 1);
            obj.put("fs_agent_id", agentId);
            obj.put("fs_sender_name", agentName);
            obj.put("fs_sender_surname", agentSurname);
            obj.put("fi_message_type", "t");
            obj.put("fs_message_txt", messageText);

            socket.emit("rSendMessage", new Object[]{obj.toString()});
        } catch (Exception e) {
            ApplicationContext.getLogger().log("CustomerChatConnection", "sendMessage(String roomId, String agentId, String agentName, String messageText)", e.getMessage(), e);
            throw e;
        }

    }

    public void sendAttachment(String roomId, String agentId, String agentName, String agentSurname, String messageText, String image) throws Exception {
        try {

            // Builds an image message (type "i") for the same rSendMessage event, carrying the
            // image string itself in fs_message_blob.
            JSONObject obj = new JSONObject();
            obj.put("fi_chat_id", roomId);
            obj.put("is_agent_sent", 1);
            obj.put("fs_sender_name", agentName);
            obj.put("fs_sender_surname", agentSurname);
            obj.put("fi_message_type", "i");
            obj.put("fs_message_txt", messageText);
            obj.put("fs_message_blob", image);

            socket.emit("rSendMessage", new Object[]{obj.toString()});
        } catch (Exception e) {
            ApplicationContext.getLogger().log("CustomerChatConnection", "sendMessage(String roomId, String agentId, String agentName, String messageText)", e.getMessage(), e);
            throw e;
        }

    }

    public void sendAttachmentNew(String roomId, String agentId, String agentName, String agentSurname, String messageText, String image, long attachmentId) throws Exception {
        try {

            // Builds an image message for rSendAttachment that refers to a stored attachment
            // through fi_attachment_id instead of carrying the image data.
            JSONObject obj = new JSONObject();
            obj.put("fi_chat_id", roomId);
            obj.put("is_agent_sent", 1);
            obj.put("fs_agent_id", agentId);
            obj.put("fs_sender_name", agentName);
            obj.put("fs_sender_surname", agentSurname);
            obj.put("fi_message_type", "i");
            obj.put("fs_message_txt", messageText);
            obj.put("fi_attachment_id", attachmentId);


            socket.emit("rSendAttachment", new Object[]{obj.toString(), new Ack() {
                @Override
                public void call(Object... objects) {
                    System.out.println(objects);
                }
            }});
        } catch (Exception e) {
            ApplicationContext.getLogger().log("CustomerChatConnection", "sendAttachmentNew(" +
                    "            String roomId,\n" +
                    "            String agentId,\n" +
                    "            String agentName,\n" +
                    "            String agentSurname,\n" +
                    "            String messageText,\n" +
                    "            String image,\n" +
                    "            long attachmentId)", e.getMessage(), e);
            throw e;
        }

    }

    public void getSkillChats(String userId, String skillId) throws Exception {
        try {

            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("skill_object_id", skillId);

            // The chat list for this user and skill arrives as the acknowledgement's first
            // argument, not as a separate event.
            socket.emit("rGetSkillChats", new Object[]{obj.toString(),
                    new Ack() {
                        public void call(Object... objects) {
                            try{

                                JSONArray jsonArray = new JSONArray(objects[0].toString());
                                List<ChatListModel.ChatModel> chatModelList = new ArrayList<>();


                                // Gson maps each element onto ChatModel by field name, and the
                                // full list goes to updateChats in one call. If any element fails,
                                // the whole update is skipped and the error is logged.
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ChatListModel.ChatModel chat = new Gson().fromJson(jsonObject.toString(), ChatListModel.ChatModel.class);
                                    chatModelList.add(chat);


                                }

                                customerChatController.getCustomerWindowManager().getController().updateChats(chatModelList);




                            }catch (Exception e){
                                ApplicationContext.getLogger().log("CustomerChatConnection","rGetSkillChats - Listener", e.getMessage(), e);
                            }
                        }
                    }
            });
        } catch (Exception e) {
            ApplicationContext.getLogger().log("CustomerChatConnection", "getSkillChats(String userId, String skillId)", e.getMessage(), e);
            throw e;
        }

    }

}
