/*
 * Logs in to an XMPP server as the agent with the Smack library, then listens on three
 * publish-subscribe nodes: the agent's dialogs, the agent's user record and system info. connect
 * must run before subscribe, since subscribe uses the connection that connect creates. Each
 * published item wraps an XML notification inside an Item; the coordinators unmarshal both layers
 * with JAXB, raise any API errors found in the update, and pass dialogs and users to the
 * registered listeners. Listener lists are read at each event, so listeners added after subscribe
 * still get later events.
 */
package com.alrotix.finesseclient.impl;

import com.alrotix.finesseclient.DialogEventListener;
import com.alrotix.finesseclient.Helper.LoggerHelper;
import com.alrotix.finesseclient.SystemInfoEventListener;
import com.alrotix.finesseclient.UserEventListener;
import com.alrotix.finesseclient.XMPPService;
import com.alrotix.finesseclient.model.Dialog;
import com.alrotix.finesseclient.model.Item;
import com.alrotix.finesseclient.model.Update;
import com.alrotix.finesseclient.model.UpdateApiErrorType;
import com.alrotix.finesseclient.model.User;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.pubsub.ItemPublishEvent;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener;

public class TCPXMPPService implements XMPPService {
	private XMPPTCPConnection connection;
	private String host;
	private int port;
	private String agentId;
	private String password;
	private List<DialogEventListener> dialogEventListeners = new ArrayList<DialogEventListener>();
	private List<UserEventListener> userEventListeners = new ArrayList<UserEventListener>();
	private List<SystemInfoEventListener> systemInfoEventListeners = new ArrayList<SystemInfoEventListener>();
	private LoggerHelper loggerHelper = new LoggerHelper();
	public TCPXMPPService(String host, int port, String agentId, String password) {
		this.host = host;
		this.port = port;
		this.agentId = agentId;
		this.password = password;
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
	public void connect() throws Exception {
		// The host serves as both the network host and the XMPP service name, the resource name is
		// fixed, and the agent id is the login name.
		XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
		builder.setHost(host);
		builder.setPort(port);
		builder.setServiceName(host);
		builder.setResource("resource");
		builder.setUsernameAndPassword(agentId, password);
		XMPPTCPConnectionConfiguration config = builder.build();
		
		connection = new XMPPTCPConnection(config);
		
		// Replies are awaited for 2000 ms before timing out; login runs only after connect
		// succeeds.
		connection.setPacketReplyTimeout(2000);
		connection.connect();
		connection.login();
	}
	
	@Override
	public void subscribe() throws Exception {
		// Node paths are built from agentId, e.g. agent 42 gives the user node ending in User/42
		// and the dialogs node beneath it.
		PubSubManager manager = new PubSubManager(connection);
		LeafNode node = (LeafNode) manager.getNode("/finesse/api/User/" + agentId + "/Dialogs");
		node.addItemEventListener(new DialogItemEventCoordinator());
		node = (LeafNode) manager.getNode("/finesse/api/User/" + agentId);
		node.addItemEventListener(new UserItemEventCoordinator());
		node = (LeafNode) manager.getNode("/finesse/api/SystemInfo");
		node.addItemEventListener(new SystemInfoEventCoordinator());
	}

	@Override
	public void addUserEventListener(UserEventListener userEventListener) {
		userEventListeners.add(userEventListener);
	}

	@Override
	public void addDialogEventListener(DialogEventListener dialogEventListener) {
		dialogEventListeners.add(dialogEventListener);
	}
	
	@Override
	public void addSystemInfoEventListener(SystemInfoEventListener systemInfoEventListener) {
		systemInfoEventListeners.add(systemInfoEventListener);
	}
	
	@Override
	public void disconnect() throws Exception {
		// Needs connect to have run first, since the connection field stays null until then.
		connection.disconnect();
	}
	
	/**
	 * Hands each dialog update to every dialog listener. Any exception, from parsing, an API error
	 * or a bad payload, is logged and ends processing of the rest of that batch.
	 */
	private class DialogItemEventCoordinator implements ItemEventListener<PayloadItem> {
		@Override
		public void handlePublishedItems(ItemPublishEvent<PayloadItem> items) {
			try {
				// The JAXB context is built for each batch and knows all four model classes, so
				// one unmarshaller reads both the outer Item and the inner Update.
				JAXBContext context = JAXBContext.newInstance(Item.class, Update.class, Dialog.class, User.class);
				Unmarshaller jaxbUnmarshaller = context.createUnmarshaller();
				for (PayloadItem payload: items.getItems()) {
					String payloadXml = payload.toXML();
					StringReader reader = new StringReader(payloadXml);
					Item item = (Item) jaxbUnmarshaller.unmarshal(reader);
					// The notification held by the Item is itself an XML document and is
					// unmarshalled a second time, into an Update.
					reader = new StringReader(item.getNotification());
					Update update = (Update) jaxbUnmarshaller.unmarshal(reader);

					handleApiErrors(update);

					String event = update.getEvent();
					// DELETE events are compared without regard to case and are skipped, so
					// listeners never see removed dialogs.
					if (event.equalsIgnoreCase("DELETE")) {
						continue;
					}

					Dialog dialog = null;
					// The single dialog field is preferred; failing that, the first entry of the
					// dialogs list is used, and an empty list throws into the catch.
					if (update.getData().getDialog() != null) {
						dialog = update.getData().getDialog();
					} else if (update.getData().getDialogs().getDialogs().get(0) != null) {
						dialog = update.getData().getDialogs().getDialogs().get(0);
					}

					if (dialog != null) {
						for (DialogEventListener listener : dialogEventListeners) {
							listener.onDialogEvent(dialog);
						}
					}


				}
				
				
			} catch (Exception e) {
			loggerHelper.log("TCPXMMPService.java", "handlePublishedItems(ItemPublishEvent<PayloadItem> items)", "Problem with dialog event", e);
			}
		}
	}

	/**
	 * Passes the user from every update, whatever its event type, to each user listener, after the
	 * API error check.
	 */
	private class UserItemEventCoordinator implements ItemEventListener<PayloadItem> {
		@Override
		public void handlePublishedItems(ItemPublishEvent<PayloadItem> items) {
			try {
				JAXBContext context = JAXBContext.newInstance(Item.class, Update.class, Dialog.class, User.class);
				Unmarshaller jaxbUnmarshaller = context.createUnmarshaller();
				for (PayloadItem payload: items.getItems()) {
					String payloadXml = payload.toXML();
					StringReader reader = new StringReader(payloadXml);
					Item item = (Item) jaxbUnmarshaller.unmarshal(reader);
					reader = new StringReader(item.getNotification());
					Update update = (Update) jaxbUnmarshaller.unmarshal(reader);

					handleApiErrors(update);

					for (UserEventListener listener: userEventListeners) {
						listener.onUserEvent(update.getData().getUser());
					}
				}
			} catch (Exception e) {
			loggerHelper.log("TCPXMMPService.java", "handlePublishedItems(ItemPublishEvent<PayloadItem> items)", "Problem with user event", e);
			}
		}
	}
	
	/**
	 * Parses system info items only to check them for API errors, which end up logged by the
	 * catch.
	 */
	private class SystemInfoEventCoordinator implements ItemEventListener<PayloadItem> {
		@Override
		public void handlePublishedItems(ItemPublishEvent<PayloadItem> items) {
			try {
				JAXBContext context = JAXBContext.newInstance(Item.class, Update.class, Dialog.class, User.class);
				Unmarshaller jaxbUnmarshaller = context.createUnmarshaller();
				for (PayloadItem payload: items.getItems()) {
					String payloadXml = payload.toXML();
					StringReader reader = new StringReader(payloadXml);
					Item item = (Item) jaxbUnmarshaller.unmarshal(reader);
					reader = new StringReader(item.getNotification());
					Update update = (Update) jaxbUnmarshaller.unmarshal(reader);
					
					handleApiErrors(update);
				}				
			} catch (Exception e) {
			loggerHelper.log("TCPXMMPService.java", "handlePublishedItems(ItemPublishEvent<PayloadItem> items)", "Problem with system info event", e);
			}
		}
	}

	/**
	 * Returns without action when the update has no ApiErrors element or when its list is null or
	 * empty. Otherwise it throws with the whole error set, e.g. two errors give one exception that
	 * holds both.
	 */
	private void handleApiErrors(Update update) throws FinesseServiceException {
		if (update.getData().getApiErrors() == null) {
			return;
		}

		List<UpdateApiErrorType> errors = update.getData().getApiErrors().getApiErrors();
		if (errors != null && errors.size() > 0) {
			throw new FinesseServiceException(update.getData().getApiErrors());
		}
	}
}
