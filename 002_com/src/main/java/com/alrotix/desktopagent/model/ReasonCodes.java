package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}ReasonCode" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="category" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "reasonCodes"
})
@XmlRootElement(name = "ReasonCodes")
public class ReasonCodes {

    @XmlElement(name = "ReasonCode", required = true)
    protected List<ReasonCode> reasonCodes;
    @XmlAttribute(name = "category")
    protected String category;

    /**
     * Gets the value of the reasonCodes property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the reasonCodes property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReasonCodes().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ReasonCodes.ReasonCode }
     */
    public List<ReasonCode> getReasonCodes() {
        if (reasonCodes == null) {
            reasonCodes = new ArrayList<>();
        }
        return this.reasonCodes;
    }

    /**
     * Gets the value of the category property.
     *
     * @return possible object is {@link String }
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCategory(String value) {
        this.category = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * <p>
     * <p>The following schema fragment specifies the expected content contained within this class.
     * <p>
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{}uri"/&gt;
     *         &lt;element ref="{}category"/&gt;
     *         &lt;element ref="{}code"/&gt;
     *         &lt;element ref="{}label"/&gt;
     *         &lt;element ref="{}forAll"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "uri",
            "category",
            "code",
            "label",
            "forAll"
    })
    public static class ReasonCode {

        @XmlElement(required = true)
        protected String uri;
        @XmlElement(required = true)
        protected String category;
        protected int code;
        @XmlElement(required = true)
        protected String label;
        protected boolean forAll;

        /**
         * Gets the value of the uri property.
         *
         * @return possible object is {@link String }
         */
        public String getUri() {
            return uri;
        }

        /**
         * Sets the value of the uri property.
         *
         * @param value allowed object is {@link String }
         */
        public void setUri(String value) {
            this.uri = value;
        }

        /**
         * Gets the value of the category property.
         *
         * @return possible object is {@link String }
         */
        public String getCategory() {
            return category;
        }

        /**
         * Sets the value of the category property.
         *
         * @param value allowed object is {@link String }
         */
        public void setCategory(String value) {
            this.category = value;
        }

        /**
         * Gets the value of the code property.
         */
        public int getCode() {
            return code;
        }

        /**
         * Sets the value of the code property.
         */
        public void setCode(int value) {
            this.code = value;
        }

        /**
         * Gets the value of the label property.
         *
         * @return possible object is {@link String }
         */
        public String getLabel() {
            return label;
        }

        /**
         * Sets the value of the label property.
         *
         * @param value allowed object is {@link String }
         */
        public void setLabel(String value) {
            this.label = value;
        }

        /**
         * Gets the value of the forAll property.
         */
        public boolean isForAll() {
            return forAll;
        }

        /**
         * Sets the value of the forAll property.
         */
        public void setForAll(boolean value) {
            this.forAll = value;
        }

    }

}
