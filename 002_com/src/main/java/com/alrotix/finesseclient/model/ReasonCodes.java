/*
 * Binds a ReasonCodes XML document to Java objects with JAXB. The root element carries a category
 * attribute and a sequence of ReasonCode child elements, and each child is unmarshalled into the
 * nested ReasonCode class. Fields are bound directly, so the accessors are plain, and the only
 * logic is lazy creation of the list.
 */
package com.alrotix.finesseclient.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "reasonCodes"
})
@XmlRootElement(name = "ReasonCodes")
public class ReasonCodes {

    // Each ReasonCode child element becomes one list entry, in document order. The required flag
    // only marks the element in a generated schema and is not checked when unmarshalling.
    @XmlElement(name = "ReasonCode", required = true)
    protected List<ReasonCode> reasonCodes;
    @XmlAttribute(name = "category")
    protected String category;

    // Creates an empty list on the first call and returns the live list, so the result is never
    // null. There is no setter, so callers add or remove entries on the returned list.
    public List<ReasonCode> getReasonCodes() {
        if (reasonCodes == null) {
            reasonCodes = new ArrayList<ReasonCode>();
        }
        return this.reasonCodes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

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
        // Primitive fields, so a missing code or forAll element leaves 0 or false, the same as an
        // explicit value.
        protected int code;
        @XmlElement(required = true)
        protected String label;
        protected boolean forAll;

        public String getUri() {
            return uri;
        }

        public void setUri(String value) {
            this.uri = value;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String value) {
            this.category = value;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int value) {
            this.code = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String value) {
            this.label = value;
        }

        public boolean isForAll() {
            return forAll;
        }

        public void setForAll(boolean value) {
            this.forAll = value;
        }
    }
}
