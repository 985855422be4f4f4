package com.alrotix.finesseclient.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DialogType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}id"/>
 *         &lt;element ref="{}uri"/>
 *         &lt;element ref="{}mediaType" minOccurs="0"/>
 *         &lt;element ref="{}state"/>
 *         &lt;element ref="{}fromAddress"/>
 *         &lt;element ref="{}toAddress"/>
 *         &lt;element ref="{}targetMediaAddress" minOccurs="0"/>
 *         &lt;element ref="{}requestedAction" minOccurs="0"/>
 *         &lt;element ref="{}mediaProperties" minOccurs="0"/>
 *         &lt;element ref="{}participants" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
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
    "participants"
})
@XmlRootElement(name = "Dialog")
public class Dialog {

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
    protected Integer targetMediaAddress;
    protected RequestedAction requestedAction;
    protected MediaProperties mediaProperties;
    protected Participants participants;

    /**
     * Default no-arg constructor
     */
    public Dialog() {
        super();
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

    /**
     * Gets the value of the uri property.
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets the value of the uri property.
     */
    public void setUri(String value) {
        this.uri = value;
    }

    /**
     * Gets the value of the mediaType property.
     */
    public String getMediaType() {
        return mediaType;
    }

    /**
     * Sets the value of the mediaType property.
     */
    public void setMediaType(String value) {
        this.mediaType = value;
    }

    /**
     * Gets the value of the state property.
     */
    public DialogState getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     */
    public void setState(DialogState value) {
        this.state = value;
    }

    /**
     * Gets the value of the fromAddress property.
     */
    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * Sets the value of the fromAddress property.
     */
    public void setFromAddress(String value) {
        this.fromAddress = value;
    }

    /**
     * Gets the value of the toAddress property.
     */
    public String getToAddress() {
        return toAddress;
    }

    /**
     * Sets the value of the toAddress property.
     */
    public void setToAddress(String value) {
        this.toAddress = value;
    }

    /**
     * Gets the value of the targetMediaAddress property.
     */
    public Integer getTargetMediaAddress() {
        return targetMediaAddress;
    }

    /**
     * Sets the value of the targetMediaAddress property.
     */
    public void setTargetMediaAddress(Integer value) {
        this.targetMediaAddress = value;
    }

    /**
     * Gets the value of the requestedAction property.
     */
    public RequestedAction getRequestedAction() {
        return requestedAction;
    }

    /**
     * Sets the value of the requestedAction property.
     */
    public void setRequestedAction(RequestedAction value) {
        this.requestedAction = value;
    }

    /**
     * Gets the value of the mediaProperties property.
     */
    public MediaProperties getMediaProperties() {
        return mediaProperties;
    }

    /**
     * Sets the value of the mediaProperties property.
     */
    public void setMediaProperties(MediaProperties value) {
        this.mediaProperties = value;
    }

    /**
     * Gets the value of the participants property.
     */
    public Participants getParticipants() {
        return participants;
    }

    /**
     * Sets the value of the participants property.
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
     *         &lt;element ref="{}dialedNumber" minOccurs="0"/>
     *         &lt;element ref="{}callType"/>
     *         &lt;element ref="{}DNIS" minOccurs="0"/>
     *         &lt;element ref="{}wrapUpReason"/>
     *         &lt;element ref="{}callvariables"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dialedNumber",
        "callType",
        "dnis",
        "wrapUpReason",
        "callvariables"
    })
    public static class MediaProperties {

        protected short dialedNumber;
        @XmlElement(required = true)
        protected String callType;
        @XmlElement(name = "DNIS")
        protected short dnis;
        @XmlElement(required = true)
        protected String wrapUpReason;
        @XmlElement(required = true)
        protected Callvariables callvariables;

        /**
         * Default no-arg constructor
         */
        public MediaProperties() {
            super();
        }

        /**
         * Gets the value of the dialedNumber property.
         */
        public short getDialedNumber() {
            return dialedNumber;
        }

        /**
         * Sets the value of the dialedNumber property.
         */
        public void setDialedNumber(short value) {
            this.dialedNumber = value;
        }

        /**
         * Gets the value of the callType property.
         */
        public String getCallType() {
            return callType;
        }

        /**
         * Sets the value of the callType property.
         */
        public void setCallType(String value) {
            this.callType = value;
        }

        /**
         * Gets the value of the dnis property.
         */
        public short getDNIS() {
            return dnis;
        }

        /**
         * Sets the value of the dnis property.
         */
        public void setDNIS(short value) {
            this.dnis = value;
        }

        /**
         * Gets the value of the wrapUpReason property.
         */
        public String getWrapUpReason() {
            return wrapUpReason;
        }

        /**
         * Sets the value of the wrapUpReason property.
         */
        public void setWrapUpReason(String value) {
            this.wrapUpReason = value;
        }

        /**
         * Gets the value of the callvariables property.
         */
        public Callvariables getCallvariables() {
            return callvariables;
        }

        /**
         * Sets the value of the callvariables property.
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
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "callVariables"
        })
        public static class Callvariables {

            @XmlElement(name = "CallVariable")
            protected List<CallVariable> callVariables;

            /**
             * Default no-arg constructor
             */
            public Callvariables() {
                super();
            }

            /**
             * Gets the value of the callVariables property.
             */
            public List<CallVariable> getCallVariables() {
                if (callVariables == null) {
                    callVariables = new ArrayList<>();
                }
                return this.callVariables;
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
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "name",
                "value"
            })
            public static class CallVariable {

                @XmlElement(required = true)
                protected String name;
                @XmlElement(required = true)
                protected String value;

                /**
                 * Default no-arg constructor
                 */
                public CallVariable() {
                    super();
                }

                /**
                 * Gets the value of the name property.
                 */
                public String getName() {
                    return name;
                }

                /**
                 * Sets the value of the name property.
                 */
                public void setName(String value) {
                    this.name = value;
                }

                /**
                 * Gets the value of the value property.
                 */
                public String getValue() {
                    return value;
                }

                /**
                 * Sets the value of the value property.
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
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "participants"
    })
    public static class Participants {

        @XmlElement(name = "Participant")
        protected List<Participant> participants;

        /**
         * Default no-arg constructor
         */
        public Participants() {
            super();
        }

        /**
         * Gets the value of the participants property.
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
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "mediaAddress",
            "state",
            "stateCause",
            "actions"
        })
        public static class Participant {

            protected short mediaAddress;
            @XmlElement(required = true)
            protected String state;
            @XmlElement(required = true)
            protected String stateCause;
            @XmlElement(required = true)
            protected Actions actions;

            /**
             * Default no-arg constructor
             */
            public Participant() {
                super();
            }

            /**
             * Gets the value of the mediaAddress property.
             */
            public short getMediaAddress() {
                return mediaAddress;
            }

            /**
             * Sets the value of the mediaAddress property.
             */
            public void setMediaAddress(short value) {
                this.mediaAddress = value;
            }

            /**
             * Gets the value of the state property.
             */
            public String getState() {
                return state;
            }

            /**
             * Sets the value of the state property.
             */
            public void setState(String value) {
                this.state = value;
            }

            /**
             * Gets the value of the stateCause property.
             */
            public String getStateCause() {
                return stateCause;
            }

            /**
             * Sets the value of the stateCause property.
             */
            public void setStateCause(String value) {
                this.stateCause = value;
            }

            /**
             * Gets the value of the actions property.
             */
            public Actions getActions() {
                return actions;
            }

            /**
             * Sets the value of the actions property.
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
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "actions"
            })
            public static class Actions {

                @XmlElement(name = "action")
                protected List<String> actions;

                /**
                 * Default no-arg constructor
                 */
                public Actions() {
                    super();
                }

                /**
                 * Gets the value of the actions property.
                 */
                public List<String> getActions() {
                    if (actions == null) {
                        actions = new ArrayList<String>();
                    }
                    return this.actions;
                }

            }

        }

    }

}
