package com.alrotix.desktopagent.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UpdateType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateType", propOrder = { "data", "event", "requestId", "source" })
@XmlRootElement(name = "Update")
public class Update {

	@XmlElement(required = true)
	protected Data data;
	@XmlElement(required = true)
	protected String event;
	@XmlElement(required = true)
	protected String requestId;
	@XmlElement(required = true)
	protected String source;

	/**
	 * Gets the value of the data property.
	 * 
	 * @return possible object is {@link Data }
	 * 
	 */
	public Data getData() {
		return data;
	}

	/**
	 * Sets the value of the data property.
	 * 
	 * @param value allowed object is {@link Data }
	 * 
	 */
	public void setData(Data value) {
		this.data = value;
	}

	/**
	 * Gets the value of the event property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEvent() {
		return event;
	}

	/**
	 * Sets the value of the event property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setEvent(String value) {
		this.event = value;
	}

	/**
	 * Gets the value of the requestId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * Sets the value of the requestId property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setRequestId(String value) {
		this.requestId = value;
	}

	/**
	 * Gets the value of the source property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets the value of the source property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSource(String value) {
		this.source = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {})
	public static class Data {

		protected UpdateApiErrorsType apiErrors;
		protected Dialog dialog;
		protected DialogsType dialogs;
		protected User user;

		/**
		 * Gets the value of the apiErrors property.
		 * 
		 * @return possible object is {@link UpdateApiErrorsType }
		 * 
		 */
		public UpdateApiErrorsType getApiErrors() {
			return apiErrors;
		}

		/**
		 * Sets the value of the apiErrors property.
		 * 
		 * @param value allowed object is {@link UpdateApiErrorsType }
		 * 
		 */
		public void setApiErrors(UpdateApiErrorsType value) {
			this.apiErrors = value;
		}

		/**
		 * Gets the value of the dialog property.
		 * 
		 * @return possible object is {@link Dialog }
		 * 
		 */
		public Dialog getDialog() {
			return dialog;
		}

		/**
		 * Sets the value of the dialog property.
		 * 
		 * @param value allowed object is {@link Dialog }
		 * 
		 */
		public void setDialog(Dialog value) {
			this.dialog = value;
		}

		/**
		 * Gets the value of the dialogs property.
		 * 
		 * @return possible object is {@link DialogsType }
		 * 
		 */
		public DialogsType getDialogs() {
			return dialogs;
		}

		/**
		 * Sets the value of the dialogs property.
		 * 
		 * @param value allowed object is {@link DialogsType }
		 * 
		 */
		public void setDialogs(DialogsType value) {
			this.dialogs = value;
		}

		/**
		 * Gets the value of the user property.
		 * 
		 * @return possible object is {@link User }
		 * 
		 */
		public User getUser() {
			return user;
		}

		/**
		 * Sets the value of the user property.
		 * 
		 * @param value allowed object is {@link User }
		 * 
		 */
		public void setUser(User value) {
			this.user = value;
		}

	}

}
