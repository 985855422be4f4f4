package com.alrotix.desktopagent.model.workflow;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConditionSetType", propOrder = {
    "applyMethod",
    "conditions"
})
public class ConditionSetType {

    @XmlElement(required = true)
    protected String applyMethod;
    @XmlElement(required = true)
    protected ConditionsType conditions;

    /**
     * Gets the value of the applyMethod property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApplyMethod() {
        return applyMethod;
    }

    /**
     * Sets the value of the applyMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApplyMethod(String value) {
        this.applyMethod = value;
    }

    /**
     * Gets the value of the conditions property.
     * 
     * @return
     *     possible object is
     *     {@link ConditionsType }
     *     
     */
    public ConditionsType getConditions() {
        return conditions;
    }

    /**
     * Sets the value of the conditions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConditionsType }
     *     
     */
    public void setConditions(ConditionsType value) {
        this.conditions = value;
    }

}
