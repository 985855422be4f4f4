package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element ref="{}WrapUpReason" maxOccurs="unbounded"/>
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
    "wrapUpReason"
})
@XmlRootElement(name = "WrapUpReasons")
public class WrapUpReasons {

    @XmlElement(name = "WrapUpReason")
    protected List<WrapUpReasons.WrapUpReason> wrapUpReason;

    /**
     * Gets the value of the wrapUpReason property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wrapUpReason property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getWrapUpReason().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link WrapUpReason }
     * 
     * 
     */
    public List<WrapUpReasons.WrapUpReason> getWrapUpReason() {
        if (wrapUpReason == null) {
            wrapUpReason = new ArrayList<WrapUpReasons.WrapUpReason>();
        }
        return this.wrapUpReason;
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
     *         &lt;element name="label" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="forAll" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
     *         &lt;element name="uri" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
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
        "label",
        "forAll",
        "uri"
    })
    public static class WrapUpReason {

        @XmlElement(required = true)
        protected String label;
        @XmlElement(required = true)
        protected String forAll;
        @XmlElement(required = true)
        protected String uri;

        /**
         * Gets the value of the label property.
         * 
         * @return possible object is {@link String }
         *     
         */
        public String getLabel() {
            return label;
        }

        /**
         * Sets the value of the label property.
         * 
         * @param value allowed object is {@link String }
         *     
         */
        public void setLabel(String value) {
            this.label = value;
        }

        /**
         * Gets the value of the forAll property.
         * 
         * @return possible object is {@link String }
         *     
         */
        public String getForAll() {
            return forAll;
        }

        /**
         * Sets the value of the forAll property.
         * 
         * @param value allowed object is {@link String }
         *     
         */
        public void setForAll(String value) {
            this.forAll = value;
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

    }

}
