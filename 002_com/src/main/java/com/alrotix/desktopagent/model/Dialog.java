package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class holds all properties of dialog.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DialogType", propOrder = {
    "id",
    "uri",
    "mediaType",
    "state",
    "fromAddress",
    "toAddress",
    "targetMediaAddress",
    "requestedAction",
    "mediaProperties",
    "participants",
    "associatedDialogUri"
})
@XmlRootElement(name = "Dialog")
public class Dialog
{
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String uri;
    protected String mediaType;
    @XmlElement(required = true)
    protected DialogState state;
    @XmlElement(required = true)
    protected String fromAddress;
    @XmlElement(required = true)
    protected String toAddress;
    protected String targetMediaAddress;
    protected RequestedAction requestedAction;
    protected MediaProperties mediaProperties;
    protected Participants participants;
    protected String associatedDialogUri;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the uri property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets the value of the uri property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUri(String value) {
        this.uri = value;
    }

    /**
     * Gets the value of the mediaType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMediaType() {
        return mediaType;
    }

    /**
     * Sets the value of the mediaType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMediaType(String value) {
        this.mediaType = value;
    }

    /**
     * Gets the value of the state property.
     * 
     * @return
     *     possible object is
     *     {@link DialogState }
     *     
     */
    public DialogState getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value
     *     allowed object is
     *     {@link DialogState }
     *     
     */
    public void setState(DialogState value) {
        this.state = value;
    }

    /**
     * Gets the value of the fromAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * Sets the value of the fromAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFromAddress(String value) {
        this.fromAddress = value;
    }

    /**
     * Gets the value of the toAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToAddress() {
        return toAddress;
    }

    /**
     * Sets the value of the toAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToAddress(String value) {
        this.toAddress = value;
    }

    /**
     * Gets the value of the associatedDialogUri property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAssociatedDialogUri() {
        return associatedDialogUri;
    }

    /**
     * Sets the value of the associatedDialogUri property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAssociatedDialogUri(String value) {
        this.associatedDialogUri = value;
    }

    /**
     * Gets the value of the targetMediaAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetMediaAddress() {
        return targetMediaAddress;
    }

    /**
     * Sets the value of the targetMediaAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetMediaAddress(String value) {
        this.targetMediaAddress = value;
    }

    /**
     * Gets the value of the requestedAction property.
     * 
     * @return
     *     possible object is
     *     {@link RequestedAction }
     *     
     */
    public RequestedAction getRequestedAction() {
        return requestedAction;
    }

    /**
     * Sets the value of the requestedAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link RequestedAction }
     *     
     */
    public void setRequestedAction(RequestedAction value) {
        this.requestedAction = value;
    }

    /**
     * Gets the value of the mediaProperties property.
     * 
     * @return
     *     possible object is
     *     {@link Dialog.MediaProperties }
     *     
     */
    public MediaProperties getMediaProperties() {
        return mediaProperties;
    }

    /**
     * Sets the value of the mediaProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Dialog.MediaProperties }
     *     
     */
    public void setMediaProperties(MediaProperties value) {
        this.mediaProperties = value;
    }

    /**
     * Gets the value of the participants property.
     * 
     * @return
     *     possible object is
     *     {@link Dialog.Participants }
     *     
     */
    public Participants getParticipants() {
        return participants;
    }

    /**
     * Sets the value of the participants property.
     * 
     * @param value
     *     allowed object is
     *     {@link Dialog.Participants }
     *     
     */
    public void setParticipants(Participants value) {
        this.participants = value;
    }

    @Override
    public String toString() {
        return "Dialog{" +
                "targetMediaAddress=" + targetMediaAddress +
                ", id='" + id + '\'' +
                ", fromAddress='" + fromAddress + '\'' +
                ", toAddress='" + toAddress + '\'' +
                ", state=" + state +
                ", requestedAction=" + requestedAction +
                ", mediaType='" + mediaType + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dialedNumber",
        "callType",
        "dnis",
        "wrapUpReason",
        "callvariables"
    })
    public static class MediaProperties {

        protected String dialedNumber;
        @XmlElement(required = true)
        protected String callType;
        @XmlElement(name = "DNIS")
        protected short dnis;
        @XmlElement(required = true)
        protected String wrapUpReason;
        @XmlElement(required = true)
        protected Callvariables callvariables;

        /**
         * Gets the value of the dialedNumber property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDialedNumber() {
            return dialedNumber;
        }

        /**
         * Sets the value of the dialedNumber property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDialedNumber(String value) {
            this.dialedNumber = value;
        }

        /**
         * Gets the value of the callType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCallType() {
            return callType;
        }

        /**
         * Sets the value of the callType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCallType(String value) {
            this.callType = value;
        }

        /**
         * Gets the value of the dnis property.
         * 
         */
        public short getDNIS() {
            return dnis;
        }

        /**
         * Sets the value of the dnis property.
         * 
         */
        public void setDNIS(short value) {
            this.dnis = value;
        }

        /**
         * Gets the value of the wrapUpReason property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getWrapUpReason() {
            return wrapUpReason;
        }

        /**
         * Sets the value of the wrapUpReason property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setWrapUpReason(String value) {
            this.wrapUpReason = value;
        }

        /**
         * Gets the value of the callvariables property.
         * 
         * @return
         *     possible object is
         *     {@link Dialog.MediaProperties.Callvariables }
         *     
         */
        public Callvariables getCallvariables() {
            return callvariables;
        }

        /**
         * Sets the value of the callvariables property.
         * 
         * @param value
         *     allowed object is
         *     {@link Dialog.MediaProperties.Callvariables }
         *     
         */
        public void setCallvariables(Callvariables value) {
            this.callvariables = value;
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
         *         &lt;element ref="{}CallVariable" maxOccurs="unbounded"/>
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
            "callVariables"
        })
        public static class Callvariables
        {
            @XmlElement(name = "CallVariable")
            protected List<CallVariable> callVariables;

            /**
             * Gets the value of the callVariables property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getCallVariables().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Dialog.MediaProperties.Callvariables.CallVariable }
             * 
             * 
             */
            public List<CallVariable> getCallVariables() {
                if (callVariables == null) {
                    callVariables = new ArrayList<>();
                }
                return this.callVariables;
            }

            public void setCallVariables(List<CallVariable> callVariables) {
                this.callVariables = callVariables;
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
             *         &lt;element ref="{}name"/>
             *         &lt;element ref="{}value"/>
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
                "name",
                "value"
            })
            public static class CallVariable
            {
                @XmlElement(required = true)
                protected String name;
                @XmlElement(required = true)
                protected String value;

                /**
                 * Gets the value of the name property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getName() {
                    return name;
                }

                /**
                 * Sets the value of the name property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setName(String value) {
                    this.name = value;
                }

                /**
                 * Gets the value of the value property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getValue() {
                    return value;
                }

                /**
                 * Sets the value of the value property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setValue(String value) {
                    this.value = value;
                }

            }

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
     *         &lt;element ref="{}Participant" maxOccurs="unbounded"/>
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
        "participants"
    })
    public static class Participants
    {
        @XmlElement(name = "Participant")
        protected List<Participant> participants;

        /**
         * Gets the value of the participants property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the participants property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getParticipants().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Dialog.Participants.Participant }
         * 
         * 
         */
        public List<Participant> getParticipants() {
            if (participants == null) {
                participants = new ArrayList<>();
            }
            return this.participants;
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
         *         &lt;element ref="{}mediaAddress"/>
         *         &lt;element ref="{}state"/>
         *         &lt;element ref="{}stateCause"/>
         *         &lt;element ref="{}actions"/>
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
            "mediaAddress",
            "state",
            "stateCause",
            "actions"
        })
        public static class Participant
        {
            protected String mediaAddress;

            @XmlElement(required = true)
            protected String state;

            @XmlElement(required = true)
            protected String stateCause;
            
            @XmlElement(required = true)
            protected Actions actions;

            /**
             * Gets the value of the mediaAddress property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getMediaAddress() {
                return mediaAddress;
            }

            /**
             * Sets the value of the mediaAddress property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setMediaAddress(String value) {
                this.mediaAddress = value;
            }

            /**
             * Gets the value of the state property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getState() {
                return state;
            }

            /**
             * Sets the value of the state property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setState(String value) {
                this.state = value;
            }

            /**
             * Gets the value of the stateCause property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getStateCause() {
                return stateCause;
            }

            /**
             * Sets the value of the stateCause property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setStateCause(String value) {
                this.stateCause = value;
            }

            /**
             * Gets the value of the actions property.
             * 
             * @return
             *     possible object is
             *     {@link Dialog.Participants.Participant.Actions }
             *     
             */
            public Actions getActions() {
                return actions;
            }

            /**
             * Sets the value of the actions property.
             * 
             * @param value
             *     allowed object is
             *     {@link Dialog.Participants.Participant.Actions }
             *     
             */
            public void setActions(Actions value) {
                this.actions = value;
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
             *         &lt;element ref="{}action" maxOccurs="unbounded"/>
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
                "actions"
            })
            public static class Actions
            {
                @XmlElement(name = "action")
                protected List<String> actions;

                /**
                 * Gets the value of the actions property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the actions property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getActions().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link String }
                 *
                 *
                 */
                public List<String> getActions() {
                    if (actions == null) {
                        actions = new ArrayList<>();
                    }
                    return this.actions;
                }

            }

        }

    }

}
