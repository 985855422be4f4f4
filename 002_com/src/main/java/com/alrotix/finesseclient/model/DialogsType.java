package com.alrotix.finesseclient.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <pre>
 * &lt;complexType name="DialogsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Dialog" type="{}DialogType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DialogsType", propOrder = {
    "dialogs"
})
public class DialogsType {

    @XmlElement(name = "Dialog", required = true)
    protected List<Dialog> dialogs;

    /**
     * Default no-arg constructor
     */
    public DialogsType() {
        super();
    }

    /**
     * Gets the value of the dialogs property.
     */
    public List<Dialog> getDialogs() {
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        return this.dialogs;
    }

}
