/*
 * Binds the User XML element to Java with JAXB. It covers identity, login, current and pending
 * state, names, team data and three nested wrapper types for roles, teams and subscriptions.
 * Fields are bound directly and written in propOrder order when marshalling, so reordering that
 * list changes the output. The nested Roles and Teams classes turn repeated role and Team elements
 * into lazily created lists, while Subscriptions holds a single string. Apart from those list
 * getters, the class only stores values.
 */
package com.alrotix.finesseclient.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserType", propOrder = {
    "uri",
    "roles",
    "loginId",
    "loginName",
    "state",
    "stateChangeTime",
    "pendingState",
    "reasonCodeId",
    "extension",
    "firstName",
    "lastName",
    "teamId",
    "teamName",
    "dialogs",
    "teams",
    "subscriptions"
})
@XmlRootElement(name = "User")
public class User {

    @XmlElement(required = true)
    protected String uri;
    @XmlElement(required = true)
    protected Roles roles;
    @XmlElement(required = true)
    protected String loginId;
    @XmlElement(required = true)
    protected String loginName;
    // The element text must match a State constant name exactly, such as READY.
    @XmlElement(required = true)
    protected State state;
    // Mapped to xs:dateTime text through XMLGregorianCalendar, which keeps any timezone offset
    // given in the document.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar stateChangeTime;
    // Unlike state, this is plain text, so any value is accepted without matching the State enum.
    @XmlElement(required = true)
    protected String pendingState;
    // Boxed, so an absent element leaves null. The setter takes an int, so a value set through it
    // is never null.
    protected Integer reasonCodeId;
    protected String extension;
    @XmlElement(required = true)
    protected String firstName;
    @XmlElement(required = true)
    protected String lastName;
    // Primitive, so a missing teamId reads as 0. The Team entries below carry their id as a string
    // instead.
    protected int teamId;
    @XmlElement(required = true)
    protected String teamName;
    // Bound as plain text rather than as nested dialog objects.
    @XmlElement(required = true)
    protected String dialogs;
    @XmlElement(required = true)
    protected Teams teams;
    // Only this field sets an explicit capitalised element name, Subscriptions. The other fields
    // use their field names as element names.
    @XmlElement(name = "Subscriptions", required = true)
    protected Subscriptions subscriptions;

    public String getUri() {
        return uri;
    }

    public void setUri(String value) {
        this.uri = value;
    }

    public Roles getRoles() {
        return roles;
    }

    public void setRoles(Roles value) {
        this.roles = value;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String value) {
        this.loginId = value;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String value) {
        this.loginName = value;
    }

    public State getState() {
        return state;
    }

    public void setState(State value) {
        this.state = value;
    }

    public XMLGregorianCalendar getStateChangeTime() {
        return stateChangeTime;
    }

    public void setStateChangeTime(XMLGregorianCalendar value) {
        this.stateChangeTime = value;
    }

    public String getPendingState() {
        return pendingState;
    }

    public void setPendingState(String value) {
        this.pendingState = value;
    }

    public Integer getReasonCodeId() {
        return reasonCodeId;
    }

    public void setReasonCodeId(int value) {
        this.reasonCodeId = value;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int value) {
        this.teamId = value;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String value) {
        this.teamName = value;
    }

    public String getDialogs() {
        return dialogs;
    }

    public void setDialogs(String value) {
        this.dialogs = value;
    }

    public Teams getTeams() {
        return teams;
    }

    public void setTeams(Teams value) {
        this.teams = value;
    }

    public Subscriptions getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(Subscriptions value) {
        this.subscriptions = value;
    }

    // Collects each repeated role element as one string, in document order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "roles"
    })
    public static class Roles {

        @XmlElement(name = "role", required = true)
        protected List<String> roles;

        // Creates the list on the first call and returns it live. There is no setter, so roles are
        // added to the returned list.
        public List<String> getRoles() {
            if (roles == null) {
                roles = new ArrayList<String>();
            }
            return this.roles;
        }
    }

    // Holds one subscription string rather than a list.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "subscription"
    })
    public static class Subscriptions {

        @XmlElement(required = true)
        protected String subscription;

        public String getSubscription() {
            return subscription;
        }

        public void setSubscription(String value) {
            this.subscription = value;
        }
    }

    // Wraps the repeated Team elements, each unmarshalled into the nested Team class.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "teams"
    })
    public static class Teams {

        @XmlElement(name = "Team", required = true)
        protected List<Team> teams;

        // Same lazy pattern as roles: never null, returned live, with one entry per Team element
        // in order.
        public List<Team> getTeams() {
            if (teams == null) {
                teams = new ArrayList<Team>();
            }
            return this.teams;
        }

        // Each team has uri, id and name as required string elements, bound in that order.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "uri",
            "id",
            "name"
        })
        public static class Team {

            @XmlElement(required = true)
            protected String uri;
            @XmlElement(required = true)
            protected String id;
            @XmlElement(required = true)
            protected String name;

            public String getUri() {
                return uri;
            }

            public void setUri(String value) {
                this.uri = value;
            }

            public String getId() {
                return id;
            }

            public void setId(String value) {
                this.id = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }
        }
    }
}
