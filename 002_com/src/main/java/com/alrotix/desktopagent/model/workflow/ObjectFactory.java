package com.alrotix.desktopagent.model.workflow;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Workflows_QNAME = new QName("", "Workflows");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.alrotix.desktopagent.model.workflow
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link WorkflowsType }
     * 
     */
    public WorkflowsType createWorkflowsType() {
        return new WorkflowsType();
    }

    /**
     * Create an instance of {@link TriggerType }
     * 
     */
    public TriggerType createTriggerType() {
        return new TriggerType();
    }

    /**
     * Create an instance of {@link VariableType }
     * 
     */
    public VariableType createVariableType() {
        return new VariableType();
    }

    /**
     * Create an instance of {@link TriggersType }
     * 
     */
    public TriggersType createTriggersType() {
        return new TriggersType();
    }

    /**
     * Create an instance of {@link ParamType }
     * 
     */
    public ParamType createParamType() {
        return new ParamType();
    }

    /**
     * Create an instance of {@link ParamsType }
     * 
     */
    public ParamsType createParamsType() {
        return new ParamsType();
    }

    /**
     * Create an instance of {@link ConditionsType }
     * 
     */
    public ConditionsType createConditionsType() {
        return new ConditionsType();
    }

    /**
     * Create an instance of {@link WorkflowActionsType }
     * 
     */
    public WorkflowActionsType createWorkflowActionsType() {
        return new WorkflowActionsType();
    }

    /**
     * Create an instance of {@link WorkflowType }
     * 
     */
    public WorkflowType createWorkflowType() {
        return new WorkflowType();
    }

    /**
     * Create an instance of {@link ConditionType }
     * 
     */
    public ConditionType createConditionType() {
        return new ConditionType();
    }

    /**
     * Create an instance of {@link WorkflowActionType }
     * 
     */
    public WorkflowActionType createWorkflowActionType() {
        return new WorkflowActionType();
    }

    /**
     * Create an instance of {@link ConditionSetType }
     * 
     */
    public ConditionSetType createConditionSetType() {
        return new ConditionSetType();
    }

    /**
     * Create an instance of {@link TriggerSetType }
     * 
     */
    public TriggerSetType createTriggerSetType() {
        return new TriggerSetType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WorkflowsType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Workflows")
    public JAXBElement<WorkflowsType> createWorkflows(WorkflowsType value) {
        return new JAXBElement<WorkflowsType>(_Workflows_QNAME, WorkflowsType.class, null, value);
    }

}
