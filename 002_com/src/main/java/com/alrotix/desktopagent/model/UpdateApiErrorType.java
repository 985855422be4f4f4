package com.alrotix.desktopagent.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdateApiErrorType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateApiErrorType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="errorType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="errorData" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="errorMessage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateApiErrorType", propOrder = { "errorType", "errorData", "errorMessage" })
public class UpdateApiErrorType {

	@XmlElement(required = true)
	protected String errorType;
	protected int errorData;
	@XmlElement(required = true)
	protected String errorMessage;

	/**
	 * Gets the value of the errorType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getErrorType() {
		return errorType;
	}

	/**
	 * Sets the value of the errorType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setErrorType(String value) {
		this.errorType = value;
	}

	/**
	 * Gets the value of the errorData property.
	 * 
	 */
	public int getErrorData() {
		return errorData;
	}

	/**
	 * Sets the value of the errorData property.
	 * 
	 */
	public void setErrorData(int value) {
		this.errorData = value;
	}

	/**
	 * Gets the value of the errorMessage property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Sets the value of the errorMessage property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setErrorMessage(String value) {
		this.errorMessage = value;
	}

}
