package com.alrotix.finesseclient.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <pre>
 * &lt;complexType name="ItemType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}notification"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemType", propOrder = {
    "notification"
})
@XmlRootElement(name = "item")
public class Item {

    @XmlElement(namespace = "http://jabber.org/protocol/pubsub", required = true)
    protected String notification;
    @XmlAttribute(name = "id")
    protected String id;

    /**
     * Default no-arg constructor
     */
    public Item() {
        super();
    }

    /**
     * Gets the value of the notification property.
     */
    public String getNotification() {
        return notification;
    }

    /**
     * Sets the value of the notification property.
     */
    public void setNotification(String value) {
        this.notification = value;
    }

    /**
     * Gets the value of the id property.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(String value) {
        this.id = value;
    }

}
