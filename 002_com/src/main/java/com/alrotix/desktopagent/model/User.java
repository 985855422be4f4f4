package com.alrotix.desktopagent.model;

import com.alrotix.desktopagent.util.MiscMethods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for UserType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UserType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="uri" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *         &lt;element name="roles" type="{}roles"/>
 *         &lt;element name="loginId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="loginName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="state" type="{}state"/>
 *         &lt;element name="stateChangeTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="pendingState" type="{}pendingState"/>
 *         &lt;element name="reasonCodeId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="extension" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mobileAgent" type="{}mobileAgent"/>
 *         &lt;element name="firstName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="lastName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="teamId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="teamName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dialogs" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *         &lt;element name="teams" type="{}Teams"/>
 *         &lt;element name="Subscriptions" type="{}Subscriptions"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "User")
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
    "mobileAgent",
    "firstName",
    "lastName",
    "teamId",
    "teamName",
    "dialogs",
    "teams",
    "subscriptions",
    "reasonCode"
})
public class User {

    @XmlElement(required = true)
    protected String uri;
    @XmlElement(required = true)
    protected Roles roles;
    @XmlElement(required = true)
    protected String loginId;
    @XmlElement(required = true)
    protected String loginName;
    @XmlElement(required = true)
    protected State state;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar stateChangeTime;
    @XmlElement(required = true)
    protected String pendingState;
    protected int reasonCodeId;
    protected String extension;
    protected MobileAgent mobileAgent;
    @XmlElement(required = true)
    protected String firstName;
    @XmlElement(required = true)
    protected String lastName;
    protected int teamId;
    @XmlElement(required = true)
    protected String teamName;
    @XmlElement(required = true)
    protected String dialogs;
    @XmlElement(required = true)
    protected Teams teams;
    @XmlElement(name = "Subscriptions", required = true)
    protected Subscriptions subscriptions;
    @XmlElement(name = "reasonCode")
    protected com.alrotix.finesseclient.model.ReasonCodes.ReasonCode reasonCode;

    public com.alrotix.finesseclient.model.ReasonCodes.ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(com.alrotix.finesseclient.model.ReasonCodes.ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * Gets the value of the uri property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets the value of the uri property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setUri(String value) {
        this.uri = value;
    }

    /**
     * Gets the value of the roles property.
     * 
     * @return possible object is {@link Roles }
     *     
     */
    public Roles getRoles() {
        return roles;
    }

    /**
     * Sets the value of the roles property.
     * 
     * @param value allowed object is {@link Roles }
     *     
     */
    public void setRoles(Roles value) {
        this.roles = value;
    }

    /**
     * Gets the value of the loginId property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getLoginId() {
        return loginId;
    }

    /**
     * Sets the value of the loginId property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setLoginId(String value) {
        this.loginId = value;
    }

    /**
     * Gets the value of the loginName property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * Sets the value of the loginName property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setLoginName(String value) {
        this.loginName = value;
    }

    /**
     * Gets the value of the state property.
     * 
     * @return possible object is {@link State }
     *     
     */
    public State getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value allowed object is {@link State }
     *     
     */
    public void setState(State value) {
        this.state = value;
    }

    /**
     * Gets the value of the stateChangeTime property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStateChangeTime() {
        return stateChangeTime;
    }

    /**
     * Sets the value of the stateChangeTime property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     *     
     */
    public void setStateChangeTime(XMLGregorianCalendar value) {
        this.stateChangeTime = value;
    }
    
    public String getStateChangeTimeForDisplay()
    {
    	long nStartTime = 0;
    	
        Calendar tCalendar = Calendar.getInstance();

        if((getStateChangeTime() != null))
        {
        	tCalendar.setTime( getStateChangeTime().toGregorianCalendar().getTime() );
        	
        	nStartTime = tCalendar.getTimeInMillis();
        }
        
        // Time elapsed since the last state change, or 0 if unknown
        long nDiff = (nStartTime > 0) ? (System.currentTimeMillis() - nStartTime) : 0;
        
        return MiscMethods.getTime(nDiff);
    }

    /**
     * Gets the value of the pendingState property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getPendingState() {
        return pendingState;
    }

    /**
     * Sets the value of the pendingState property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setPendingState(String value) {
        this.pendingState = value;
    }

    /**
     * Gets the value of the reasonCodeId property.
     * 
     */
    public int getReasonCodeId() {
        return reasonCodeId;
    }

    /**
     * Sets the value of the reasonCodeId property.
     * 
     */
    public void setReasonCodeId(int value) {
        this.reasonCodeId = value;
    }

    /**
     * Gets the value of the extension property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Sets the value of the extension property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setExtension(String value) {
        this.extension = value;
    }

    /**
     * Gets the value of the mobileAgent property.
     * 
     * @return possible object is {@link MobileAgent }
     *     
     */
    public MobileAgent getMobileAgent() {
        return mobileAgent;
    }

    /**
     * Sets the value of the mobileAgent property.
     * 
     * @param value allowed object is {@link MobileAgent }
     *     
     */
    public void setMobileAgent(MobileAgent value) {
        this.mobileAgent = value;
    }

    /**
     * Gets the value of the firstName property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Gets the value of the lastName property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the value of the lastName property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setLastName(String value) {
        this.lastName = value;
    }

    /**
     * Gets the value of the teamId property.
     * 
     */
    public int getTeamId() {
        return teamId;
    }

    /**
     * Sets the value of the teamId property.
     * 
     */
    public void setTeamId(int value) {
        this.teamId = value;
    }

    /**
     * Gets the value of the teamName property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getTeamName() {
        return teamName;
    }

    /**
     * Sets the value of the teamName property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setTeamName(String value) {
        this.teamName = value;
    }

    /**
     * Gets the value of the dialogs property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getDialogs() {
        return dialogs;
    }

    /**
     * Sets the value of the dialogs property.
     * 
     * @param value allowed object is {@link String }
     *     
     */
    public void setDialogs(String value) {
        this.dialogs = value;
    }

    /**
     * Gets the value of the teams property.
     * 
     * @return possible object is {@link Teams }
     *     
     */
    public Teams getTeams() {
        return teams;
    }

    /**
     * Sets the value of the teams property.
     * 
     * @param value allowed object is {@link Teams }
     *     
     */
    public void setTeams(Teams value) {
        this.teams = value;
    }

    /**
     * Gets the value of the subscriptions property.
     * 
     * @return possible object is {@link Subscriptions }
     *     
     */
    public Subscriptions getSubscriptions() {
        return subscriptions;
    }

    /**
     * Sets the value of the subscriptions property.
     * 
     * @param value allowed object is {@link Subscriptions }
     *     
     */
    public void setSubscriptions(Subscriptions value) {
        this.subscriptions = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="mode" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="dialNumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "mode",
        "dialNumber"
    })
    public static class MobileAgent {

        @XmlElement(required = true)
        protected String mode;
        @XmlElement(required = true)
        protected String dialNumber;

        /**
         * Gets the value of the mode property.
         * 
         * @return possible object is {@link String }
         *     
         */
        public String getMode() {
            return mode;
        }

        /**
         * Sets the value of the mode property.
         * 
         * @param value allowed object is {@link String }
         *     
         */
        public void setMode(String value) {
            this.mode = value;
        }

        /**
         * Gets the value of the dialNumber property.
         * 
         * @return possible object is {@link String }
         *     
         */
        public String getDialNumber() {
            return dialNumber;
        }

        /**
         * Sets the value of the dialNumber property.
         * 
         * @param value allowed object is {@link String }
         *     
         */
        public void setDialNumber(String value) {
            this.dialNumber = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="role" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "roles"
    })
    public static class Roles {

        @XmlElement(name = "role", required = true)
        protected List<String> roles;

        /**
         * Gets the value of the roles property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the roles property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getRoles().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getRoles() {
            if (roles == null) {
                roles = new ArrayList<String>();
            }
            return this.roles;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}Subscription"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "subscription"
    })
    public static class Subscriptions {

        @XmlElement(required = true)
        protected String subscription;

        /**
         * Gets the value of the subscription property.
         * 
         * @return possible object is {@link String }
         *     
         */
        public String getSubscription() {
            return subscription;
        }

        /**
         * Sets the value of the subscription property.
         * 
         * @param value allowed object is {@link String }
         *     
         */
        public void setSubscription(String value) {
            this.subscription = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}Team" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "teams"
    })
    public static class Teams {

        @XmlElement(name = "Team", required = true)
        protected List<Team> teams;

        /**
         * Gets the value of the teams property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the teams property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getTeams().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link Team }
         * 
         * 
         */
        public List<Team> getTeams() {
            if (teams == null) {
                teams = new ArrayList<Team>();
            }
            return this.teams;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="uri" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
         *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/>
         *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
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

            /**
             * Gets the value of the uri property.
             * 
             * @return possible object is {@link String }
             *     
             */
            public String getUri() {
                return uri;
            }

            /**
             * Sets the value of the uri property.
             * 
             * @param value allowed object is {@link String }
             *     
             */
            public void setUri(String value) {
                this.uri = value;
            }

            /**
             * Gets the value of the id property.
             * 
             * @return possible object is {@link String }
             *     
             */
            public String getId() {
                return id;
            }

            /**
             * Sets the value of the id property.
             * 
             * @param value allowed object is {@link String }
             *     
             */
            public void setId(String value) {
                this.id = value;
            }

            /**
             * Gets the value of the name property.
             * 
             * @return possible object is {@link String }
             *     
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             * 
             * @param value allowed object is {@link String }
             *     
             */
            public void setName(String value) {
                this.name = value;
            }

        }

    }

}
