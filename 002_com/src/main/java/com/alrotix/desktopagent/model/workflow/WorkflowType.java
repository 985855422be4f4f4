package com.alrotix.desktopagent.model.workflow;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkflowType", propOrder = {
    "name",
    "description",
    "uri",
    "triggerSet",
    "conditionSet",
    "workflowActions"
})
public class WorkflowType {

    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected String uri;
    @XmlElement(name = "TriggerSet", required = true)
    protected TriggerSetType triggerSet;
    @XmlElement(name = "ConditionSet", required = true)
    protected ConditionSetType conditionSet;
    @XmlElement(required = true)
    protected WorkflowActionsType workflowActions;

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
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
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
     * Gets the value of the triggerSet property.
     * 
     * @return
     *     possible object is
     *     {@link TriggerSetType }
     *     
     */
    public TriggerSetType getTriggerSet() {
        return triggerSet;
    }

    /**
     * Sets the value of the triggerSet property.
     * 
     * @param value
     *     allowed object is
     *     {@link TriggerSetType }
     *     
     */
    public void setTriggerSet(TriggerSetType value) {
        this.triggerSet = value;
    }

    /**
     * Gets the value of the conditionSet property.
     * 
     * @return
     *     possible object is
     *     {@link ConditionSetType }
     *     
     */
    public ConditionSetType getConditionSet() {
        return conditionSet;
    }

    /**
     * Sets the value of the conditionSet property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConditionSetType }
     *     
     */
    public void setConditionSet(ConditionSetType value) {
        this.conditionSet = value;
    }

    /**
     * Gets the value of the workflowActions property.
     * 
     * @return
     *     possible object is
     *     {@link WorkflowActionsType }
     *     
     */
    public WorkflowActionsType getWorkflowActions() {
        return workflowActions;
    }

    /**
     * Sets the value of the workflowActions property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkflowActionsType }
     *     
     */
    public void setWorkflowActions(WorkflowActionsType value) {
        this.workflowActions = value;
    }

}
