/*
 * Holds the SystemInfo XML element as four required string elements. JAXB binds them field by
 * field and writes them in propOrder sequence when marshalling. Beyond accessors, the class keeps
 * only a debug string.
 */
package com.alrotix.finesseclient.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemInfo", propOrder = {
        "deploymentType",
        "status",
        "xmppDomain",
        "xmppPubSubDomain"
})
@XmlRootElement(name = "SystemInfo")
public class SystemInfo {

    // The required flag is a schema hint only, so an absent element just leaves its field null.
    @XmlElement(required = true)

    protected String deploymentType;
    @XmlElement(required = true)

    protected String status;
    @XmlElement(required = true)

    protected String xmppDomain;
    @XmlElement(required = true)

    protected String xmppPubSubDomain;

    public String getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(String value) {
        this.deploymentType = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String value) {
        this.xmppDomain = value;
    }

    public String getXmppPubSubDomain() {
        return xmppPubSubDomain;
    }

    public void setXmppPubSubDomain(String value) {
        this.xmppPubSubDomain = value;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null'. A status of "x"
        // appears as status='x'.
        return "SystemInfo{" +
                "deploymentType='" + deploymentType + '\'' +
                ", status='" + status + '\'' +
                ", xmppDomain='" + xmppDomain + '\'' +
                ", xmppPubSubDomain='" + xmppPubSubDomain + '\'' +
                '}';
    }
}
