package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdateApiErrorsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateApiErrorsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="apiError" type="{}UpdateApiErrorType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateApiErrorsType", propOrder = { "apiErrors" })
public class UpdateApiErrorsType {

	@XmlElement(name = "apiError", required = true)
	protected List<UpdateApiErrorType> apiErrors;

	/**
	 * Gets the value of the apiErrors property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the apiErrors property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getApiErrors().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link UpdateApiErrorType }
	 * 
	 * 
	 */
	public List<UpdateApiErrorType> getApiErrors() {
		if (apiErrors == null) {
			apiErrors = new ArrayList<UpdateApiErrorType>();
		}
		return apiErrors;
	}

}
