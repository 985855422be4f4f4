package com.alrotix.finesseclient.model;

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
 *         &lt;element ref="{}uri" minOccurs="0"/>
 *         &lt;element ref="{}name" minOccurs="0"/>
 *         &lt;element ref="{}description" minOccurs="0"/>
 *         &lt;element ref="{}type" minOccurs="0"/>
 *         &lt;element ref="{}header"/>
 *         &lt;element ref="{}column" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "uri",
    "name",
    "description",
    "type",
    "header",
    "column"
})
@XmlRootElement(name = "MediaPropertiesLayout")
public class MediaPropertiesLayout {

    protected String uri;
    protected String name;
    protected String description;
    protected String type;
    @XmlElement(required = true)
    protected Header header;
    protected List<Column> column;

    /**
     * Default no-arg constructor
     */
    public MediaPropertiesLayout() {
        super();
    }

    /**
     * Gets the value of the uri property.
     * <p>
     * possible object is {@link String }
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
     * Gets the value of the name property.
     * <p>
     * possible object is {@link String }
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
     * Gets the value of the description property.
     * <p>
     * possible object is {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the type property.
     * <p>
     * possible object is {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the header property.
     */
    public Header getHeader() {
        return header;
    }

    /**
     * Sets the value of the header property.
     */
    public void setHeader(Header value) {
        this.header = value;
    }

    /**
     * Gets the value of the column property.
     */
    public List<Column> getColumn() {
        if (column == null) {
            column = new ArrayList<>();
        }
        return this.column;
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
     *         &lt;element ref="{}entry" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "entry"
    })
    public static class Column {

        protected List<Entry> entry;

        /**
         * Default no-arg constructor
         */
        public Column() {
            super();
        }

        /**
         * Gets the value of the entry property.
         */
        public List<Entry> getEntry() {
            if (entry == null) {
                entry = new ArrayList<>();
            }
            return this.entry;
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
         *         &lt;element ref="{}displayName"/>
         *         &lt;element ref="{}mediaProperty"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "displayName",
            "mediaProperty"
        })
        public static class Entry {

            @XmlElement(required = true)
            protected String displayName;
            @XmlElement(required = true)
            protected String mediaProperty;

            /**
             * Default no-arg constructor
             */
            public Entry() {
                super();
            }

            /**
             * Gets the value of the displayName property.
             * <p>
             * possible object is {@link String }
             */
            public String getDisplayName() {
                return displayName;
            }

            /**
             * Sets the value of the displayName property.
             */
            public void setDisplayName(String value) {
                this.displayName = value;
            }

            /**
             * Gets the value of the mediaProperty property.
             * <p>
             * possible object is {@link String }
             */
            public String getMediaProperty() {
                return mediaProperty;
            }

            /**
             * Sets the value of the mediaProperty property.
             */
            public void setMediaProperty(String value) {
                this.mediaProperty = value;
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
     *         &lt;element ref="{}entry"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "entry"
    })
    public static class Header {

        @XmlElement(required = true)
        protected Entry entry;

        /**
         * Default no-arg constructor
         */
        public Header() {
            super();
        }

        /**
         * Gets the value of the entry property.
         */
        public Entry getEntry() {
            return entry;
        }

        /**
         * Sets the value of the entry property.
         */
        public void setEntry(Entry value) {
            this.entry = value;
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
         *         &lt;element ref="{}displayName"/>
         *         &lt;element ref="{}mediaProperty"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "displayName",
            "mediaProperty"
        })
        public static class Entry {

            @XmlElement(required = true)
            protected String displayName;
            @XmlElement(required = true)
            protected String mediaProperty;

            /**
             * Default no-arg constructor
             */
            public Entry() {
                super();
            }

            /**
             * Gets the value of the displayName property.
             * <p>
             * possible object is {@link String }
             */
            public String getDisplayName() {
                return displayName;
            }

            /**
             * Sets the value of the displayName property.
             */
            public void setDisplayName(String value) {
                this.displayName = value;
            }

            /**
             * Gets the value of the mediaProperty property.
             * <p>
             * possible object is {@link String }
             */
            public String getMediaProperty() {
                return mediaProperty;
            }

            /**
             * Sets the value of the mediaProperty property.
             */
            public void setMediaProperty(String value) {
                this.mediaProperty = value;
            }

        }

    }

}
