/*
 * Keeps one agent session with a call-center server: Jersey REST calls handle login, state
 * changes, call control, configuration reads and real-time statistics, and an XMPP pubsub
 * connection carries pushed events. connect must run first. It picks the host, authenticates the
 * REST client, logs the agent in, opens and logs into XMPP, registers the user and subscribes to
 * the dialog, user and system-info nodes. Most other methods read the currentHost and agentId it
 * sets. Inner coordinators unmarshal pushed items and pass them to the registered listeners.
 * Real-time reads fall back to another configured host, and config-server calls fall back from the
 * first to the second config server; HTTP error statuses are logged, not thrown, so callers
 * receive raw status codes.
 */
package com.alrotix.desktopagent.transport;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.exception.FinesseServiceException;
import com.alrotix.desktopagent.exception.LoginException;
import com.alrotix.desktopagent.model.Agent;
import com.alrotix.desktopagent.model.AgentCSQStats;
import com.alrotix.desktopagent.model.AgentResults;
import com.alrotix.finesseclient.model.ApiErrorType;
import com.alrotix.finesseclient.model.ApiErrors;
import com.alrotix.desktopagent.model.AttributeResults;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.Dialogs;
import com.alrotix.desktopagent.model.Item;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.desktopagent.model.RealTimeInfo;
import com.alrotix.desktopagent.model.ReasonCodes;
import com.alrotix.desktopagent.model.RequestedAction;
import com.alrotix.desktopagent.model.Results;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.SystemInfo;
import com.alrotix.desktopagent.model.Team;
import com.alrotix.desktopagent.model.TeamMemberRealTime;
import com.alrotix.desktopagent.model.Update;
import com.alrotix.desktopagent.model.UpdateApiErrorType;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.UserForStateChange;
import com.alrotix.desktopagent.model.VoiceCSQDetailsStats;
import com.alrotix.desktopagent.model.VoiceIAQStats;
import com.alrotix.desktopagent.model.WrapUpReasons;
import com.alrotix.desktopagent.model.workflow.WorkflowsType;
import com.alrotix.desktopagent.page.main.MainController;
import com.alrotix.desktopagent.transport.listener.DialogEventListener;
import com.alrotix.desktopagent.transport.listener.SystemInfoEventListener;
import com.alrotix.desktopagent.transport.listener.UserEventListener;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.finesseclient.impl.RESTApi;
import com.alrotix.finesseclient.model.MediaPropertiesLayout;
import com.alrotix.finesseclient.model.MediaPropertiesLayouts;

import java.io.StringReader;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang.StringUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.JerseyClient;
import org.glassfish.jersey.client.JerseyClientBuilder;
import org.glassfish.jersey.client.JerseyInvocation;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.pubsub.ItemPublishEvent;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener;

/**
 * Holds the state of one session. connect fills currentHost, agentId, password, loginName and
 * boshConnection, and later calls reuse them, so REST helpers called before connect throw
 * NullPointerException on currentHost.
 */
public class Connection {

    /**
     * Relative resource paths joined onto the host's API URL with WebTarget.path, which manages
     * the separators: "/User" followed by agent id 1001 and "/Dialogs" gives
     * <api>/User/1001/Dialogs.
     */
    private static final String USER_ENDPOINT = "/User";
    private static final String DIALOGS_ENDPOINT = "/Dialogs";
    private static final String DIALOG_ENDPOINT = "/Dialog";
    private static final String REASON_CODES_ENDPOINT = "/ReasonCodes";
    private static final String QUEUES_ENDPOINT = "/Queues";
    private static final String PHONEBOOKS_ENDPOINT = "/PhoneBooks";
    private static final String WORKFLOWS_ENDPOINT = "/Workflows";
    private static final String MEDIAPROPERTIESLAYOUT_ENDPOINT = "/MediaPropertiesLayout";
    private static final String MEDIAPROPERTIESLAYOUTS_ENDPOINT = "/MediaPropertiesLayouts";
    private static final String WRAPUPREASONS_ENDPOINT = "/WrapUpReasons";
    private static final String SYSTEM_INFO_ENDPOINT = "/SystemInfo";
    private static final String TEAM_ENDPOINT = "/Team";
    private static final String QUEUE_ENDPOINT = "/Queue";

    /**
     * Supplies the server list; connect selects from it by index and getOtherHost searches it for
     * a fallback host.
     */
    private ConnectionConfig config;
    /**
     * The host chosen by connect; null until connect has run.
     */
    private Host currentHost;
    /**
     * Used in REST paths, pubsub node names and Basic auth; connect may replace the value passed
     * in with the numeric login id returned by a wallboard.
     */
    private String agentId;
    /**
     * Chosen by getCurrentClient for addresses that do not start with https; it gets the agent's
     * Basic auth only when the host's API URL is plain http.
     */
    private Client httpClient;
    /**
     * Client for config-server calls; connect registers Basic auth on it with the login name, and
     * every config-server helper builds an https URL, so this is the client those helpers get.
     */
    private Client csHttpsClient;
    /**
     * Selected only for non-https config-server addresses; no method here builds such an address.
     */
    private Client csHttpClient;
    /**
     * Chosen for https addresses, including the real-time URLs read through getJsonArray and the
     * API URL when it is https.
     */
    private Client httpsClient;
    /**
     * XMPP connection created and logged in by connect; disconnect closes it.
     */
    private XMPPTCPConnection boshConnection;
    /**
     * Optional; only UserItemEventCoordinator uses it, to restore a pending state after a
     * work-mode error.
     */
    private MainController mainController;
    /**
     * Kept from connect; the XMPP login and the config-server Basic auth reuse it.
     */
    private String password;
    /**
     * Read from the registered user at the end of connect and used as the config-server user name.
     */
    private String loginName;

    /**
     * Filled by the add*Listener methods and walked in insertion order by the pubsub coordinators
     * for each published item.
     */
    private List<DialogEventListener> dialogEventListeners = new ArrayList<>();
    private List<UserEventListener> userEventListeners = new ArrayList<>();
    private List<SystemInfoEventListener> systemInfoEventListeners = new ArrayList<>();

    /**
     * Builds four separate clients so that auth registered for the call server stays apart from
     * auth registered for the config servers; any of them is null if InitClients failed.
     */
    public Connection(ConnectionConfig config) {
        this.config = config;
        httpClient = InitClients(false);
        httpsClient = InitClients(true);

        csHttpClient = InitClients(false);
        csHttpsClient = InitClients(true);
    }

    /**
     * Only UserItemEventCoordinator reads this controller, so it may be left unset if work-mode
     * recovery is not wanted.
     */
    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    /**
     * Builds a client with a 2 s connect timeout, a 30 s read timeout and a 3-thread async pool,
     * then applies the proxy settings for one scheme only: the HTTP proxy when forHttps is false,
     * the HTTPS proxy when it is true.
     */
    public Client InitClients(Boolean forHttps) {

        ClientConfig configuration = new ClientConfig();
        configuration.property(ClientProperties.CONNECT_TIMEOUT, 2000);
        configuration.property(ClientProperties.READ_TIMEOUT, 30000);
        configuration.property(ClientProperties.ASYNC_THREADPOOL_SIZE, 3);

        Settings settings = ApplicationContext.getSettings();
        String httpproxy = settings.getHttpproxy();
        String httpproxyusername = settings.getHttpproxyusername();
        String httpproxypassword = settings.getHttpproxypassword();
        String httpsproxy = settings.getHttpsproxy();
        String httpsproxyusername = settings.getHttpsproxyusername();
        String httpsproxypassword = settings.getHttpsproxypassword();

        // An empty or null proxy address leaves the client without a proxy; user name and password
        // are added only when each is non-empty, so a proxy can be set with no credentials.
        if (httpproxy != null && !httpproxy.isEmpty() && !forHttps) {
            configuration.property(ClientProperties.PROXY_URI, httpproxy);
            if (httpproxyusername != null && !httpproxyusername.isEmpty())
                configuration.property(ClientProperties.PROXY_USERNAME, httpproxyusername);
            if (httpproxypassword != null && !httpproxypassword.isEmpty())
                configuration.property(ClientProperties.PROXY_PASSWORD, httpproxypassword);

        }
        // The same rule for the HTTPS proxy; each client receives at most one PROXY_URI, since
        // forHttps selects exactly one of the two blocks.
        if (httpsproxy != null && !httpsproxy.isEmpty() && forHttps) {
            configuration.property(ClientProperties.PROXY_URI, httpsproxy);
            if (httpsproxyusername != null && !httpsproxyusername.isEmpty())
                configuration.property(ClientProperties.PROXY_USERNAME, httpsproxyusername);
            if (httpsproxypassword != null && !httpsproxypassword.isEmpty())
                configuration.property(ClientProperties.PROXY_PASSWORD, httpsproxypassword);
        }
        try {


            TrustManager[] trustAllCerts = new TrustManager[]{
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
            HostnameVerifier hv = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            return new JerseyClientBuilder().sslContext(sc).withConfig(configuration).hostnameVerifier(hv).build();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("Connection", "Connection(ConnectionConfig config)", e.getMessage(), e);
            return null;
        }

    }


    public Client getCurrentClient(String adress) {

        if (!adress.substring(0, 5).contains("https")) {
            return httpClient;
        } else {
            return httpsClient;
        }
    }

    public Client getCurrentCsClient(String adress) {

        if (!adress.substring(0, 5).contains("https")) {
            return csHttpClient;
        } else {
            return csHttpsClient;
        }
    }

    public Host getCurrentHost() {
        return currentHost;
    }

    /**
     * Runs the whole login sequence in order: choose host, resolve the agent id, REST auth and
     * login, XMPP connect and login, user registration, pubsub subscriptions, then config-server
     * auth. isReconnect lets loginUser skip the login PUT when the server already shows the agent
     * logged in. Any step that fails throws, and the steps already done are not undone.
     */
    public void connect(String agentId,
                        String password,
                        String extension,
                        Boolean isMobileAgent,
                        String mode,
                        long externalNumber,
                        int serverIndex, boolean isReconnect) throws Exception {

        // serverIndex must be a valid position in the configured list, otherwise List.get throws
        // IndexOutOfBoundsException before anything else happens.
        currentHost = config.getServers().get(serverIndex);

        // if wallboard available get agentLoginId and use it as login name
        int agentLoginId = 0;

        // Asks the first wallboard for the agent's login id and, only if that throws, the second;
        // if both throw, agentLoginId stays 0 and the agent id the caller typed is kept.
        if (MiscMethods.isWallBoardAvailable()) {
            try {
                agentLoginId = new RESTApi().getLoginId(agentId, ApplicationContext.getSettings().getWallboard1());
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "connect(String agentId, String password, int extension, Boolean isMobileAgent, " +
                        "String mode, int externalNumber, int serverIndex)", e.getMessage(), e);

                try {
                    agentLoginId = new RESTApi().getLoginId(agentId, ApplicationContext.getSettings().getWallboard2());
                } catch (Exception ex) {
                    ApplicationContext.getLogger().log("Connection", "connect(String agentId, String password, int extension, Boolean isMobileAgent, " +
                            "String mode, int externalNumber, int serverIndex)", ex.getMessage(), ex);
                }

            }
        }

        // 0 means no lookup result; any other value replaces the agent id, so a result of 5012
        // makes "5012" the id for every later path, node name and credential.
        if (agentLoginId != 0)
            agentId = agentLoginId + "";

        this.agentId = agentId;
        this.password = password;

        // Registered on the client that the API URL's scheme selects, before loginUser, because
        // its getUser and login requests depend on this Basic auth.
        HttpAuthenticationFeature authFeature = HttpAuthenticationFeature.basic(agentId, password);
        getCurrentClient(currentHost.getFinesseAPIUrl()).register(authFeature);

        // false here means five login attempts got no usable status. A LoginException thrown
        // inside loginUser for bad credentials or a conflicting extension passes through
        // unchanged.
        if (!loginUser(extension, isMobileAgent, mode, externalNumber, isReconnect)) {
            throw new LoginException(ApplicationContext.getResource().getString("errorConnectingToFinesseServer"));
        }

        ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(false);

        // The notification server name is used as both host and service name, the port comes from
        // the host's server type, and the XMPP user name is the lower-cased agent id.
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setHost(currentHost.getFinesseNotificationServer());
        builder.setPort(currentHost.getServerType().getBoshPort());
        builder.setServiceName(currentHost.getFinesseNotificationServer());
        builder.setResource("resources");
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        builder.setUsernameAndPassword(agentId.toLowerCase(), password);
        builder.setDebuggerEnabled(false);

        // From here to the end of connect this local name hides the config field, so any new code
        // below that needs the server list must use this.config.
        XMPPTCPConnectionConfiguration config = builder.build();
        boshConnection = new XMPPTCPConnection(config);
        // An XMPP request that gets no reply within 10 s fails with a timeout instead of blocking
        // connect.
        boshConnection.setPacketReplyTimeout(10000);

        boshConnection.addConnectionListener(new ConnectionListener() {
            public void connected(XMPPConnection xmppConnection) {

            }

            public void authenticated(XMPPConnection xmppConnection, boolean b) {

            }

            public void connectionClosed() {

            }

            public void connectionClosedOnError(Exception e) {

            }

            public void reconnectionSuccessful() {

            }

            public void reconnectingIn(int i) {

            }

            public void reconnectionFailed(Exception e) {

            }
        });

        // login needs the open connection made by connect; either call throws on failure and stops
        // connect before the user is registered.
        boshConnection.connect();
        boshConnection.login();

        //Register user
        if (!registerUser()) {
            // registerUser returned false: five polls one second apart never found the user
            // outside LOGOUT.
            throw new LoginException(ApplicationContext.getResource().getString("unableToLogInCheckPhone"));
        }

        // Nodes are looked up by path name. Each subscription block logs and rethrows on failure,
        // so connect stops with boshConnection already connected and logged in.
        PubSubManager manager = new PubSubManager(boshConnection);

        //subscribe to the Dialogs pubsub channel
        try {
            // Per-agent dialog node: agent 1001 listens on /finesse/api/User/1001/Dialogs, using
            // the possibly replaced agent id.
            LeafNode dialogsNode = (LeafNode) manager.getNode("/finesse/api/User/" + agentId + DIALOGS_ENDPOINT);
            dialogsNode.addItemEventListener(new DialogItemEventCoordinator());
        } catch (Exception e) {
            ApplicationContext.getLogger().log("Connection", "connect(String agentId, String password, int extension, Boolean isMobileAgent, " +
                    "String mode, int externalNumber, int serverIndex)", e.getMessage(), e);
            throw e;
        }
        //subscribe to the User pubsub channel
        try {
            // The agent's own user node, which carries state changes into
            // UserItemEventCoordinator.
            LeafNode userNode = (LeafNode) manager.getNode("/finesse/api/User/" + agentId);
            userNode.addItemEventListener(new UserItemEventCoordinator());
        } catch (Exception e) {
            ApplicationContext.getLogger().log("Connection", "connect(String agentId, String password, int extension, Boolean isMobileAgent, " +
                    "String mode, int externalNumber, int serverIndex)", e.getMessage(), e);
            throw e;
        }
        //subscribe to the System Info pubsub channel
        try {
            // System-info node that all agents share, not tied to agentId.
            LeafNode systemInfoNode = (LeafNode) manager.getNode("/finesse/api/SystemInfo");
            systemInfoNode.addItemEventListener(new SystemInfoEventCoordinator());
        } catch (Exception e) {
            ApplicationContext.getLogger().log("Connection", "connect(String agentId, String password, int extension, Boolean isMobileAgent, " +
                    "String mode, int externalNumber, int serverIndex)", e.getMessage(), e);
            throw e;
        }

        // Runs after registerUser has passed the fetched user to ApplicationContext.register; the
        // config servers authenticate with this login name rather than the agent id.
        loginName=ApplicationContext.getUser().getLoginName();
        HttpAuthenticationFeature csAuthFeature = HttpAuthenticationFeature.basic(loginName, password);
        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/").register(csAuthFeature);
        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/").register(csAuthFeature);

    }

    /**
     * Fetches the agent's current dialogs. Unlike the other readers it skips handleErrors and
     * returns null when the request or unmarshalling throws.
     */
    public Dialogs getExistingDialogs() {

        try {
            Response response =
                    getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(DIALOGS_ENDPOINT)
                            .request(MediaType.APPLICATION_XML).get();

            // A 2xx body is unmarshalled to Dialogs; an error body that is not Dialogs XML throws
            // here and so returns null.
            return response.readEntity(Dialogs.class);

        } catch (Exception e) {
            ApplicationContext.getLogger().log("Connection", "getExistingDialogs()", e.getMessage(), e);
            return null;
        }

    }

    /**
     * Sends a login request for the user on the provided extension.
     *
     * @return Response
     */

    public Response login(String extension,
                          Boolean isMobileAgent,
                          String mode,
                          long externalNumber) throws LoginException {

        // The body carries only the extension and the LOGIN state; the raw Response goes back so
        // that loginUser can decide by status code.
        User user = new User();
        user.setExtension(extension);
        user.setState(State.LOGIN);

        // isMobileAgent is unboxed, so a null Boolean throws NullPointerException. Mobile agents
        // also send the mode and the external number as text, so 4455 is sent as "4455".
        if (isMobileAgent) {
            User.MobileAgent agent = new User.MobileAgent();
            agent.setMode(mode);
            agent.setDialNumber(externalNumber + "");
            user.setMobileAgent(agent);
        }

        // Cast to Jersey's builder type; this holds only because every client is built by
        // JerseyClientBuilder.
        JerseyInvocation.Builder request =
                (JerseyInvocation.Builder) getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId)
                        .request(MediaType.APPLICATION_XML);


        // PUT on the agent's user resource; a thrown exception here (unreachable host, timeout) is
        // turned into a LoginException by loginUser without a retry.
        return request.put(Entity.xml(user));

    }


    /**
     * Validate login response
     *
     * @return boolean
     */
    public boolean loginUser(String extension,
                              Boolean isMobileAgent,
                              String mode,
                              long externalNumber, boolean isReconnect) throws LoginException {

        //check if user already logged in for different extension
        if (!ApplicationContext.getSettings().isUCCX())
            try {
                // When isUCCX() is false, the user is read first; a failing getUser is only
                // logged, and user stays null so the conflict check is skipped.
                User user = null;
                try {
                    user = getUser();
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("Connection", "loginUser(String extension, Boolean isMobileAgent," +
                            "String mode, long externalNumber)", e.getMessage(), e);
                }

                if (user != null) {
                    // Refuses a login when the server shows the agent in any state but LOGOUT on a
                    // different extension; the message names that other extension. A user with a
                    // null extension would throw NullPointerException here.
                    if (user.getState() != State.LOGOUT && !user.getExtension().equals(extension)) {
                        throw new LoginException(String.format(ApplicationContext.getResource().getString("userAlreadyLoggedIn"), user.getExtension()));
                    }
                }
            } catch (Exception e) {
                // Passes the LoginException up to connect unchanged.
                throw e;
            }

        // On reconnect, a user already in any state other than LOGOUT counts as logged in, and
        // true is returned without sending the login PUT again.
        if (isReconnect)
            try {
                User user = null;
                try {
                    user = getUser();
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("Connection", "loginUser(String extension, Boolean isMobileAgent," +
                            "String mode, long externalNumber)", e.getMessage(), e);
                }

                if (user != null) {
                    if (user.getState() != State.LOGOUT) {
                        return true;
                    }
                }
            } catch (Exception e) {
                throw e;
            }


        //try 5 times to login
        for (int i = 0; i < 5; i++) {
            // Up to five login attempts; only the retry branch sleeps, so a refused or accepted
            // attempt ends the loop at once.
            Response response = null;
            try {
                // A thrown exception (no route, timeout) ends the attempts immediately with a
                // connection error instead of retrying.
                response = login(extension, isMobileAgent, mode, externalNumber);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "loginUser(String extension, Boolean isMobileAgent," +
                        "String mode, long externalNumber)", e.getMessage(), e);
                throw new LoginException(ApplicationContext.getResource().getString("errorConnectingToFinesseServer"));
            }

            // 202 Accepted means the server took the login request; the state change itself is
            // confirmed later by registerUser.
            if (response != null && response.getStatus() == 202) {
                return true;
            } else if (response != null && response.getStatus() == 401) {
                // 401: wrong credentials; retrying cannot help, so this throws at once.
                throw new LoginException(ApplicationContext.getResource().getString("loginOrPasswordInvalid"));
            } else if (response != null && response.getStatus() == 405) {
                // 405 is treated as final too.
                throw new LoginException(ApplicationContext.getResource().getString("methodNotAllowed"));
            } else {
                // Any other status is logged and retried after one second; three 503 answers
                // followed by 202 return true after about three seconds of sleep.
                if (response != null) {
                    ApplicationContext.getLogger().log("Connection", "loginUser(int extension, Boolean isMobileAgent, String mode, " +
                            "int externalNumber)", response.getStatus() + " : " + response.getStatusInfo(), new Exception());
                }

                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("Connection", "loginUser(int extension, Boolean isMobileAgent, String mode, " +
                            "int externalNumber)", e.getMessage(), e);
                }

            }
        }

        // Five attempts without 202, 401 or 405; connect turns this false into a LoginException.
        return false;
    }

    /**
     * Register user and get User object
     *
     * @return boolean
     */
    public boolean registerUser() throws LoginException {

        //user logged in so register
        for (int i = 0; i < 5; i++) {
            // Polls the user up to five times, one second apart: loginUser succeeds on 202
            // Accepted, so the state read right afterwards may still be LOGOUT.
            User user = null;
            try {
                user = getUser();
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "connect(String agentId, String password, int extension, Boolean isMobileAgent, " +
                        "String mode, int externalNumber, int serverIndex)", e.getMessage(), e);
                // A thrown exception from getUser stops polling at once with a LoginException
                // rather than using up the remaining attempts.
                throw new LoginException(ApplicationContext.getResource().getString("errorRetrievingUserFromServer"));
            }

            if (user != null && user.getState() != State.LOGOUT) {
                // The first user seen outside LOGOUT is handed to ApplicationContext; connect
                // later reads the login name from the context's user.
                ApplicationContext.getInstance().register(user);
                return true;
            }

            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "registerUser()", e.getMessage(), e);
            }
        }
        // All five reads showed LOGOUT or returned null.
        return false;
    }

    /**
     * Logout is a state change to LOGOUT carrying the chosen reason code.
     */
    public int logout(ReasonCodes.ReasonCode reasonCode) {
        return changeState(State.LOGOUT, reasonCode);

    }

    /**
     * Logs out only while the call-server client is still open. The default 200 is returned when
     * the client is already closed (for example after disconnect) or when the request throws,
     * which is logged.
     */
    public int logoutWithoutReason() {
        // Returned unchanged when no request is sent or when it throws, so callers cannot tell a
        // skipped or failed logout from a successful one.
        int state=200;
        try{
            // isClosed needs the Jersey type; the cast holds because the clients come from
            // JerseyClientBuilder.
            boolean isClosed=((JerseyClient)getCurrentClient(currentHost.getFinesseAPIUrl())).isClosed();
            if(!isClosed)
                state=changeState(State.LOGOUT, null );
        }
        catch (Exception ex){
            ApplicationContext.getLogger().log("Connection", "logoutWithoutReason()", ex.getMessage(), ex);
        }

        return state;
    }

    /**
     * Builds the user XML by hand and includes only the parts that are given: state X with reason
     * code 12 gives "<User><state>X</state><reasonCodeId>12</reasonCodeId></User>" where X is
     * state.value(), and two nulls give "<User></User>".
     */
    public int changeState(State state, ReasonCodes.ReasonCode reasonCode) {

        String user = "<User>"
                + (state != null ? "<state>" + state.value() + "</state>" : "")
                + (reasonCode != null ? "<reasonCodeId>" + reasonCode.getCode() + "</reasonCodeId>" : "")
                + "</User>";

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(user));
        // Only logs error statuses; the status code is returned whatever it is.
        handleErrors(response);

        return response.getStatus();
    }

    /**
     * The agentId parameter hides the field, so the PUT goes to the other agent's user resource;
     * the body holds only the new state, marshalled from UserForStateChange.
     */
    public int changeStateSupervisor(State state, String agentId) {
        UserForStateChange user = new UserForStateChange();
        user.setState(state);
        //Updating the state of the given agent

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(user));
        handleErrors(response);

        return response.getStatus();
    }

    /**
     * POSTs a new dialog under the caller's own Dialogs resource, from the caller's extension to
     * the monitored agent's extension.
     */
    public int silentMonitor(String agentExtension) {

        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.SILENT_MONITOR);
        dialog.setFromAddress(ApplicationContext.getUser().getExtension() + "");
        dialog.setToAddress(agentExtension);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(DIALOGS_ENDPOINT)
                        .request(MediaType.APPLICATION_XML)
                        .post(Entity.xml(dialog));
        handleErrors(response);

        return response.getStatus();
    }

    /**
     * The category is added as a query parameter using the State's string form.
     */
    public ReasonCodes getReasonCodes(State category) {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl())
                        .path(USER_ENDPOINT).path(agentId).path(REASON_CODES_ENDPOINT)
                        .queryParam("category", category).request(MediaType.APPLICATION_XML).get();
        // Only logs; a non-2xx body that is not ReasonCodes makes the following readEntity throw
        // to the caller.
        handleErrors(response);

        return response.readEntity(ReasonCodes.class);
    }

    /**
     * Reads the agent's user resource; loginUser and registerUser rely on it throwing (not
     * returning a status) when the request or unmarshalling fails.
     */
    public User getUser() {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId)
                        .request(MediaType.APPLICATION_XML).get();
        handleErrors(response);

        return response.readEntity(User.class);
    }


    /**
     * Team resources sit at the API root and are keyed by the team id given, not under the agent's
     * user path.
     */
    public Team getTeam(String teamId) {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(TEAM_ENDPOINT).path(teamId)
                        .request(MediaType.APPLICATION_XML).get();
        handleErrors(response);

        return response.readEntity(Team.class);
    }

    /**
     * Dialog resources are addressed directly by id at the API root, so dialog 42 is read from
     * <api>/Dialog/42.
     */
    public Dialog getDialog(int dialogId) {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML).get();
        handleErrors(response);

        return response.readEntity(Dialog.class);
    }

    /**
     * Queues visible to this agent, read under the agent's user path.
     */
    public Queues getQueues() {
        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(QUEUES_ENDPOINT)
                        .request(MediaType.APPLICATION_XML)
                        .get();
        handleErrors(response);

        return response.readEntity(Queues.class);

    }

    /**
     * The Range header asks for objects 1 through 1500, so a longer phone book list is cut off at
     * 1500 entries.
     */
    public PhoneBooks getPhoneBooks() {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(PHONEBOOKS_ENDPOINT)
                        .request(MediaType.APPLICATION_XML).header("Range", "objects=1-1500")
                        .get();
        handleErrors(response);

        return response.readEntity(PhoneBooks.class);

    }

    /**
     * Same 1500-object Range limit as the phone books.
     */
    public WorkflowsType getWorkflows() {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(WORKFLOWS_ENDPOINT)
                        .request(MediaType.APPLICATION_XML).header("Range", "objects=1-1500")
                        .get();
        handleErrors(response);

        return response.readEntity(WorkflowsType.class);

    }

    /**
     * Read from the API root, not from the agent's path.
     */
    public SystemInfo getSystemInfo() {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(SYSTEM_INFO_ENDPOINT).request(MediaType.APPLICATION_XML).get();
        handleErrors(response);

        return response.readEntity(SystemInfo.class);

    }

    /**
     * Reads a single layout object for this agent; error statuses are only logged before
     * unmarshalling.
     */
    public MediaPropertiesLayout getMediaPropertiesLayout() {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(MEDIAPROPERTIESLAYOUT_ENDPOINT).request(MediaType.APPLICATION_XML).get();
        handleErrors(response);

        return response.readEntity(MediaPropertiesLayout.class);

    }

    /**
     * A 404 (already logged by handleErrors) becomes an empty layouts object, so callers get no
     * null when the server has no layouts.
     */
    public MediaPropertiesLayouts getMediaPropertiesLayouts() {
        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(MEDIAPROPERTIESLAYOUTS_ENDPOINT).request(MediaType.APPLICATION_XML).get();
        handleErrors(response);

        if (response.getStatus() == 404) {
            return new MediaPropertiesLayouts();
        } else {
            return response.readEntity(MediaPropertiesLayouts.class);
        }

    }

    /**
     * Wrap-up reasons available to this agent; error statuses are only logged before
     * unmarshalling.
     */
    public WrapUpReasons getWrapUpReasons() {
        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(WRAPUPREASONS_ENDPOINT).request(MediaType.APPLICATION_XML).get();
        handleErrors(response);
        return response.readEntity(WrapUpReasons.class);

    }

    /**
     * Queue resources are addressed by id at the API root.
     */
    public Queues.Queue getQueue(String QueueId) {

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(QUEUE_ENDPOINT).path("/" + QueueId).request(MediaType.APPLICATION_XML).get();
        handleErrors(response);

        return response.readEntity(Queues.Queue.class);
    }


    /**
     * Call control on an existing dialog: a PUT whose body is a Dialog with a requested action and
     * the target media address; answer sends ANSWER.
     */
    public int answer(int dialogId, String targetMediaAddress) {

        Dialog dialog = new Dialog();
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setRequestedAction(RequestedAction.ANSWER);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));
        handleErrors(response);

        return response.getStatus();
    }

    /**
     * Same PUT pattern with DROP to end the dialog.
     */
    public int end(int dialogId, String targetMediaAddress) {

        Dialog dialog = new Dialog();
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setRequestedAction(RequestedAction.DROP);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));
        handleErrors(response);

        return response.getStatus();
    }

    /**
     * Unlike the dialog actions, a new call is a POST under the agent's Dialogs resource with
     * MAKE_CALL and both addresses.
     */
    public int call(String fromAddress, String toAddress) {
        Dialog dialog = new Dialog();
        dialog.setFromAddress(fromAddress);
        dialog.setToAddress(toAddress);
        dialog.setRequestedAction(RequestedAction.MAKE_CALL);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(DIALOGS_ENDPOINT)
                        .request(MediaType.APPLICATION_XML)
                        .post(Entity.xml(dialog));
        handleErrors(response);

        return response.getStatus();
    }

    /**
     * HOLD on the given dialog; the status is returned after errors are logged.
     */
    public int holdCall(int dialogId, String targetMediaAddress) {

        Dialog dialog = new Dialog();
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setRequestedAction(RequestedAction.HOLD);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));
        handleErrors(response);

        return response.getStatus();

    }

    /**
     * RETRIEVE reverses a hold on the same dialog id.
     */
    public int retrieveCall(int dialogId, String targetMediaAddress) {
        Dialog dialog = new Dialog();
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setRequestedAction(RequestedAction.RETRIEVE);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));
        handleErrors(response);

        return response.getStatus();

    }

    /**
     * POSTs a new dialog from the caller's own extension to the target extension, linked to the
     * existing call through its dialog URI.
     */
    public int bargeCall(String extension, String dialogURI) {
        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.BARGE_CALL);
        dialog.setToAddress(extension);
        dialog.setFromAddress(ApplicationContext.getUser().getExtension() + "");
        dialog.setAssociatedDialogUri(dialogURI);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(USER_ENDPOINT).path(agentId).path(DIALOGS_ENDPOINT)
                        .request(MediaType.APPLICATION_XML)
                        .post(Entity.xml(dialog));

        handleErrors(response);
        return response.getStatus();

    }

    /**
     * TRANSFER_SST request; the destination is added only when toAddress is non-null, otherwise
     * the body carries just the action and target media address.
     */
    public int directTransferCall(int dialogId, String targetMediaAddress, String toAddress) {
        Dialog dialog = new Dialog();

        dialog.setRequestedAction(RequestedAction.TRANSFER_SST);
        dialog.setTargetMediaAddress(targetMediaAddress);
        if (toAddress != null)
            dialog.setToAddress(toAddress);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));

        handleErrors(response);
        return response.getStatus();

    }

    /**
     * Same body as directTransferCall apart from the requested action, TRANSFER.
     */
    public int transferCall(int dialogId, String targetMediaAddress, String toAddress) {
        Dialog dialog = new Dialog();

        dialog.setRequestedAction(RequestedAction.TRANSFER);
        dialog.setTargetMediaAddress(targetMediaAddress);
        if (toAddress != null)
            dialog.setToAddress(toAddress);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));

        handleErrors(response);
        return response.getStatus();

    }


    /**
     * CONFERENCE request; toAddress is set even when null, unlike the transfer methods.
     */
    public int conferenceCall(int dialogId, String targetMediaAddress, String toAddress) {
        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.CONFERENCE);
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setToAddress(toAddress);
        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));

        handleErrors(response);
        return response.getStatus();
    }

    /**
     * CONSULT_CALL request to the destination given, on the existing dialog.
     */
    public int consultCall(int dialogId, String targetMediaAddress, String toAddress) {
        Dialog dialog = new Dialog();

        dialog.setRequestedAction(RequestedAction.CONSULT_CALL);
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setToAddress(toAddress);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));

        handleErrors(response);
        return response.getStatus();
    }


    /**
     * Wraps the list in MediaProperties, then in Callvariables, under UPDATE_CALL_DATA; the list
     * object is set on the body directly, not copied by this code.
     */
    public int updateCallVariables(int dialogId, List<Dialog.MediaProperties.Callvariables.CallVariable> variables) {

        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.UPDATE_CALL_DATA);
        dialog.setMediaProperties(new Dialog.MediaProperties());
        dialog.getMediaProperties().setCallvariables(new Dialog.MediaProperties.Callvariables());
        dialog.getMediaProperties().getCallvariables().setCallVariables(variables);

        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));

        handleErrors(response);
        return response.getStatus();
    }

    /**
     * Uses the same UPDATE_CALL_DATA action but sets only the wrap-up reason inside
     * MediaProperties.
     */
    public int updateWrapUpReason(int dialogId, String WrapUpReason) {
        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.UPDATE_CALL_DATA);
        dialog.setMediaProperties(new Dialog.MediaProperties());
        dialog.getMediaProperties().setWrapUpReason(WrapUpReason);


        Response response =
                getCurrentClient(currentHost.getFinesseAPIUrl()).target(currentHost.getFinesseAPIUrl()).path(DIALOG_ENDPOINT).path("/" + dialogId)
                        .request(MediaType.APPLICATION_XML)
                        .put(Entity.xml(dialog));

        handleErrors(response);
        return response.getStatus();

    }

    /**
     * Finesse RealTime
     */
    public RealTimeInfo getRealTimeInfo() {

        // Agent statistics are matched by the context user's login id, not by the agentId field
        // used in REST paths.
        RealTimeInfo realTimeInfo = getRealTimeInfo(ApplicationContext.getUser().getLoginId());

        if (realTimeInfo == null) {
            return null;
        }

        //get AgentCSQStats
        if (!((JerseyClient) getCurrentClient(currentHost.getFinesseRealTimeAgentUrl())).isClosed()) {

            // Runs only while the client for this URL is open; the empty list is attached before
            // fetching, so a failed fetch leaves an empty list rather than null.
            List<AgentCSQStats> agentCSQStats = new ArrayList<>();
            realTimeInfo.setAgentCSQStats(agentCSQStats);

            JsonArray jsonArray = null;
            try {
                jsonArray = getJsonArray(currentHost.getFinesseRealTimeAgentUrl());
            } catch (Exception ex) {

                // Retries on another configured host. The first exception is logged only when
                // there is no other host; when there is one, only the second failure is logged.
                Host otherHost = getOtherHost();
                if (otherHost != null)
                    try {
                        jsonArray = getJsonArray(otherHost.getFinesseRealTimeAgentUrl());
                    } catch (Exception ex1) {
                        ApplicationContext.getLogger().log("Connection", "getRealTimeInfo", ex1.getMessage(), ex1);
                    }
                else {
                    ApplicationContext.getLogger().log("Connection", "getRealTimeInfo", ex.getMessage(), ex);
                }
            }
            // Each element wraps its data in an AgentCSQStats object; a missing key makes
            // getJsonObject, getString or getInt fail, and that exception leaves getRealTimeInfo
            // uncaught.
            if (jsonArray != null) if (!jsonArray.isEmpty()) {

                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = jsonArray.getJsonObject(i);
                    JsonObject agentCSQStatsJsonObj = jsonObject.getJsonObject("AgentCSQStats");

                    AgentCSQStats agentCSQStat = new AgentCSQStats();
                    agentCSQStat.setName(agentCSQStatsJsonObj.getString("csqName"));
                    agentCSQStat.setCurrentWaitingCalls(agentCSQStatsJsonObj.getInt("currentWaitingCalls"));
                    // currentOldest is read as a long through JsonNumber instead of getInt.
                    agentCSQStat.setCurrentOldest(agentCSQStatsJsonObj.getJsonNumber("currentOldest").longValue());

                    // AgentIds is an array of objects, each holding one agentId string, copied
                    // into the stat's list in array order.
                    JsonArray agentIdsArray = agentCSQStatsJsonObj.getJsonArray("AgentIds");
                    int AgentIdsCount = agentIdsArray.size();
                    List<String> agentIdsList = new ArrayList<>();
                    agentCSQStat.setAgentIds(agentIdsList);

                    //get Agent Ids
                    for (int j = 0; j < AgentIdsCount; j++) {
                        JsonObject agentIdJsonObj = agentIdsArray.getJsonObject(j);
                        agentCSQStat.getAgentIds().add(agentIdJsonObj.getString("agentId"));
                    }

                    agentCSQStats.add(agentCSQStat);

                }
            }
        }

        //get VoiceIAQStats
        if (!((JerseyClient) getCurrentClient(currentHost.getFinesseRealTimeVoiceIAQStatsUrl())).isClosed()) {

            // Same open-client check and empty-list default for the IAQ summary.
            List<VoiceIAQStats> voiceIAQStatses = new ArrayList<>();
            realTimeInfo.setVoiceIAQStatses(voiceIAQStatses);

            JsonArray jsonArray = null;
            try {
                jsonArray = getJsonArray(currentHost.getFinesseRealTimeVoiceIAQStatsUrl());
            } catch (Exception ex) {

                // Same fallback rule: another host is tried once, and the original exception is
                // logged only when no other host exists.
                Host otherHost = getOtherHost();
                if (otherHost != null)
                    try {
                        jsonArray = getJsonArray(otherHost.getFinesseRealTimeVoiceIAQStatsUrl());
                    } catch (Exception ex1) {
                        ApplicationContext.getLogger().log("Connection", "getRealTimeInfo", ex1.getMessage(), ex1);
                    }
                else {
                    ApplicationContext.getLogger().log("Connection", "getRealTimeInfo", ex.getMessage(), ex);
                }
            }
            // Every element is turned into one VoiceIAQStats; the whole list is rebuilt on each
            // call.
            if (jsonArray != null) if (!jsonArray.isEmpty()) {

                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = jsonArray.getJsonObject(i);
                    JsonObject voiceIAQStatJsonObj = jsonObject.getJsonObject("VoiceIAQStats");

                    VoiceIAQStats voiceIAQStats = new VoiceIAQStats();
                    // getInt narrows through JsonNumber.intValue, so a fractional value such as
                    // 3.7 becomes 3.
                    voiceIAQStats.setId(voiceIAQStatJsonObj.getInt("id"));
                    voiceIAQStats.setEsdId(voiceIAQStatJsonObj.getInt("esdId"));
                    voiceIAQStats.setEsdName(voiceIAQStatJsonObj.getString("esdName"));
                    voiceIAQStats.setnResourcesLoggedIn(voiceIAQStatJsonObj.getInt("nResourcesLoggedIn"));
                    voiceIAQStats.setnTotalContacts(voiceIAQStatJsonObj.getInt("nTotalContacts"));
                    voiceIAQStats.setnHandledContacts(voiceIAQStatJsonObj.getInt("nHandledContacts"));
                    voiceIAQStats.setnAbandonedContacts(voiceIAQStatJsonObj.getInt("nAbandonedContacts"));
                    voiceIAQStats.setnDequeuedContacts(voiceIAQStatJsonObj.getInt("nDequeuedContacts"));
                    voiceIAQStats.setavgTalkDuration(voiceIAQStatJsonObj.getInt("avgTalkDuration"));
                    voiceIAQStats.setlongestTalkDuration(voiceIAQStatJsonObj.getInt("longestTalkDuration"));
                    voiceIAQStats.setavgWaitDuration(voiceIAQStatJsonObj.getInt("avgWaitDuration"));
                    voiceIAQStats.setlongestWaitDuration(voiceIAQStatJsonObj.getInt("longestWaitDuration"));
                    voiceIAQStats.setlongestCurrentlyWaitingDuration(voiceIAQStatJsonObj.getInt("longestCurrentlyWaitingDuration"));
                    voiceIAQStats.setnAvailResources(voiceIAQStatJsonObj.getInt("nAvailResources"));
                    voiceIAQStats.setnInSessionResources(voiceIAQStatJsonObj.getInt("nInSessionResources"));
                    voiceIAQStats.setnUnavailResources(voiceIAQStatJsonObj.getInt("nUnavailResources"));
                    voiceIAQStats.setnWorkResources(voiceIAQStatJsonObj.getInt("nWorkResources"));
                    voiceIAQStats.setnSelectedResources(voiceIAQStatJsonObj.getInt("nSelectedResources"));
                    voiceIAQStats.setnWaitingContacts(voiceIAQStatJsonObj.getInt("nWaitingContacts"));

                    // Threshold numbers go through their decimal text into a float, so 12.5
                    // becomes 12.5f and values with more digits than a float holds are rounded.
                    voiceIAQStats.setnAverageHandlingTimeLowThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nAverageHandlingTimeLowThreshold").toString()));
                    voiceIAQStats.setnAverageHandlingTimeHighThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nAverageHandlingTimeHighThreshold").toString()));
                    voiceIAQStats.setnAverageWaitingTimeLowThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nAverageWaitingTimeLowThreshold").toString()));
                    voiceIAQStats.setnAverageWaitingTimeHighThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nAverageWaitingTimeHighThreshold").toString()));
                    voiceIAQStats.setnAbandonedCallsLowThreshold(voiceIAQStatJsonObj.getInt("nAbandonedCallsLowThreshold"));
                    voiceIAQStats.setnAbandonedCallsHighThreshold(voiceIAQStatJsonObj.getInt("nAbandonedCallsHighThreshold"));
                    voiceIAQStats.setnDequeuedCallsLowThreshold(voiceIAQStatJsonObj.getInt("nDequeuedCallsLowThreshold"));
                    voiceIAQStats.setnDequeuedCallsHighThreshold(voiceIAQStatJsonObj.getInt("nDequeuedCallsHighThreshold"));
                    voiceIAQStats.setnSLAPercentageLowThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nSLAPercentageLowThreshold").toString()));
                    voiceIAQStats.setnSLAPercentageHighThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nSLAPercentageHighThreshold").toString()));

                    voiceIAQStatses.add(voiceIAQStats);

                }
            }
        }

        return realTimeInfo;
    }

    /**
     * Builds a fresh RealTimeInfo on each call; when the fetch fails on both hosts or no element
     * matches, the object keeps its defaults rather than being null.
     */
    public RealTimeInfo getRealTimeInfo(String agentId) {

        RealTimeInfo realTimeInfo = new RealTimeInfo();
        JsonArray jsonArray = null;
        try {
            // Fetches every resource row and filters locally, falling back to another host like
            // the other real-time readers.
            jsonArray = getJsonArray(currentHost.getFinesseRealTimeResourceUrl());
        } catch (Exception ex) {

            Host otherHost = getOtherHost();
            if (otherHost != null)
                try {
                    jsonArray = getJsonArray(otherHost.getFinesseRealTimeResourceUrl());
                } catch (Exception ex1) {
                    ApplicationContext.getLogger().log("Connection", "getRealTimeInfo(String agentId)", ex1.getMessage(), ex1);
                }
            else {
                ApplicationContext.getLogger().log("Connection", "getRealTimeInfo(String agentId)", ex.getMessage(), ex);
            }
        }
        if (jsonArray != null) if (!jsonArray.isEmpty()) {

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.getJsonObject(i);
                // Rows are matched by the string "id"; if several match, the last one overwrites
                // the earlier values. A row with no "id" throws from getString.
                if (jsonObject.getString("id").equals(agentId)) {
                    JsonObject resourceIAQStats = jsonObject.getJsonObject("ResourceIAQStats");
                    // logonDuration is read as a long; the other durations use getInt.
                    realTimeInfo.setLogonDuration(resourceIAQStats.getJsonNumber("logonDuration").longValue());
                    realTimeInfo.setDurationInStateMillis(resourceIAQStats.getInt("durationInStateMillis"));
                    realTimeInfo.setAnsweredCalls(resourceIAQStats.getInt("nHandledContacts"));
                    realTimeInfo.setCallsReceived(resourceIAQStats.getInt("nPresentedContacts"));
                    // Abandoned calls are derived rather than read: 10 presented minus 7 handled
                    // gives 3.
                    realTimeInfo.setAbandonedCalls(realTimeInfo.getCallsReceived() - realTimeInfo.getAnsweredCalls());


                    realTimeInfo.setAverageTalkDuration(resourceIAQStats.getInt("avgTalkDuration"));
                    realTimeInfo.setLongestTalkDuration(resourceIAQStats.getInt("longestTalkDuration"));
                    realTimeInfo.setAverageSpeedOfAnswer(resourceIAQStats.getInt("avgSpeedOfAnswer"));
                    realTimeInfo.setAverageHoldDuration(resourceIAQStats.getInt("avgHoldDuration"));
                    realTimeInfo.setLongestHoldDuration(resourceIAQStats.getInt("longestHoldDuration"));
                    realTimeInfo.setAverageHandleDuration(resourceIAQStats.getInt("avgHandleDuration"));
                    realTimeInfo.setAverageWorkDuration(resourceIAQStats.getInt("avgWorkDuration"));
                    realTimeInfo.setTotalReservedTime(resourceIAQStats.getInt("totalReservedTime"));
                    realTimeInfo.setTotalWorkTime(resourceIAQStats.getInt("totalWorkTime"));
                    realTimeInfo.setTotalTalkTime(resourceIAQStats.getInt("totalTalkTime"));
                    realTimeInfo.setTotalHoldTime(resourceIAQStats.getInt("totalHoldTime"));
                    realTimeInfo.setTotalReadyTime(resourceIAQStats.getInt("totalReadyTime"));
                    realTimeInfo.setTotalNotReadyTime(resourceIAQStats.getInt("totalNotReadyTime"));
                    realTimeInfo.setMaxReadyTime(resourceIAQStats.getInt("maxReadyTime"));
                    realTimeInfo.setAverageReadyTime(resourceIAQStats.getInt("avgReadyTime"));
                    realTimeInfo.setMaxNotReadyTime(resourceIAQStats.getInt("maxNotReadyTime"));
                    realTimeInfo.setAverageNotReadyTime(resourceIAQStats.getInt("avgNotReadyTime"));
                    realTimeInfo.setMaxWorkTime(resourceIAQStats.getInt("maxWorkTime"));


                }
            }
        }

        return realTimeInfo;
    }

    /**
     * Get agentCSQStats data
     *
     * @return List<AgentCSQStats>
     */
    public List<AgentCSQStats> getAgentCSQStats() {

        // Standalone form of the CSQ part of getRealTimeInfo(), without the open-client check; a
        // fetch failure on both hosts gives an empty list.
        List<AgentCSQStats> agentCSQStats = new ArrayList<>();

        JsonArray jsonArray = null;
        try {
            // Fallback to another host follows the same rule as getRealTimeInfo.
            jsonArray = getJsonArray(currentHost.getFinesseRealTimeAgentUrl());
        } catch (Exception ex) {

            Host otherHost = getOtherHost();
            if (otherHost != null)
                try {
                    jsonArray = getJsonArray(otherHost.getFinesseRealTimeAgentUrl());
                } catch (Exception ex1) {
                    ApplicationContext.getLogger().log("Connection", "getRealTimeInfo(String agentId)", ex1.getMessage(), ex1);
                }
            else {
                ApplicationContext.getLogger().log("Connection", "getRealTimeInfo(String agentId)", ex.getMessage(), ex);
            }
        }
        if (jsonArray != null) if (!jsonArray.isEmpty()) {

            int size = jsonArray.size();

            for (int i = 0; i < size; i++) {
                JsonObject jsonObject = jsonArray.getJsonObject(i);
                JsonObject agentCSQStatsJsonObj = jsonObject.getJsonObject("AgentCSQStats");

                AgentCSQStats agentCSQStat = new AgentCSQStats();
                // Missing csqName, currentWaitingCalls or currentOldest makes the accessor throw
                // out of this method, since parsing is outside any try.
                agentCSQStat.setName(agentCSQStatsJsonObj.getString("csqName"));
                agentCSQStat.setCurrentWaitingCalls(agentCSQStatsJsonObj.getInt("currentWaitingCalls"));
                agentCSQStat.setCurrentOldest(agentCSQStatsJsonObj.getJsonNumber("currentOldest").longValue());

                JsonArray agentIdsArray = agentCSQStatsJsonObj.getJsonArray("AgentIds");
                int AgentIdsCount = agentIdsArray.size();
                List<String> agentIdsList = new ArrayList<>(size);
                agentCSQStat.setAgentIds(agentIdsList);

                // Copies each agentId from the AgentIds objects in array order.
                for (int j = 0; j < AgentIdsCount; j++) {
                    JsonObject agentIdJsonObj = agentIdsArray.getJsonObject(j);
                    agentCSQStat.getAgentIds().add(agentIdJsonObj.getString("agentId"));
                }

                agentCSQStats.add(agentCSQStat);

            }
        }

        return agentCSQStats;
    }

    /**
     * Get voice IAQ Stats summary
     */

    public List<VoiceIAQStats> getVoiceIAQStats() {
        // Standalone IAQ summary reader; returns an empty list when the fetch fails on both hosts.
        List<VoiceIAQStats> voiceIAQStatses = new ArrayList<>();


        JsonArray jsonArray = null;
        try {
            jsonArray = getJsonArray(currentHost.getFinesseRealTimeVoiceIAQStatsUrl());
        } catch (Exception ex) {

            Host otherHost = getOtherHost();
            if (otherHost != null)
                try {
                    jsonArray = getJsonArray(otherHost.getFinesseRealTimeVoiceIAQStatsUrl());
                } catch (Exception ex1) {
                    ApplicationContext.getLogger().log("Connection", "getVoiceIAQStats()", ex1.getMessage(), ex1);
                }
            else {
                ApplicationContext.getLogger().log("Connection", "getVoiceIAQStats()", ex.getMessage(), ex);
            }
        }
        if (jsonArray != null) if (!jsonArray.isEmpty()) {

            int size = jsonArray.size();

            for (int i = 0; i < size; i++) {
                JsonObject jsonObject = jsonArray.getJsonObject(i);
                JsonObject voiceIAQStatJsonObj = jsonObject.getJsonObject("VoiceIAQStats");

                VoiceIAQStats voiceIAQStats = new VoiceIAQStats();
                // Integer fields go through getInt, which truncates fractions; a missing key
                // throws out of the method.
                voiceIAQStats.setId(voiceIAQStatJsonObj.getInt("id"));
                voiceIAQStats.setEsdId(voiceIAQStatJsonObj.getInt("esdId"));
                voiceIAQStats.setEsdName(voiceIAQStatJsonObj.getString("esdName"));
                voiceIAQStats.setnResourcesLoggedIn(voiceIAQStatJsonObj.getInt("nResourcesLoggedIn"));
                voiceIAQStats.setnTotalContacts(voiceIAQStatJsonObj.getInt("nTotalContacts"));
                voiceIAQStats.setnHandledContacts(voiceIAQStatJsonObj.getInt("nHandledContacts"));
                voiceIAQStats.setnAbandonedContacts(voiceIAQStatJsonObj.getInt("nAbandonedContacts"));
                voiceIAQStats.setnDequeuedContacts(voiceIAQStatJsonObj.getInt("nDequeuedContacts"));
                voiceIAQStats.setavgTalkDuration(voiceIAQStatJsonObj.getInt("avgTalkDuration"));
                voiceIAQStats.setlongestTalkDuration(voiceIAQStatJsonObj.getInt("longestTalkDuration"));
                voiceIAQStats.setavgWaitDuration(voiceIAQStatJsonObj.getInt("avgWaitDuration"));
                voiceIAQStats.setlongestWaitDuration(voiceIAQStatJsonObj.getInt("longestWaitDuration"));
                voiceIAQStats.setlongestCurrentlyWaitingDuration(voiceIAQStatJsonObj.getInt("longestCurrentlyWaitingDuration"));
                voiceIAQStats.setnAvailResources(voiceIAQStatJsonObj.getInt("nAvailResources"));
                voiceIAQStats.setnInSessionResources(voiceIAQStatJsonObj.getInt("nInSessionResources"));
                voiceIAQStats.setnUnavailResources(voiceIAQStatJsonObj.getInt("nUnavailResources"));
                voiceIAQStats.setnWorkResources(voiceIAQStatJsonObj.getInt("nWorkResources"));
                voiceIAQStats.setnSelectedResources(voiceIAQStatJsonObj.getInt("nSelectedResources"));
                voiceIAQStats.setnWaitingContacts(voiceIAQStatJsonObj.getInt("nWaitingContacts"));

                // Thresholds are parsed to float from the number's text, as in getRealTimeInfo.
                voiceIAQStats.setnAverageHandlingTimeLowThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nAverageHandlingTimeLowThreshold").toString()));
                voiceIAQStats.setnAverageHandlingTimeHighThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nAverageHandlingTimeHighThreshold").toString()));
                voiceIAQStats.setnAverageWaitingTimeLowThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nAverageWaitingTimeLowThreshold").toString()));
                voiceIAQStats.setnAverageWaitingTimeHighThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nAverageWaitingTimeHighThreshold").toString()));
                voiceIAQStats.setnAbandonedCallsLowThreshold(voiceIAQStatJsonObj.getInt("nAbandonedCallsLowThreshold"));
                voiceIAQStats.setnAbandonedCallsHighThreshold(voiceIAQStatJsonObj.getInt("nAbandonedCallsHighThreshold"));
                voiceIAQStats.setnDequeuedCallsLowThreshold(voiceIAQStatJsonObj.getInt("nDequeuedCallsLowThreshold"));
                voiceIAQStats.setnDequeuedCallsHighThreshold(voiceIAQStatJsonObj.getInt("nDequeuedCallsHighThreshold"));
                voiceIAQStats.setnSLAPercentageLowThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nSLAPercentageLowThreshold").toString()));
                voiceIAQStats.setnSLAPercentageHighThreshold(Float.parseFloat(voiceIAQStatJsonObj.getJsonNumber("nSLAPercentageHighThreshold").toString()));

                voiceIAQStatses.add(voiceIAQStats);

            }
        }

        return voiceIAQStatses;
    }

    /**
     * Get voice CSQ detail stats per agent
     */
    public List<VoiceCSQDetailsStats> getVoiceCSQDetailStats() {
        // Per-agent CSQ detail rows; the reason is read in one of two formats chosen by the
        // configured version.
        List<VoiceCSQDetailsStats> voiceCSQDetailsStatses = new ArrayList<>();

        JsonArray jsonArray = null;
        try {
            // Same one-retry fallback to another configured host.
            jsonArray = getJsonArray(currentHost.getfinesseRealTimeVoiceCSQDetailsUrl());
        } catch (Exception ex) {

            Host otherHost = getOtherHost();
            if (otherHost != null) {
                try {
                    jsonArray = getJsonArray(otherHost.getfinesseRealTimeVoiceCSQDetailsUrl());
                } catch (Exception ex1) {
                    ApplicationContext.getLogger().log("Connection", "getVoiceCSQDetailStats()", ex1.getMessage(), ex1);
                }
            } else {
                ApplicationContext.getLogger().log("Connection", "getVoiceCSQDetailStats()", ex.getMessage(), ex);
            }
        }

        if (jsonArray != null) {
            if (!jsonArray.isEmpty()) {

                int size = jsonArray.size();

                for (int i = 0; i < size; i++) {
                    JsonObject jsonObject = jsonArray.getJsonObject(i);
                    JsonObject voiceCSQDetailsStatJsonObj = jsonObject.getJsonObject("VoiceCSQDetailsStats");
                    VoiceCSQDetailsStats voiceCSQDetailsStats = new VoiceCSQDetailsStats();
                    voiceCSQDetailsStats.setAgentId(voiceCSQDetailsStatJsonObj.getString("agentId"));
                    voiceCSQDetailsStats.setAgentName(voiceCSQDetailsStatJsonObj.getString("agentName"));
                    voiceCSQDetailsStats.setAgentState(voiceCSQDetailsStatJsonObj.getString("agentState"));
                    voiceCSQDetailsStats.setSkillGroup(voiceCSQDetailsStatJsonObj.getString("skillGroup"));
                    // agentStateDuration is read with getInt; the string fields before it throw if
                    // absent.
                    voiceCSQDetailsStats.setAgentStateDuration(voiceCSQDetailsStatJsonObj.getInt("agentStateDuration"));

                    // An empty version setting counts as "0.0", which selects the numeric
                    // reason-code branch.
                    String version = ApplicationContext.getSettings().getVersion();
                    if (StringUtils.isEmpty(version)) {
                        version = "0.0";
                    }
                    // Version "12.5" parses to 12.5 and reads the text "reason", then looks up its
                    // id; "11.6" reads the integer "reasonCode" and looks up its label. A
                    // non-numeric version such as "12.5.1" throws NumberFormatException out of the
                    // method.
                    if (Double.parseDouble(version) >= 12.0) {
                        if (voiceCSQDetailsStatJsonObj.containsKey("reason")) {
                            try {
                                // Lookup failures are logged and the row is kept, possibly without
                                // a reason or code.
                                voiceCSQDetailsStats.setReason(voiceCSQDetailsStatJsonObj.getString("reason"));
                                voiceCSQDetailsStats.setReasonCode(MiscMethods.getIdForReasonCode(voiceCSQDetailsStats.getReason()));
                            } catch (Exception e) {
                                ApplicationContext.getLogger().log("Connection", "getVoiceCSQDetailStats()", e.getMessage(), e);
                            }
                        }

                    } else {
                        if (voiceCSQDetailsStatJsonObj.containsKey("reasonCode")) {

                            try {
                                // Older format: the integer code is stored first and the label is
                                // derived from it.
                                voiceCSQDetailsStats.setReasonCode(voiceCSQDetailsStatJsonObj.getInt("reasonCode"));
                                voiceCSQDetailsStats.setReason(MiscMethods.getLabelForReasonCode(voiceCSQDetailsStats.getReasonCode()));
                            } catch (Exception e) {
                                ApplicationContext.getLogger().log("Connection", "getVoiceCSQDetailStats()", e.getMessage(), e);
                            }
                        }
                    }

                    // Each AgentVoiceCSQNames entry is an object holding one agentVoiceCSQName
                    // string.
                    JsonArray agentVoiceCSQNamesJsonObj = voiceCSQDetailsStatJsonObj.getJsonArray("AgentVoiceCSQNames");
                    int agentVoiceCSQNamesCount = agentVoiceCSQNamesJsonObj.size();
                    List<String> agentVoiceCSQNames = new ArrayList<>(size);
                    voiceCSQDetailsStats.setAgentVoiceCSQNames(agentVoiceCSQNames);

                    for (int j = 0; j < agentVoiceCSQNamesCount; j++) {
                        JsonObject agentVoiceCSQName = agentVoiceCSQNamesJsonObj.getJsonObject(j);
                        voiceCSQDetailsStats.getAgentVoiceCSQNames().add(agentVoiceCSQName.getString("agentVoiceCSQName"));
                    }

                    voiceCSQDetailsStatses.add(voiceCSQDetailsStats);

                }
            }

        }

        return voiceCSQDetailsStatses;
    }


    /**
     * Returns every resource row with no filtering by team or agent; a fetch failure on both hosts
     * gives an empty list.
     */
    public List<TeamMemberRealTime> getTeamMembers() {
        List<TeamMemberRealTime> members = new ArrayList<>();

        JsonArray jsonArray = null;
        try {
            // Same resource URL as getRealTimeInfo(String), so both read the same snapshot format.
            jsonArray = getJsonArray(currentHost.getFinesseRealTimeResourceUrl());
        } catch (Exception ex) {

            Host otherHost = getOtherHost();
            if (otherHost != null)
                try {
                    jsonArray = getJsonArray(otherHost.getFinesseRealTimeResourceUrl());
                } catch (Exception ex1) {
                    ApplicationContext.getLogger().log("Connection", "getTeamMembers()", ex1.getMessage(), ex1);
                }
            else {
                ApplicationContext.getLogger().log("Connection", "getTeamMembers()", ex.getMessage(), ex);
            }
        }
        if (jsonArray != null) if (!jsonArray.isEmpty()) {

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.getJsonObject(i);
                JsonObject resourceIAQStats = jsonObject.getJsonObject("ResourceIAQStats");
                TeamMemberRealTime member = new TeamMemberRealTime();
                // A missing string field makes getString throw NullPointerException, and a missing
                // number makes getJsonNumber return null, which throws on the following intValue
                // or longValue; either way the whole call fails.
                member.setResourceId(resourceIAQStats.getString("resourceId"));
                member.setResourceName(resourceIAQStats.getString("resourceName"));
                // intValue truncates toward zero, so a state sent as 3.0 gives 3 and 3.9 would
                // also give 3.
                member.setResourceState(resourceIAQStats.getJsonNumber("resourceState").intValue());
                // Durations in milliseconds and logonDuration are kept as long; the other counters
                // are narrowed to int.
                member.setDurationInStateMillis(resourceIAQStats.getJsonNumber("durationInStateMillis").longValue());
                member.setnHandledContacts(resourceIAQStats.getJsonNumber("nHandledContacts").intValue());
                member.setnPresentedContacts(resourceIAQStats.getJsonNumber("nPresentedContacts").intValue());
                member.setAvgTalkDuration(resourceIAQStats.getJsonNumber("avgTalkDuration").intValue());
                member.setLongestTalkDuration(resourceIAQStats.getJsonNumber("longestTalkDuration").intValue());
                member.setAvgHoldDuration(resourceIAQStats.getJsonNumber("avgHoldDuration").intValue());
                member.setLongestHoldDuration(resourceIAQStats.getJsonNumber("longestHoldDuration").intValue());
                member.setAvgHandleDuration(resourceIAQStats.getJsonNumber("avgHandleDuration").intValue());
                member.setAvgWorkDuration(resourceIAQStats.getJsonNumber("avgWorkDuration").intValue());
                member.setTotalTalkTime(resourceIAQStats.getJsonNumber("totalTalkTime").intValue());
                member.setTotalHoldTime(resourceIAQStats.getJsonNumber("totalHoldTime").intValue());
                member.setMaxReadyTime(resourceIAQStats.getJsonNumber("maxReadyTime").intValue());
                member.setAvgReadyTime(resourceIAQStats.getJsonNumber("avgReadyTime").intValue());
                member.setTotalReadyTime(resourceIAQStats.getJsonNumber("totalReadyTime").intValue());
                member.setMaxNotReadyTime(resourceIAQStats.getJsonNumber("maxNotReadyTime").intValue());
                member.setAvgNotReadyTime(resourceIAQStats.getJsonNumber("avgNotReadyTime").intValue());
                member.setTotalNotReadyTime(resourceIAQStats.getJsonNumber("totalNotReadyTime").intValue());
                member.setMaxWorkTime(resourceIAQStats.getJsonNumber("maxWorkTime").intValue());
                member.setTotalWorkTime(resourceIAQStats.getJsonNumber("totalWorkTime").intValue());
                member.setLogonDuration(resourceIAQStats.getJsonNumber("logonDuration").longValue());
                member.setTotalReservedTime(resourceIAQStats.getJsonNumber("totalReservedTime").intValue());
                member.setOtherTime(resourceIAQStats.getJsonNumber("otherTime").intValue());
                member.setAvgSpeedOfAnswer(resourceIAQStats.getJsonNumber("avgSpeedOfAnswer").intValue());
                member.setRsrcCurrentStateReasonCode(resourceIAQStats.getJsonNumber("rsrcCurrentStateReasonCode").intValue());
                member.setnOutboundOfferedContacts(resourceIAQStats.getJsonNumber("nOutboundOfferedContacts").intValue());
                member.setnOutboundActiveOfferedContacts(resourceIAQStats.getJsonNumber("nOutboundActiveOfferedContacts").intValue());
                member.setnOutboundTimedOutContacts(resourceIAQStats.getJsonNumber("nOutboundTimedOutContacts").intValue());
                member.setnOutboundVoiceContacts(resourceIAQStats.getJsonNumber("nOutboundVoiceContacts").intValue());
                member.setnOutboundAcceptedContacts(resourceIAQStats.getJsonNumber("nOutboundAcceptedContacts").intValue());
                member.setnOutboundActiveVoiceContacts(resourceIAQStats.getJsonNumber("nOutboundActiveVoiceContacts").intValue());
                member.setnOutboundActiveAcceptedContacts(resourceIAQStats.getJsonNumber("nOutboundActiveAcceptedContacts").intValue());
                member.setnOutboundRejectedContacts(resourceIAQStats.getJsonNumber("nOutboundRejectedContacts").intValue());
                member.setnOutboundClosedContacts(resourceIAQStats.getJsonNumber("nOutboundClosedContacts").intValue());
                member.setAvgOutboundTalkDuration(resourceIAQStats.getJsonNumber("avgOutboundTalkDuration").intValue());
                member.setActiveOutboundTalkDuration(resourceIAQStats.getJsonNumber("activeOutboundTalkDuration").intValue());
                member.setAvgOutboundHoldDuration(resourceIAQStats.getJsonNumber("avgOutboundHoldDuration").intValue());
                member.setActiveOutboundHoldDuration(resourceIAQStats.getJsonNumber("activeOutboundHoldDuration").intValue());
                member.setLongestOutboundTalkDuration(resourceIAQStats.getJsonNumber("longestOutboundTalkDuration").intValue());
                member.setLongestOutboundHoldDuration(resourceIAQStats.getJsonNumber("longestOutboundHoldDuration").intValue());
                member.setTotalOutboundTalkTime(resourceIAQStats.getJsonNumber("totalOutboundTalkTime").intValue());
                member.setTotalOutboundHoldTime(resourceIAQStats.getJsonNumber("totalOutboundHoldTime").intValue());
                member.setAvgOutboundWorkTime(resourceIAQStats.getJsonNumber("avgOutboundWorkTime").intValue());
                member.setMaxOutboundWorkTime(resourceIAQStats.getJsonNumber("maxOutboundWorkTime").intValue());
                member.setTotalOutboundWorkTime(resourceIAQStats.getJsonNumber("totalOutboundWorkTime").intValue());
                member.setAvgOutboundTalkWindow1(resourceIAQStats.getJsonNumber("avgOutboundTalkWindow1").intValue());
                member.setAvgOutboundHoldWindow1(resourceIAQStats.getJsonNumber("avgOutboundHoldWindow1").intValue());
                member.setAvgOutboundTalkWindow2(resourceIAQStats.getJsonNumber("avgOutboundTalkWindow2").intValue());
                member.setAvgOutboundHoldWindow2(resourceIAQStats.getJsonNumber("avgOutboundHoldWindow2").intValue());
                member.setnOutboundHandledContacts(resourceIAQStats.getJsonNumber("nOutboundHandledContacts").intValue());
                member.setAvgTalkingWindow1(resourceIAQStats.getJsonNumber("avgTalkingWindow1").intValue());
                member.setAvgHoldWindow1(resourceIAQStats.getJsonNumber("avgHoldWindow1").intValue());
                member.setAvgTalkingWindow2(resourceIAQStats.getJsonNumber("avgTalkingWindow2").intValue());
                member.setAvgHoldWindow2(resourceIAQStats.getJsonNumber("avgHoldWindow2").intValue());
                // The readable state text is stored next to the numeric resourceState read above.
                member.setStrResourceState(resourceIAQStats.getString("strResourceState"));
                members.add(member);

            }
        }

        return members;
    }

    /**
     * Returns the first configured host that does not equal currentHost, so with servers [A, B]
     * and current A it returns B; with one server, or when every entry equals the current one, it
     * returns null.
     */
    private Host getOtherHost() {
        if (config.getServers().size() > 1) {
            Optional<Host> nextHost = config.getServers().stream().filter(host -> !host.equals(currentHost)).findFirst();
            return nextHost.isPresent() ? nextHost.get() : null;
        } else
            return null;
    }

    /**
     * GETs a JSON array with the client that the URL's scheme selects; failures come back as
     * Exceptions carrying localized messages that callers log or show.
     */
    public JsonArray getJsonArray(String url) throws Exception {
        Response response;
        try {
            // Transport failures (refused, timeout) are logged here and replaced with an "unable
            // to reach" message, so the caller's fallback sees only that message.
            response = getCurrentClient(url).target(url).request(MediaType.APPLICATION_JSON).get();
        } catch (Exception ex) {
            ApplicationContext.getLogger().log("Connection.java", "getJsonArray(String url)", "Unable to reach server", ex);
            throw new Exception(ApplicationContext.getResource().getString("unableToReachServer"));
        }

        // 403 gives "unable to access" and 503 "unable to retrieve". Statuses below 400, including
        // 3xx, go on to readEntity, which throws if the body is not a JSON array.
        if (response.getStatus() >= 400 && response.getStatus() < 500) {
            throw new Exception(ApplicationContext.getResource().getString("unableToAccessServer"));
        } else if (response.getStatus() >= 500) {
            throw new Exception(ApplicationContext.getResource().getString("unableToRetreive"));
        }

        return response.readEntity(JsonArray.class);

    }


    /**
     * Config-server readers all follow one pattern: skip when the first server is unset, try it,
     * and on any exception try the second server if one is set, returning null when both fail.
     */
    public Results getSkillGroupList() {
        if (ApplicationContext.getSettings().getConfigsrv1() != null) {
            try {
                Response response =
                        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/skillgroup").target("https://"
                                + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/skillgroup")
                                .request(MediaType.APPLICATION_XML).get();
                // handleErrors does not throw, so an error status does not by itself trigger the
                // fallback; only transport failures or a body that will not unmarshal reach the
                // catch.
                handleErrors(response);
                return response.readEntity(Results.class);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "getAgents()", e.getMessage(), e);
                // return error if second node will not be set
                if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                    // No second config server configured, so the first failure is final.
                    return null;
                } else {
                    try {
                        Response response =
                                getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/skillgroup")
                                        .target("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/skillgroup").
                                        request(MediaType.APPLICATION_XML).get();
                        handleErrors(response);
                        return response.readEntity(Results.class);
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                        return null;
                    }
                }
            }
        } else
            return null;
    }


    /**
     * The code is appended directly into the URL, so both the client selection and the target
     * include it, for example .../skillgroup/5001.
     */
    public Results.SkillGroups.SkillGroup getSkillGroup(String code) {
        if (ApplicationContext.getSettings().getConfigsrv1() != null) {
            try {
                Response response =
                        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/skillgroup/" + code).target("https://"
                                + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/skillgroup/" + code)
                                .request(MediaType.APPLICATION_XML).get();
                handleErrors(response);
                return response.readEntity(Results.SkillGroups.SkillGroup.class);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "getAgents()", e.getMessage(), e);
                // return error if second node will not be set
                if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                    return null;
                } else {
                    try {
                        Response response =
                                getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/skillgroup/" + code)
                                        .target("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/skillgroup/" + code).
                                        request(MediaType.APPLICATION_XML).get();
                        handleErrors(response);
                        return response.readEntity(Results.SkillGroups.SkillGroup.class);
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                        return null;
                    }
                }
            }
        } else
            return null;
    }


    /**
     * Short.parseShort accepts only numeric ids from -32768 to 32767; "40000" throws into the
     * catch, the fallback parses the same id and fails again, and the method returns null.
     */
    public Agent getAgent(String agentId) {
        if (ApplicationContext.getSettings().getConfigsrv1() != null) {

            try {
                Agent agent = new Agent();
                agent.setAgentId(Short.parseShort(agentId));

                // Here the id is added with WebTarget.path instead of string concatenation, giving
                // .../agent/1001.
                Response response =
                        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/agent").target("https://"
                                + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/agent").path("/" + agentId)
                                .request(MediaType.APPLICATION_XML)
                                .get();
                handleErrors(response);
                return response.readEntity(Agent.class);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "getAgents()", e.getMessage(), e);
                // return error if second node will not be set
                if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                    return null;
                } else {
                    try {
                        Agent agent = new Agent();
                        agent.setAgentId(Short.parseShort(agentId));

                        Response response =
                                getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/agent").target("https://"
                                        + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/agent").path("/" + agentId)
                                        .request(MediaType.APPLICATION_XML)
                                        .get();
                        handleErrors(response);
                        return response.readEntity(Agent.class);
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                        return null;
                    }
                }
            }
        } else
            return null;
    }

    /**
     * Parses the agentId field as a short, so a login id outside the short range sends both
     * attempts into their catch blocks and null is returned without a request.
     */
    public AgentResults getAgents() {

        if (ApplicationContext.getSettings().getConfigsrv1() != null) {
            try {
                Agent agent = new Agent();
                agent.setAgentId(Short.parseShort(agentId));

                // Reads the whole agent list from the first config server.
                Response response =
                        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/agent").target("https://"
                                + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/agent")
                                .request(MediaType.APPLICATION_XML)
                                .get();
                handleErrors(response);
                return response.readEntity(AgentResults.class);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "getAgents()", e.getMessage(), e);
                // return error if second node will not be set
                if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                    return null;
                } else {
                    try {
                        Agent agent = new Agent();
                        agent.setAgentId(Short.parseShort(agentId));

                        Response response =
                                getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/agent").target("https://"
                                        + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/agent")
                                        .request(MediaType.APPLICATION_XML)
                                        .get();
                        handleErrors(response);
                        return response.readEntity(AgentResults.class);
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                        return null;
                    }
                }
            }
        } else
            return null;
    }


    /**
     * Get list of Attribute from IPCC server
     */

    public AttributeResults getAttributes() {

        // Same two-server read pattern, for the attribute list.
        if (ApplicationContext.getSettings().getConfigsrv1() != null) {
            try {
                Response response =
                        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/attribute").target("https://"
                                + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/attribute")
                                .request(MediaType.APPLICATION_XML)
                                .get();
                handleErrors(response);
                return response.readEntity(AttributeResults.class);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "getAgents()", e.getMessage(), e);
                // return error if second node will not be set
                if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                    return null;
                } else {
                    try {
                        Response response =
                                getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/attribute").target("https://"
                                        + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/attribute")
                                        .request(MediaType.APPLICATION_XML)
                                        .get();
                        handleErrors(response);
                        return response.readEntity(AttributeResults.class);
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                        return null;
                    }
                }
            }
        } else
            return null;
    }


    /**
     * Get Attributes from Unified Configuration Service
     */

    public AttributeResults.Attributes.Attribute getAttribute(String code) {
        // The client is chosen with the full attribute URL, and the target adds the code with
        // path; both resolve to the https config-server client.
        if (ApplicationContext.getSettings().getConfigsrv1() != null) {

            try {
                Response response =
                        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/attribute/" + code).target("https://"
                                + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/attribute").path("/" + code)
                                .request(MediaType.APPLICATION_XML)
                                .get();

                // As in the other config readers, an error status is only logged, and the fallback
                // runs only if the read throws.
                handleErrors(response);
                return response.readEntity(AttributeResults.Attributes.Attribute.class);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "getAgents()", e.getMessage(), e);
                // return error if second node will not be set
                if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                    return null;
                } else {
                    try {
                        Response response =
                                getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/attribute/" + code).target("https://"
                                        + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/attribute").path("/" + code)
                                        .request(MediaType.APPLICATION_XML)
                                        .get();
                        handleErrors(response);
                        return response.readEntity(AttributeResults.Attributes.Attribute.class);
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                        return null;
                    }
                }
            }
        } else
            return null;
    }

    /**
     * Updates fall back on the status as well as on exceptions: 200 from the first server is
     * returned at once, any other status is retried on the second server and that server's status
     * is returned. 0 means no config server was set or every attempt threw.
     */
    public int updateSkillGroup(Results.SkillGroups.SkillGroup skillGroup, String code) {
        if (ApplicationContext.getSettings().getConfigsrv1() != null) {
            try {
                Response response =
                        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/skillgroup/" + code).target("https://"
                                + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/skillgroup/" + code)
                                .request(MediaType.APPLICATION_XML)
                                .put(Entity.xml(skillGroup));

                handleErrors(response);
                // Only 200 counts as success; a 204 from the first server still triggers the PUT
                // to the second server.
                if (response.getStatus() == 200) {
                    return response.getStatus();
                } else {
                    // return error if second node will not be set
                    if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                        // 0 is this method's failure value, distinct from any HTTP status.
                        return 0;
                    } else {
                        try {

                            Response response1 =
                                    getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/skillgroup/" + code).target("https://"
                                            + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/skillgroup/" + code)
                                            .request(MediaType.APPLICATION_XML)
                                            .put(Entity.xml(skillGroup));
                            handleErrors(response1);
                            return response1.getStatus();
                        } catch (Exception ex) {
                            ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                            return 0;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception from the first PUT sends the same body to the second server if one
                // is set.
                ApplicationContext.getLogger().log("Connection", "getAgents()", e.getMessage(), e);
                // return error if second node will not be set
                if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                    return 0;
                } else {
                    try {
                        Response response =
                                getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/skillgroup/" + code).target("https://"
                                        + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/skillgroup/" + code)
                                        .request(MediaType.APPLICATION_XML)
                                        .put(Entity.xml(skillGroup));

                        handleErrors(response);
                        return response.getStatus();
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                        return 0;
                    }
                }
            }

        } else
            return 0;
    }

    /**
     * Same status-and-exception fallback as updateSkillGroup, applied to an agent record addressed
     * by code.
     */
    public int updateAgent(Agent agent, String code) {
        if (ApplicationContext.getSettings().getConfigsrv1() != null) {

            try {
                Response response =
                        getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/agent/" + code).target("https://"
                                + ApplicationContext.getSettings().getConfigsrv1() + "/unifiedconfig/config/agent/" + code)
                                .request(MediaType.APPLICATION_XML)
                                .put(Entity.xml(agent));

                handleErrors(response);
                // 200 from the first server ends here; other statuses try the second server.
                if (response.getStatus() == 200) {
                    return response.getStatus();
                } else {
                    // return error if second node will not be set
                    if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                        return 0;
                    } else {
                        try {

                            Response response1 =
                                    getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/agent/" + code).target("https://"
                                            + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/agent/" + code)
                                            .request(MediaType.APPLICATION_XML)
                                            .put(Entity.xml(agent));
                            handleErrors(response1);
                            return response1.getStatus();
                        } catch (Exception ex) {
                            ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                            return 0;
                        }
                    }
                }
            } catch (Exception e) {
                // A thrown first request also falls back; 0 is returned when no second server
                // exists or its PUT throws.
                ApplicationContext.getLogger().log("Connection", "getAgents()", e.getMessage(), e);
                // return error if second node will not be set
                if (ApplicationContext.getSettings().getConfigsrv2() == null) {
                    return 0;
                } else {
                    try {
                        Response response =
                                getCurrentCsClient("https://" + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/agent/" + code).target("https://"
                                        + ApplicationContext.getSettings().getConfigsrv2() + "/unifiedconfig/config/agent/" + code)
                                        .request(MediaType.APPLICATION_XML)
                                        .put(Entity.xml(agent));

                        handleErrors(response);
                        return response.getStatus();
                    } catch (Exception ex) {
                        ApplicationContext.getLogger().log("Connection", "getAgents()", ex.getMessage(), ex);
                        return 0;
                    }
                }
            }

        } else
            return 0;

    }


    /**
     * Listeners receive the user from every later user-node event, in registration order.
     */
    public void addUserEventListener(UserEventListener userEventListener) {
        userEventListeners.add(userEventListener);
    }

    /**
     * Listeners receive each dialog event, including a null dialog when an item fails to parse.
     */
    public void addDialogEventListener(DialogEventListener dialogEventListener) {
        dialogEventListeners.add(dialogEventListener);
    }

    /**
     * Stored for system-info events.
     */
    public void addSystemInfoEventListener(SystemInfoEventListener systemInfoEventListener) {
        systemInfoEventListeners.add(systemInfoEventListener);
    }


    /**
     * Closes the two call-server clients, after which the isClosed checks in logoutWithoutReason
     * and getRealTimeInfo skip their requests, and then ends the XMPP session. Both clients are
     * closed before XMPP, so a null boshConnection (connect never reached it) throws only after
     * the clients are closed.
     */
    public void disconnect() throws Exception {
        httpsClient.close();
        httpClient.close();
        boshConnection.disconnect();
    }

    /**
     * PubSub Item Event Listeners
     */

    private class DialogItemEventCoordinator implements ItemEventListener<PayloadItem> {
        /**
         * Each published batch is parsed in two steps: the pubsub item XML becomes an Item, and
         * the Item's notification text becomes an Update whose data holds the dialog.
         */
        public void handlePublishedItems(ItemPublishEvent<PayloadItem> items) {
            try {

                // A new JAXB context is built for each batch, covering every type the nested
                // notification can hold.
                JAXBContext context = JAXBContext.newInstance(Item.class, Update.class, Dialog.class, User.class);
                Unmarshaller jaxbUnmarshaller = context.createUnmarshaller();

                for (PayloadItem payload : items.getItems()) {

                    String payloadXml = payload.toXML();
                    if (ApplicationContext.getSettings().getEnableDebugging()) {
                        // Only &lt; and &gt; are unescaped, so the debug log shows
                        // "&lt;Dialog&gt;" as "<Dialog>"; other entities remain as they were.
                        ApplicationContext.getLogger().debug("Dialog Event", payloadXml.replace("&lt;", "<").replace("&gt;", ">"));
                    }

                    StringReader reader = new StringReader(payloadXml);
                    // The outer unmarshal yields the Item; its notification string is parsed again
                    // with the same unmarshaller.
                    Item item = (Item) jaxbUnmarshaller.unmarshal(reader);
                    reader = new StringReader(item.getNotification());
                    Update update = (Update) jaxbUnmarshaller.unmarshal(reader);
                    // Server-side errors in the update throw here, which skips the rest of the
                    // batch and sends a null dialog to the listeners.
                    handleApiErrors(update);
                    update.getEvent();

                    Dialog dialog = null;

                    // A single dialog is preferred; otherwise the first entry of the dialogs list
                    // is taken, and an empty list throws IndexOutOfBoundsException, which ends in
                    // the catch below.
                    if (update.getData().getDialog() != null) {
                        dialog = update.getData().getDialog();
                    } else if (update.getData().getDialogs().getDialogs().get(0) != null) {
                        // Only the first dialog of a multi-dialog update reaches the listeners.
                        dialog = update.getData().getDialogs().getDialogs().get(0);
                    }

                    // Each listener is called in registration order on the XMPP delivery thread.
                    if (dialog != null)
                        for (DialogEventListener listener : dialogEventListeners) {
                            listener.onDialogEvent(dialog);
                        }

                }

            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "DialogItemEventCoordinator - " +
                        "handlePublishedItems(ItemPublishEvent<PayloadItem> items)", e.getMessage(), e);
                // Any parse or API error is signalled to every listener as a null dialog, once per
                // failed batch.
                for (DialogEventListener listener : dialogEventListeners) {
                    listener.onDialogEvent(null);
                }

            }

        }


    }

    private class UserItemEventCoordinator implements ItemEventListener<PayloadItem> {
        /**
         * Same two-step parse as the dialog coordinator; each listener receives the user from each
         * update, which may be null if the update carries none.
         */
        public void handlePublishedItems(ItemPublishEvent<PayloadItem> items) {
            try {
                JAXBContext context = JAXBContext.newInstance(Item.class, Update.class, Dialog.class, User.class);
                Unmarshaller jaxbUnmarshaller = context.createUnmarshaller();

                for (PayloadItem payload : items.getItems()) {
                    String payloadXml = payload.toXML();
                    if (ApplicationContext.getSettings().getEnableDebugging()) {
                        ApplicationContext.getLogger().debug("User Event", payloadXml.replace("&lt;", "<").replace("&gt;", ">"));
                    }
                    StringReader reader;
                    reader = new StringReader(payloadXml);
                    Item item = (Item) jaxbUnmarshaller.unmarshal(reader);
                    reader = new StringReader(item.getNotification());
                    Update update = (Update) jaxbUnmarshaller.unmarshal(reader);
                    handleApiErrors(update);
                    // Listeners run on the XMPP delivery thread, in the order they were added.
                    for (UserEventListener listener : userEventListeners) {
                        listener.onUserEvent(update.getData().getUser());
                    }

                }
            } catch (Exception e) {
                // When the failure message contains CF_INVALID_AGENT_WORKMODE and a controller is
                // set, the controller is asked to go back to its earlier pending state; other
                // failures are only logged.
                if (mainController != null && e.getMessage() != null && (e.getMessage().contains("CF_INVALID_AGENT_WORKMODE"))) {
                    mainController.setOldPendingState();
                }
                ApplicationContext.getLogger().log("Connection", "UserItemEventCoordinator - handlePublishedItems(ItemPublishEvent<PayloadItem> items)", e.getMessage(), e);
            }
        }
    }


    private class SystemInfoEventCoordinator implements ItemEventListener<PayloadItem> {
        /**
         * Parses system-info items and checks them for API errors; errors are logged in the catch
         * below and processing of the batch stops.
         */
        public void handlePublishedItems(ItemPublishEvent<PayloadItem> items) {
            try {

                JAXBContext context = JAXBContext.newInstance(Item.class, Update.class, Dialog.class, User.class);
                Unmarshaller jaxbUnmarshaller = context.createUnmarshaller();

                for (PayloadItem payload : items.getItems()) {

                    String payloadXml = payload.toXML();

                    if (ApplicationContext.getSettings().getEnableDebugging()) {
                        ApplicationContext.getLogger().debug("System Info Event", payloadXml.replace("&lt;", "<").replace("&gt;", ">"));
                    }

                    StringReader reader;
                    reader = new StringReader(payloadXml);
                    Item item = (Item) jaxbUnmarshaller.unmarshal(reader);

                    reader = new StringReader(item.getNotification());
                    Update update = (Update) jaxbUnmarshaller.unmarshal(reader);
                    // An API error in the update throws here and ends the batch.
                    handleApiErrors(update);

                }

            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "SystemInfoEventCoordinator - " +
                        "handlePublishedItems(ItemPublishEvent<PayloadItem> items)", e.getMessage(), e);

            }

        }
    }

    /**
     * Utilities
     */

    private void handleApiErrors(Update update) throws FinesseServiceException {
        // Throws FinesseServiceException when the update carries a non-empty error list; a null
        // container or an empty list lets processing continue.
        if (update.getData().getApiErrors() != null) {
            List<UpdateApiErrorType> errors = update.getData().getApiErrors().getApiErrors();
            if (errors != null && errors.size() > 0) {
                // The exception is built twice, once for the log text and once as the logged
                // cause, before a third instance is thrown.
                ApplicationContext.getLogger().log("Connection", "handleApiErrors(Update update)", new FinesseServiceException(update.getData().getApiErrors()).getMessage(), new FinesseServiceException(update.getData().getApiErrors()));
                throw new FinesseServiceException(update.getData().getApiErrors());
            }
        }
    }


    /**
     * Only logs and never throws. A 404 logs "Resource unavailable", and any other status above
     * 300 tries to read an ApiErrors body, so a 300 response is not handled here.
     */
    private void handleErrors(Response response) {
        if (response.getStatus() == 404) {
            ApplicationContext.getLogger().log("Connection", "handleErrors(Response response)", new Exception("Resource unavailable").getMessage(), new Exception("Resource unavailable"));
        } else if (response.getStatus() > 300) {

            // If the error body is not ApiErrors XML, the read failure is logged and errors stays
            // null.
            ApiErrors errors = null;
            try {
                errors = response.readEntity(ApiErrors.class);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("Connection", "handleErrors(Response response)", e.getMessage(), e);
            }

            // One generic "response error" entry is logged per API error; the error details
            // themselves are not written to the log.
            if (errors != null) {
                if (errors.getApiErrors() != null)
                    for (ApiErrorType error : errors.getApiErrors()) {
                        ApplicationContext.getLogger().log("Connection", "handleErrors(Response response)", new Exception("response error").getMessage(), new Exception("response error"));

                    }
            }
        }
    }


}
