/*
 * Wraps a contact-centre agent REST API: each public method builds a User or Dialog body, sends it
 * as XML through one shared JAX-RS client using basic authentication, and either returns the HTTP
 * status or reads the reply into a model class. Every call except login and getRealTimeInfo passes
 * its response to handleErrors first, which turns any status above 300 into a
 * FinesseServiceException holding the parsed error list. The URLs and agent id sit in static
 * fields filled by the constructor, so it must run before any request, and the most recent
 * instance's values apply to every instance. getRealTimeInfo reads two JSON statistics endpoints
 * and merges them into one RealTimeInfo.
 */
package com.alrotix.finesseclient.impl;

import com.alrotix.finesseclient.FinesseService;
import com.alrotix.finesseclient.Helper.LoggerHelper;
import com.alrotix.finesseclient.model.ApiErrorType;
import com.alrotix.finesseclient.model.ApiErrors;
import com.alrotix.finesseclient.model.Dialog;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.finesseclient.model.RealTimeInfo;
import com.alrotix.finesseclient.model.ReasonCodes;
import com.alrotix.finesseclient.model.ReasonCodes.ReasonCode;
import com.alrotix.finesseclient.model.RequestedAction;
import com.alrotix.finesseclient.model.State;
import com.alrotix.finesseclient.model.SystemInfo;
import com.alrotix.finesseclient.model.User;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FinesseRESTService implements FinesseService {

    private static String FINESSE_API;
    private static String FINESSE_REAL_TIME_RESOURCE;
    private static String FINESSE_REAL_TIME_AGENT;
    /**
     * Static copy of the agent id that the request paths use; the instance field agentId is what
     * getAgentId returns, and both hold the same value only until another instance is built.
     */
    private static String AGENT_ID;

    private static final String USER_ENDPOINT = "/User";
    private static final String DIALOGS_ENDPOINT = "/Dialogs";
    private static final String DIALOG_ENDPOINT = "/Dialog";
    private static final String REASON_CODES_ENDPOINT = "/ReasonCodes";
    private static final String QUEUES_ENDPOINT = "/Queues";
    private static final String PHONEBOOKS_ENDPOINT = "/PhoneBooks";
    private static final String SYSTEM_INFO_ENDPOINT = "/SystemInfo";

    /**
     * Single client reused by every request, so the timeouts and basic-auth credentials set in the
     * constructor apply to all calls made through this instance.
     */
    private Client client;
    private String host;
    private int port;

    private String agentId;

    private LoggerHelper loggerHelper = new LoggerHelper();

    private static final Logger logger = LoggerFactory.getLogger(FinesseRESTService.class);

    public FinesseRESTService(String host, int port, String agentId, String password) {
        this.host = host;
        this.port = port;
        this.agentId = agentId;

        // Each construction overwrites these static URLs, so creating a second service for a
        // different host redirects requests made through the first one too.
        FINESSE_API = "http://" + host + ":" + port + "/finesse/api";
        // The real-time statistics endpoints always use port 9080, whatever port the caller
        // passed.
        FINESSE_REAL_TIME_RESOURCE = "http://" + host + ":9080" + "/realtime/ResourceIAQStats";
        FINESSE_REAL_TIME_AGENT = "http://" + host + ":9080" + "/realtime/AgentCSQStats";
        AGENT_ID = agentId;

        ClientConfig configuration = new ClientConfig();
        // A connection that takes over 2000 ms to open fails, while a reply may take up to 30000
        // ms to arrive; the async pool is capped at 3 threads.
        configuration.property(ClientProperties.CONNECT_TIMEOUT, 2000);
        configuration.property(ClientProperties.READ_TIMEOUT, 30000);
        configuration.property(ClientProperties.ASYNC_THREADPOOL_SIZE, 3);

        client = ClientBuilder.newClient(configuration);

        // The agent id and password are sent as HTTP basic credentials on every request made
        // through this client.
        HttpAuthenticationFeature authFeature = HttpAuthenticationFeature.basic(agentId, password);
        client.register(authFeature);
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getAgentId() {
        return agentId;
    }

    @Override
    public int login(String extension) throws Exception {
        User user = new User();
        user.setExtension(extension);
        user.setState(State.LOGIN);

        Response response = client.target(FINESSE_API).
                path(USER_ENDPOINT).
                path(AGENT_ID).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(user));

        return response.getStatus();
    }

    @Override
    public int logout(ReasonCode reasonCode) throws FinesseServiceException {
        // Logout is just a change to the LOGOUT state, so it follows the same PUT and error
        // handling as changeState.
        return this.changeState(State.LOGOUT, reasonCode);
    }

    @Override
    public int changeState(State state, ReasonCode reasonCode) throws FinesseServiceException {
        User user = new User();
        user.setState(state);

        // The reason code is optional; with null the body carries only the new state.
        if (reasonCode != null) {
            user.setReasonCodeId(reasonCode.getCode());
        }

        Response response = client.target(FINESSE_API).
                path(USER_ENDPOINT).
                path(AGENT_ID).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(user));

        // Throws before the status is returned whenever the server answers with a status above
        // 300.
        handleErrors(response);

        return response.getStatus();

    }

    @Override
    public ReasonCodes getReasonCodes(State state) throws FinesseServiceException {
        // GETs /User/{agentId}/ReasonCodes, passing the state as the category query parameter, so
        // its string form picks which list of codes comes back.
        Response response = client.target(FINESSE_API).
                path(USER_ENDPOINT).
                path(AGENT_ID).
                path(REASON_CODES_ENDPOINT).
                queryParam("category", state).
                request(MediaType.APPLICATION_XML).
                get();

        handleErrors(response);

        // The body is read only after handleErrors has passed, so a 2xx or 300 reply is what gets
        // mapped to ReasonCodes.
        return response.readEntity(ReasonCodes.class);
    }

    @Override
    public User getUser() throws FinesseServiceException {
        Response response = client.target(FINESSE_API).
                path(USER_ENDPOINT).
                path(AGENT_ID).
                request(MediaType.APPLICATION_XML).
                get();

        handleErrors(response);

        return response.readEntity(User.class);
    }

    @Override
    public Dialog getDialog(int dialogId) throws FinesseServiceException {
        // The request path uses the agent id and never dialogId, so it fetches the agent's dialogs
        // resource whatever id is passed.
        Response response = client.target(FINESSE_API).
                path(DIALOGS_ENDPOINT).
                path(AGENT_ID).
                request(MediaType.APPLICATION_XML).
                get();

        handleErrors(response);

        return response.readEntity(Dialog.class);
    }

    @Override
    public Queues getQueues() throws FinesseServiceException {
        Response response = client.target(FINESSE_API).
                path(USER_ENDPOINT).
                path(AGENT_ID).
                path(QUEUES_ENDPOINT).
                request(MediaType.APPLICATION_XML).
                get();

        handleErrors(response);

        return response.readEntity(Queues.class);
    }

    @Override
    public PhoneBooks getPhoneBooks() throws FinesseServiceException {
        Response response = client.target(FINESSE_API).
                path(USER_ENDPOINT).
                path(AGENT_ID).
                path(PHONEBOOKS_ENDPOINT).
                request(MediaType.APPLICATION_XML).
                get();

        handleErrors(response);

        return response.readEntity(PhoneBooks.class);
    }

    @Override
    public SystemInfo getSystemInfo() throws FinesseServiceException {
        // System info is read from /SystemInfo directly, not under the agent's user path.
        Response response = client.target(FINESSE_API).
                path(SYSTEM_INFO_ENDPOINT).
                request(MediaType.APPLICATION_XML).
                get();

        handleErrors(response);

        return response.readEntity(SystemInfo.class);
    }

    @Override
    public int answer(int dialogId, int targetMediaAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setRequestedAction(RequestedAction.ANSWER);

        // Answer, end, hold, retrieve and the transfer, conference and consult calls all PUT a
        // Dialog to /Dialog/{dialogId}; only the requestedAction and the address fields in the
        // body differ.
        Response response = client.target(FINESSE_API).
                path(DIALOG_ENDPOINT).
                path("/" + dialogId).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public int end(int dialogId, int targetMediaAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setRequestedAction(RequestedAction.DROP);

        Response response = client.target(FINESSE_API).
                path(DIALOG_ENDPOINT).
                path("/" + dialogId).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public int call(int fromAddress, String toAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        // The numeric extension is sent as text, e.g. 1001 becomes "1001".
        dialog.setFromAddress(String.valueOf(fromAddress));
        dialog.setToAddress(toAddress);
        dialog.setRequestedAction(RequestedAction.MAKE_CALL);

        // New calls are POSTed to the agent's own dialogs collection, unlike the other dialog
        // actions, which PUT to an existing dialog.
        Response response = client.target(FINESSE_API).
                path(USER_ENDPOINT).
                path(AGENT_ID).
                path(DIALOGS_ENDPOINT).
                request(MediaType.APPLICATION_XML).
                post(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public int holdCall(int dialogId, int targetMediaAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setRequestedAction(RequestedAction.HOLD);

        Response response = client.target(FINESSE_API).
                path(DIALOG_ENDPOINT).
                path("/" + dialogId).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public int retrieveCall(int dialogId, int targetMediaAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setRequestedAction(RequestedAction.RETRIEVE);

        Response response = client.target(FINESSE_API).
                path(DIALOG_ENDPOINT).
                path("/" + dialogId).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public int directTransferCall(int dialogId, int targetMediaAddress, String toAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.TRANSFER_SST);
        dialog.setTargetMediaAddress(targetMediaAddress);

        // A null destination leaves toAddress unset in the body rather than sending an empty
        // value.
        if (toAddress != null) {
            dialog.setToAddress(toAddress);
        }

        Response response = client.target(FINESSE_API).
                path(DIALOG_ENDPOINT).
                path("/" + dialogId).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public int transferCall(int dialogId, int targetMediaAddress, String toAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.TRANSFER);
        dialog.setTargetMediaAddress(targetMediaAddress);

        if (toAddress != null) {
            dialog.setToAddress(toAddress);
        }

        Response response = client.target(FINESSE_API).
                path(DIALOG_ENDPOINT).
                path("/" + dialogId).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public int conferenceCall(int dialogId, int targetMediaAddress, String toAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.CONFERENCE);
        dialog.setTargetMediaAddress(targetMediaAddress);
        // Unlike the transfer methods, conference and consult set toAddress unconditionally, even
        // when it is null.
        dialog.setToAddress(toAddress);

        Response response = client.target(FINESSE_API).
                path(DIALOG_ENDPOINT).
                path("/" + dialogId).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public int consultCall(int dialogId, int targetMediaAddress, String toAddress) throws FinesseServiceException {
        Dialog dialog = new Dialog();
        dialog.setRequestedAction(RequestedAction.CONSULT_CALL);
        dialog.setTargetMediaAddress(targetMediaAddress);
        dialog.setToAddress(toAddress);

        Response response = client.target(FINESSE_API).
                path(DIALOG_ENDPOINT).
                path("/" + dialogId).
                request(MediaType.APPLICATION_XML).
                put(Entity.xml(dialog));

        handleErrors(response);

        return response.getStatus();
    }

    @Override
    public RealTimeInfo getRealTimeInfo() throws FinesseServiceException {

        // Filled in two steps, agent totals first and queue statistics second; a failure in either
        // step discards everything and returns null.
        RealTimeInfo realTimeInfo = new RealTimeInfo();

        try {
            Response response = client.target(FINESSE_REAL_TIME_RESOURCE).
                    request(MediaType.APPLICATION_JSON).
                    get();

            String jsonRaw = response.readEntity(String.class);

            JsonReader reader = Json.createReader(new StringReader(jsonRaw));
            JsonArray jsonArray = reader.readArray();

            // An empty array leaves every agent statistic at its default value, and the method
            // goes on to read the queues.
            if (!jsonArray.isEmpty()) {
                JsonObject jsonObject = jsonArray.getJsonObject(0);

                // Only the first array element is read, and its values sit under a nested
                // ResourceIAQStats object; a missing key or a wrong type throws and lands in the
                // catch below.
                JsonObject resourceIAQStats = jsonObject.getJsonObject("ResourceIAQStats");

                realTimeInfo.setLogonDuration(resourceIAQStats.getJsonNumber("logonDuration").longValue());
                realTimeInfo.setDurationInStateMillis(resourceIAQStats.getInt("durationInStateMillis"));
                realTimeInfo.setAnsweredCalls(resourceIAQStats.getInt("nHandledContacts"));
                realTimeInfo.setCallsReceived(resourceIAQStats.getInt("nPresentedContacts"));
                // Abandoned calls are derived, not read: presented minus handled, e.g. 10
                // presented and 7 handled give 3.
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

        } catch (Throwable e) {
            loggerHelper.log(FinesseRESTService.class.getSimpleName() + ".java", "RealTimeInfo getRealTimeInfo()", "Error while getting real time info", new Exception(e));
            // Catching Throwable turns network, parsing and missing-field failures alike into a
            // logged error and a null result.
            return null;
        }

        try {
            Response response = client.target(FINESSE_REAL_TIME_AGENT).
                    request(MediaType.APPLICATION_JSON).
                    get();

            String jsonRaw = response.readEntity(String.class);

            JsonReader reader = Json.createReader(new StringReader(jsonRaw));
            JsonArray jsonArray = reader.readArray();
            // Each array element becomes one queue entry, in the order the server sends them.
            int size = jsonArray.size();

            List<RealTimeInfo.Queue> queues = new ArrayList<RealTimeInfo.Queue>(size);
            // The list is attached before it is filled, so it is already in place as queues are
            // added in the loop below.
            realTimeInfo.setQueues(queues);

            for (int i = 0; i < size; i++) {
                JsonObject jsonObject = jsonArray.getJsonObject(i);

                JsonObject agentCSQStats = jsonObject.getJsonObject("AgentCSQStats");

                RealTimeInfo.Queue queue = new RealTimeInfo.Queue();
                queue.setName(agentCSQStats.getString("csqName"));
                queue.setCurrentWaitingCalls(agentCSQStats.getInt("currentWaitingCalls"));
                queue.setCurrentOldest(agentCSQStats.getJsonNumber("currentOldest").longValue());
                queues.add(queue);
            }

            // Returned only when both requests parsed; an empty queue array gives an empty,
            // non-null list.
            return realTimeInfo;

        } catch (Throwable e) {
            loggerHelper.log(FinesseRESTService.class.getSimpleName() + ".java", "RealTimeInfo getRealTimeInfo()", "Error while getting real time info", new Exception(e));
            // Any failure here also returns null, even though the agent statistics above were
            // already read.
            return null;
        }

    }

    private void handleErrors(Response response) throws FinesseServiceException {
        // Only statuses above 300 count as errors, so 300 itself passes; e.g. 202 and 300 return
        // normally, while 301, 400 and 500 throw.
        if (response.getStatus() > 300) {
            // An error reply is expected to carry an ApiErrors body; each entry in it is logged
            // before the exception is raised.
            ApiErrors errors = response.readEntity(ApiErrors.class);

            for (ApiErrorType error : errors.getApiErrors()) {
                loggerHelper.log(FinesseRESTService.class.getSimpleName() + ".java", "RealTimeInfo getRealTimeInfo()", error.getErrorMessage(), new Exception(error.getErrorMessage()));
                logger.error(error.getErrorType());
                logger.error(error.getErrorMessage());
            }

            // Carries the whole parsed error list; the exception message is built from the first
            // entry only.
            throw new FinesseServiceException(errors);
        }
    }
}
