/*
 * Maps a Team element to JAXB classes: Team holds a users wrapper, and each repeated User child
 * becomes one User object in a list.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Finesse Team: &lt;Team&gt;&lt;users&gt;&lt;User/&gt;...&lt;/users&gt;&lt;/Team&gt;
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"users"})
@XmlRootElement(name = "Team")
public class Team {

    // Null when the Team element has no users child.
    protected Users users;

    public Users getUsers() {
        return users;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"users"})
    public static class Users {

        @XmlElement(name = "User")
        protected List<User> users;

        // Creates and keeps an empty list when no User element was read, so it never returns null.
        public List<User> getUsers() {
            if (users == null) {
                users = new ArrayList<>();
            }
            return users;
        }

    }

}
