/*
 * Wraps a state in a User root element for JAXB to write as a request body. The class has a setter
 * and no getter, so it is built and written rather than read.
 */
package com.alrotix.desktopagent.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Body of a supervisor's state change of another agent: &lt;User&gt;&lt;state/&gt;&lt;/User&gt;
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"state"})
@XmlRootElement(name = "User")
public class UserForStateChange {

    protected State state;

    public void setState(State state) {
        this.state = state;
    }

}
