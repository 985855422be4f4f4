package com.alrotix.desktopagent.model.workflow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "triggersType", propOrder = {
    "trigger"
})
public class TriggersType {

    @XmlElement(name = "Trigger")
    protected List<TriggerType> trigger;

    /**
     * Gets the value of the trigger property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the trigger property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTrigger().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TriggerType }
     * 
     * 
     */
    public List<TriggerType> getTrigger() {
        if (trigger == null) {
            trigger = new ArrayList<TriggerType>();
        }
        return this.trigger;
    }

}
