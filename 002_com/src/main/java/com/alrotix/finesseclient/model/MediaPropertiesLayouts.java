package com.alrotix.finesseclient.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{}MediaPropertiesLayout" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "MediaPropertiesLayout"
})
@XmlRootElement(name = "MediaPropertiesLayouts")
public class MediaPropertiesLayouts {

    protected List<MediaPropertiesLayout> MediaPropertiesLayout;

    /**
     * Default no-arg constructor
     */
    public MediaPropertiesLayouts() {
        super();
    }

    /**
     * Gets the value of the mediaPropertiesLayout property.
     */
    public List<MediaPropertiesLayout> getMediaPropertiesLayout() {
        if (MediaPropertiesLayout == null) {
            MediaPropertiesLayout = new ArrayList<>();
        }
        return this.MediaPropertiesLayout;
    }

    /**
     * Sets the value of the mediaPropertiesLayout property.
     */
    public void setMediaPropertiesLayout(List<com.alrotix.finesseclient.model.MediaPropertiesLayout> mediaPropertiesLayout) {
        MediaPropertiesLayout = mediaPropertiesLayout;
    }

}
