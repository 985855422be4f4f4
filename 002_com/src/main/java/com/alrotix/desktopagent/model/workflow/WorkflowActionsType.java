package com.alrotix.desktopagent.model.workflow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "workflowActionsType", propOrder = {
    "workflowAction"
})
public class WorkflowActionsType {

    @XmlElement(name = "WorkflowAction", required = true)
    protected List<WorkflowActionType> workflowAction;

    /**
     * Gets the value of the workflowAction property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the workflowAction property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWorkflowAction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WorkflowActionType }
     * 
     * 
     */
    public List<WorkflowActionType> getWorkflowAction() {
        if (workflowAction == null) {
            workflowAction = new ArrayList<WorkflowActionType>();
        }
        return this.workflowAction;
    }

}
