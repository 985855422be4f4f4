/*
 * Binds an Update XML event to Java. event, requestId and source are plain strings, and the nested
 * Data element holds the payload. Whichever of the apiErrors, dialog, dialogs or user elements is
 * present gets filled, and the rest stay null.
 */
package com.alrotix.finesseclient.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateType", propOrder = {
		"data",
		"event",
		"requestId",
		"source"
})
@XmlRootElement(name = "Update")
public class Update {

	// Not lazily created, so getData returns null when the data element is absent.
	@XmlElement(required = true)
	protected Update.Data data;
	@XmlElement(required = true)
	protected String event;
	@XmlElement(required = true)
	protected String requestId;
	@XmlElement(required = true)
	protected String source;

	public Update.Data getData() {
		return this.data;
	}

	public void setData(Update.Data value) {
		this.data = value;
	}

	public String getEvent() {
		return this.event;
	}

	public void setEvent(String value) {
		this.event = value;
	}

	public String getRequestId() {
		return this.requestId;
	}

	public void setRequestId(String value) {
		this.requestId = value;
	}

	public String getSource() {
		return this.source;
	}

	public void setSource(String value) {
		this.source = value;
	}

	// The empty propOrder leaves child order unspecified, so the four elements may appear in any
	// order. The fields have no annotations, so each element takes its field's name, such as
	// apiErrors or user.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
			name = "",
			propOrder = {

			}
	)
	public static class Data {

		protected UpdateApiErrorsType apiErrors;
		protected Dialog dialog;
		protected DialogsType dialogs;
		protected User user;

		public UpdateApiErrorsType getApiErrors() {
			return this.apiErrors;
		}

		public void setApiErrors(UpdateApiErrorsType value) {
			this.apiErrors = value;
		}

		public Dialog getDialog() {
			return this.dialog;
		}

		public void setDialog(Dialog value) {
			this.dialog = value;
		}

		public DialogsType getDialogs() {
			return this.dialogs;
		}

		public void setDialogs(DialogsType value) {
			this.dialogs = value;
		}

		public User getUser() {
			return this.user;
		}

		public void setUser(User value) {
			this.user = value;
		}
	}
}
