/*
 * Decides which configured workflows fire for a telephony dialog event and runs their actions.
 * processDialog takes the workflows held by ApplicationContext and keeps those not already run
 * whose trigger set and condition set match the dialog and user. It sorts them by URI and executes
 * each one's actions in order. Triggers and conditions read values from the Dialog or User by
 * following a slash path with reflection, or from the dialog's call variables. Actions either open
 * a browser on a URL or send an HTTP POST or PUT, with ${name} placeholders replaced by
 * URL-encoded values. Every WorkflowEngine method is static synchronized, so one dialog is
 * processed at a time, and most failures are logged and become false or the text NOT_VALID.
 */
package com.alrotix.desktopagent.util;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.workflow.ActionVariableType;
import com.alrotix.desktopagent.model.workflow.ActionVariablesType;
import com.alrotix.desktopagent.model.workflow.ConditionSetType;
import com.alrotix.desktopagent.model.workflow.ConditionType;
import com.alrotix.desktopagent.model.workflow.ParamType;
import com.alrotix.desktopagent.model.workflow.ParamsType;
import com.alrotix.desktopagent.model.workflow.TriggerSetType;
import com.alrotix.desktopagent.model.workflow.VariableType;
import com.alrotix.desktopagent.model.workflow.WorkflowActionType;
import com.alrotix.desktopagent.model.workflow.WorkflowType;
import com.alrotix.desktopagent.model.workflow.WorkflowsType;
import com.alrotix.finesseclient.Helper.ClientHelper;

import java.awt.Desktop;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;

import org.apache.commons.lang3.StringUtils;

public class WorkflowEngine {
	
	/**
	 * Returns the names of the selected workflows whose actions all succeeded; a workflow with a
	 * failed action is run but left out of the list. Names in prevExecutedWorkflows are skipped,
	 * so a caller that accumulates the returned names into that list keeps each workflow from
	 * running again.
	 */
	public static synchronized List<String> processDialog(Dialog dialog, final User user,
			List<String> prevExecutedWorkflows) {
		// getting list of executed workflows
		List<String> executedWorkflows = new ArrayList<>();
		
		// With no workflows configured, or an empty list, nothing is evaluated and an empty list
		// is returned.
		WorkflowsType workflows = ApplicationContext.getWorkflows();
		if(workflows != null && workflows.getWorkflow() != null && !workflows.getWorkflow().isEmpty()) { // all workflows
			List<WorkflowType> wfsMet = new ArrayList<>();
			for(WorkflowType workflow : workflows.getWorkflow()) {
				// Selection is finished for all workflows before any action runs, so an action's
				// effects cannot change which workflows are chosen for this call.
				boolean shouldExec = shouldExecWorkflow(dialog, workflow, user, prevExecutedWorkflows);
				if(shouldExec) {
					wfsMet.add(workflow);
				}
			}
			// sort the selected workflow based on workflow URI
			if(wfsMet != null && !wfsMet.isEmpty()) {
				// Ordering is case-insensitive on the URI, so a workflow with URI "A/1" runs
				// before one with "b/2" even though 'b' sorts before 'A' by plain character code.
				wfsMet = wfsMet.stream().sorted(new Comparator<WorkflowType>() {

					@Override
					public int compare(WorkflowType o1, WorkflowType o2) {
						String uri1 = o1.getUri();
						String uri2 = o2.getUri();
						return uri1.compareToIgnoreCase(uri2);
					}
				}).collect(Collectors.toList());
			} else {
				// No workflow matched, so the empty result goes back without executing anything.
				return executedWorkflows;
			}
			// execute each workflow one by one
			for(WorkflowType workflow : wfsMet) {
				// Execution continues with the next workflow even when this one reports a failed
				// action.
				boolean executed = executeSingleWorkflow(dialog, user, workflow);
				if(executed) {
					executedWorkflows.add(workflow.getName());
				}
			}
		} else {
			return executedWorkflows;
		}
		return executedWorkflows;
	}
	
	/**
	 * The three checks run in order and stop at the first one that fails: not run before, trigger
	 * set matched, then condition set matched.
	 */
	private static synchronized boolean shouldExecWorkflow(Dialog dialog, WorkflowType workflow, final User user,
			List<String> prevExecutedWorkflows) {
		try {
			// In this method we check different criteria to be met, 
			// to decide to execute the workflow
			// 1. Workflow should not be executed before
			boolean executedBefore = prevExecutedWorkflows.contains(workflow.getName());
			
			if(executedBefore) {
				return false;
			}
			// 2. Trigger set should be met
			boolean triggerSetMet = isTriggerSetMet(workflow.getTriggerSet(), dialog, user);
			
			if(!triggerSetMet) {
				return false;
			}
			// 3. Condition set should be met according to apply method
			boolean isConditionSetMet = isConditionSetMet(workflow.getConditionSet(), dialog, user);
			if(isConditionSetMet) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"shouldExecWorkflow(Dialog dialog, WorkflowType workflow, User user, List<String> prevExecutedWorkflows)", 
					"Error while executing action", ex);
			return true;
		}
	}
	
	/**
	 * Evaluates every condition before combining them, so each condition's lookups and any logged
	 * errors happen even when the result is already decided.
	 */
	private static synchronized boolean isConditionSetMet(ConditionSetType conditionSet, Dialog dialog, User user) {
		try {
			// A missing conditions wrapper throws here and the catch makes the whole set fail.
			List<ConditionType> conditions = conditionSet.getConditions().getCondition();
			
			if(conditions == null || conditions.isEmpty()) {
				return true;
			}
			// Only "ALL" (any case) asks for every condition; any other value, including null,
			// falls through to the ANY rule.
			String applyMethod = conditionSet.getApplyMethod();
			
			List<Boolean> conditionResults = new ArrayList<>();
			for(ConditionType condition : conditions) {
				boolean conResult = isConditionMet(dialog, condition, user);
				conditionResults.add(conResult);
			}
			// Identity predicate used by both allMatch and anyMatch on the collected results.
			Predicate<Boolean> equalsToTrue = elem -> elem;
			if("ALL".equalsIgnoreCase(applyMethod)) {
				boolean allConditionsMet = conditionResults.stream().allMatch(equalsToTrue);
				
				if(allConditionsMet) {
					return true;
				} else {
					return false;
				}
			} else { // ANY
				// With conditions present this needs at least one true result; for example results
				// [false, true] pass here but fail under ALL.
				boolean anyConditionsMet = conditionResults.stream().anyMatch(equalsToTrue);
				if(anyConditionsMet) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"isConditionSetMet(ConditionSetType conditionSet, Dialog dialog, User user)", 
					"Error while executing action", ex);
			return false;
		}
	}
	
	/**
	 * The trigger set name picks the event to test; an unknown name never matches. Any exception,
	 * such as a participant without a media address, is logged and treated as not matched.
	 */
	private static synchronized boolean isTriggerSetMet(TriggerSetType triggerSet, Dialog dialog, final User user) {
		try {
			// A trigger is matched on the dialog media type, the call type, the agent participant's state
			// (the participant whose media address is the user's extension) and the dialog's from address
			String triggerType = triggerSet.getName();
			
			// first get the participant agent from dialog
			Dialog.Participants.Participant participantAgent = null;
			// The first participant whose media address equals the user's extension, ignoring
			// case, is taken as the agent; if none matches, the state stays null and no state list
			// contains it.
			for(Dialog.Participants.Participant participant : dialog.getParticipants().getParticipants()) {
				if(participant.getMediaAddress().equalsIgnoreCase(user.getExtension())) {
					participantAgent = participant;
					break;
				}
			}
			String agentParticipantState = (participantAgent != null) ? participantAgent.getState() : null;
			
			// CALL_ARRIVES
			if("CALL_ARRIVES".equalsIgnoreCase(triggerType)) {
				// check the condition to be met
				if(StringUtils.equalsIgnoreCase(dialog.getMediaType(), "Voice") && 
						Arrays.asList("ACD_IN","PREROUTE_ACD_IN","PREROUTE_DIRECT_AGENT","TRANSFER","OVERFLOW_IN","OTHER_IN","AGENT_OUT","OUT","OUTBOUND","OUTBOUND_CALLBACK","OUTBOUND_PERSONAL_CALLBACK","AGENT_INSIDE","OFFERED","CONSULT","CONSULT_OFFERED","CONSULT_CONFERENCE","CONFERENCE",
								"TASK_ROUTED_BY_ICM", "TASK_ROUTED_BY_APPLICATION", "VOICE_CALL_BACK", "NON_ACD",
								"SUPERVISOR_BARGE_IN", "NULL").contains(dialog.getMediaProperties().getCallType()) &&
						Arrays.asList("ALERTING","ACTIVE","HELD").contains(agentParticipantState) &&
						!StringUtils.equalsIgnoreCase(dialog.getFromAddress(), user.getExtension())
						) {
					return true;
				}
				return false;
			} else if("CALL_ANSWERED".equalsIgnoreCase(triggerType)) { // CALL_ANSWERED
				// check conditions to meet for this event
				if(dialog.getMediaType().equalsIgnoreCase("Voice") && 
						Arrays.asList("ACD_IN","PREROUTE_ACD_IN","PREROUTE_DIRECT_AGENT","TRANSFER","OVERFLOW_IN","OTHER_IN","AGENT_OUT","OUT","OUTBOUND","OUTBOUND_CALLBACK","OUTBOUND_PERSONAL_CALLBACK","AGENT_INSIDE","OFFERED","CONSULT","CONSULT_OFFERED","CONSULT_CONFERENCE","CONFERENCE",
								"TASK_ROUTED_BY_ICM", "TASK_ROUTED_BY_APPLICATION", "VOICE_CALL_BACK", "NON_ACD",
								"SUPERVISOR_BARGE_IN", "NULL").contains(dialog.getMediaProperties().getCallType()) &&
						Arrays.asList("ACTIVE").contains(agentParticipantState)) {
					return true;
				}
				return false;
			} else if("CALL_ENDS".equalsIgnoreCase(triggerType)) {
				// check conditions to meet for this event
				if(StringUtils.equalsIgnoreCase(dialog.getMediaType(), "Voice") && 
						Arrays.asList("ACD_IN","PREROUTE_ACD_IN","PREROUTE_DIRECT_AGENT","TRANSFER","OVERFLOW_IN","OTHER_IN","AGENT_OUT","OUT","OUTBOUND","OUTBOUND_CALLBACK","OUTBOUND_PERSONAL_CALLBACK","AGENT_INSIDE","OFFERED","CONSULT","CONSULT_OFFERED","CONSULT_CONFERENCE","CONFERENCE",
								"TASK_ROUTED_BY_ICM", "TASK_ROUTED_BY_APPLICATION", "VOICE_CALL_BACK", "NON_ACD",
								"SUPERVISOR_BARGE_IN", "NULL").contains(dialog.getMediaProperties().getCallType()) &&
						Arrays.asList("DROPPED", "WRAP_UP").contains(agentParticipantState)) {
					return true;
				}
				return false;
			} else if("CALL_IS_MADE".equalsIgnoreCase(triggerType)) {
				// check conditions to meet for this event
				if(StringUtils.equalsIgnoreCase(dialog.getMediaType(), "Voice") && 
						Arrays.asList("ACD_IN","PREROUTE_ACD_IN","PREROUTE_DIRECT_AGENT","TRANSFER","OVERFLOW_IN","OTHER_IN","AGENT_OUT","OUT","OUTBOUND","OUTBOUND_CALLBACK","OUTBOUND_PERSONAL_CALLBACK","AGENT_INSIDE","OFFERED","CONSULT","CONSULT_OFFERED","CONSULT_CONFERENCE","CONFERENCE",
								"TASK_ROUTED_BY_ICM", "TASK_ROUTED_BY_APPLICATION", "VOICE_CALL_BACK", "NON_ACD",
								"SUPERVISOR_BARGE_IN", "NULL").contains(dialog.getMediaProperties().getCallType()) &&
						Arrays.asList("ALERTING","INITIATED","FAILED","ACTIVE","HELD").contains(agentParticipantState) &&
						StringUtils.equalsIgnoreCase(dialog.getFromAddress(), user.getExtension())
						) {
					return true;
				}
				return false;
			} else if("CALL_IS_PREVIEWED".equalsIgnoreCase(triggerType)) {
				// check conditions to meet for this event
				// in case of preview call
				if(StringUtils.equalsIgnoreCase(dialog.getMediaType(), "Voice") && 
						Arrays.asList("OUTBOUND_PREVIEW", "OUTBOUND_CALLBACK_PREVIEW", "OUTBOUND_DIRECT_PREVIEW",
								"OUTBOUND_PERSONAL_CALLBACK_PREVIEW").contains(dialog.getMediaProperties().getCallType())) {
					return true;
				}
				return false;
			}
			return false;
		} catch(Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"isTriggerSetMet(TriggerSetType triggerSet, Dialog dialog, User user)", 
					"Error while executing action", ex);
			return false;
		}
	}
	
	/**
	 * The variable value on the left is compared with the configured value on the right; a
	 * variable that cannot be resolved arrives as the text NOT_VALID and is compared like any
	 * other string.
	 */
	private static synchronized boolean isConditionMet(Dialog dialog, ConditionType condition, final User user) {
		try {
			/*
			 * comparators: [IS_EQUAL, IS_NOT_EQUAL, BEGINS_WITH, ENDS_WITH, CONTAINS, IS_EMPTY, IS_NOT_EMPTY, IS_IN_LIST, IS_NOT_IN_LIST]
			 * the value is compared with the variable value taken from Dialog/User (node //Dialog/... or //User/...)
			 * an unknown comparator returns false
			 */
			String comparator = condition.getComparator();
			String value = condition.getValue();
			String variableValue = getVaraiableValue(condition.getVariable(), dialog, user);
			
			if("IS_EQUAL".equalsIgnoreCase(comparator)) {
				// StringUtils comparisons accept null, so a null call variable value equals only a
				// null configured value.
				if(StringUtils.equalsIgnoreCase(variableValue, value)) {
					return true;
				} else {
					return false;
				}
			} else if("IS_NOT_EQUAL".equalsIgnoreCase(comparator)) {
				if(!StringUtils.equalsIgnoreCase(variableValue, value)) {
					return true;
				} else {
					return false;
				}
			} else if("BEGINS_WITH".equalsIgnoreCase(comparator)) {
				if(StringUtils.startsWithIgnoreCase(variableValue, value)) {
					return true;
				} else {
					return false;
				}
			} else if("ENDS_WITH".equalsIgnoreCase(comparator)) {
				if(StringUtils.endsWithIgnoreCase(variableValue, value)) {
					return true;
				} else {
					return false;
				}
			} else if("CONTAINS".equalsIgnoreCase(comparator)) {
				if(StringUtils.containsIgnoreCase(variableValue, value)) {
					return true;
				} else {
					return false;
				}
			} else if("IS_EMPTY".equalsIgnoreCase(comparator)) {
				// isBlank already covers the empty and null cases, so whitespace-only text such as
				// "  " also counts as empty.
				if(StringUtils.isEmpty(variableValue) || StringUtils.isBlank(variableValue)) {
					return true;
				} else {
					return false;
				}
			} else if("IS_NOT_EMPTY".equalsIgnoreCase(comparator)) {
				if(StringUtils.isEmpty(variableValue) || StringUtils.isBlank(variableValue)) {
					return false;
				} else {
					return true;
				}
			} else if("IS_IN_LIST".equalsIgnoreCase(comparator)) {
				if(StringUtils.isBlank(value) || StringUtils.isEmpty(value)) {
					return false;
				}
				// StringUtils.split drops empty tokens but keeps spaces, so "a,,b" gives [a, b]
				// while "a, b" gives [a, " b"].
				String[] valueList = StringUtils.split(value, ",");
				
				if(valueList == null || valueList.length <= 0) {
					return false;
				}
				// This lookup is exact and case-sensitive, unlike the other comparators; with
				// value "a, b" a variable of "b" is not found because the token is " b".
				if(Arrays.asList(valueList).contains(variableValue)) {
					return true;
				} else {
					return false;
				}
			} else if("IS_NOT_IN_LIST".equalsIgnoreCase(comparator)) {
				// An empty list means nothing can be in it, so IS_NOT_IN_LIST is true for any
				// variable value.
				if(StringUtils.isBlank(value) || StringUtils.isEmpty(value)) {
					return true;
				}
				String[] valueList = StringUtils.split(value, ",");
				
				if(valueList == null || valueList.length <= 0) {
					return true;
				}
				// Uses the same exact, case-sensitive lookup as IS_IN_LIST, so the two always
				// return opposite results for a non-empty list.
				if(Arrays.asList(valueList).contains(variableValue)) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"isConditionMet(Dialog dialog, ConditionType condition, User user)", 
					"Error while executing action", ex);
			return false;
		}
	}
	
	/**
	 * Resolves a condition variable: a node starting with //User/ is read from the user, one
	 * starting with //Dialog/ from the dialog, and any other node yields NOT_VALID.
	 */
	private static synchronized String getVaraiableValue(VariableType variable, Dialog dialog, final User user) {
		try {
			// "NOT_VALID" is returned when the node or the variable is not found, or on any exception
			String variableName = variable.getName();
			String node = variable.getNode();
			
			if(node.startsWith("//User/")) { // user variable
				// replaceAll removes every occurrence of the prefix, leaving a relative path such
				// as "extension" or "mediaProperties/dialedNumber".
				node = node.replaceAll("//User/", "");
				return getFieldValue(variableName, node, user);
			} 
			if(node.startsWith("//Dialog/")) { // dialog variable
				// first need to check if variable is in CallVariable list
				if(StringUtils.containsIgnoreCase(node, "/mediaProperties/callvariables/CallVariable/name")) {
					List<Dialog.MediaProperties.Callvariables.CallVariable> callVariables = dialog.getMediaProperties().getCallvariables().getCallVariables();
					if(callVariables != null && !callVariables.isEmpty()) {
						for(Dialog.MediaProperties.Callvariables.CallVariable callVariable : callVariables) {
							if(StringUtils.equalsIgnoreCase(callVariable.getName(), variableName)) {
								return callVariable.getValue();
							}
						}
						return "NOT_VALID";
					} else {
						return "NOT_VALID";
					}
				}
				// if not
				node = node.replaceAll("//Dialog/", "");
				// A dialog node that does not name the call variable list falls back to the same
				// reflective walk used for the user.
				return getFieldValue(variableName, node, dialog);
			}
			return "NOT_VALID";
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"getVaraiableValue(VariableType variable, Dialog dialog, User user)", 
					"Error while executing action", ex);
			return "NOT_VALID";
		}
	}
	
	/**
	 * Walks the node path one segment at a time: each segment before a slash names a declared
	 * field whose value becomes the next object, and when no slash is left the field named
	 * variableName is read. For node "mediaProperties/x" and name "dialedNumber", it reads the
	 * mediaProperties field, then its dialedNumber field; the last path segment itself is never
	 * used as a field name.
	 */
	private static synchronized String getFieldValue(String variableName, String node, Object obj) {
		try {
			if(!node.contains("/")) {
				try {
					// getDeclaredField sees only fields declared on the object's own class, not
					// inherited ones; a missing field, a null object or a non-String value all end
					// in NOT_VALID.
					Field variableField = obj.getClass().getDeclaredField(variableName);
					// setAccessible is needed because the model's fields are read directly rather
					// than through getters, which would fail on private fields.
					variableField.setAccessible(true);
					String value = (String) variableField.get(obj);
					return value;
				} catch (Exception e) {
					return "NOT_VALID";
				}
			}
			// Splits at the first slash only, so "a/b/c" becomes field "a" and remaining path
			// "b/c" for the recursive call.
			String objectName = node.substring(0, node.indexOf("/"));
			String newNode = node.substring(node.indexOf("/") + 1);
			try {
				Field variableField = obj.getClass().getDeclaredField(objectName);
				variableField.setAccessible(true);
				return getFieldValue(variableName, newNode, variableField.get(obj));
			} catch (Exception e) {
				return "NOT_VALID";
			}
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"getFieldValue(String variableName, String node, Object obj)", 
					"Error while executing action", ex);
			return "NOT_VALID";
		}
	}
	
	/**
	 * Runs every action of the workflow even after one fails, and reports true only if each action
	 * reported success. A workflow with no actions counts as executed.
	 */
	private static synchronized boolean executeSingleWorkflow(Dialog dialog, User user, WorkflowType workflow) {
		boolean allActionsExecuted = true;
		try {
			List<WorkflowActionType> wfActions = workflow.getWorkflowActions().getWorkflowAction();
			
			if(wfActions == null || wfActions.isEmpty()) {
				return allActionsExecuted;
			}
			for(WorkflowActionType wfAction : wfActions) {
				boolean executed = executeSingleWorkflowAction(wfAction, dialog, user);
				if(!executed) {
					allActionsExecuted = false;
				}
			}
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"executeSingleWorkflow(Dialog dialog, User user, WorkflowType workflow)", 
					"Error while executing action", ex);
		}
		return allActionsExecuted;
	}
	
	/**
	 * Builds the action's variables, URL-encodes them, then performs the action named by its type.
	 * Returns true when no exception occurs, and false, after logging, when any step throws.
	 */
	private static synchronized boolean executeSingleWorkflowAction(WorkflowActionType wfAction, Dialog dialog, User user) {
		try {
			String actionType = wfAction.getType();
			
			HashMap<String, String> actionParams = getActionsParams(wfAction.getActionVariables(), dialog, user);
			
			// let's URL encode the variables
			for(Map.Entry<String, String> entryParam : actionParams.entrySet()) {
				String key = entryParam.getKey();
				String value = entryParam.getValue();
				String valueEncoded = null;
				try {
					// URL encoding makes the values safe inside a URL and also removes any '$' or
					// '\' from them, so they can be used as replaceAll replacement text without
					// being read as group references.
					valueEncoded = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					valueEncoded = null;
				}
				entryParam.setValue(valueEncoded);
			}
			
			if("BROWSER_POP".equalsIgnoreCase(actionType)) { // BROWSER_POP
				// A missing path parameter comes back as NOT_VALID rather than null.
				String path = getParamValueFromActionParams(wfAction.getParams(), "path");
				getParamValueFromActionParams(wfAction.getParams(), "windowName");
				
				// replace all the variables occurrences in the path using getting from the actionVariables
				for(Map.Entry<String, String> entryParam : actionParams.entrySet()) {
					String key = entryParam.getKey();
					String valueEncoded = entryParam.getValue();
					path = path.replaceAll("\\$\\{" + key + "\\}", valueEncoded);
				}
				// The browser is opened only when the platform supports desktop browsing;
				// otherwise nothing happens and the action still returns true.
				if(Desktop.isDesktopSupported()) {
					Desktop desktop = Desktop.getDesktop();
					if(desktop.isSupported(Desktop.Action.BROWSE)) {
						// new URI rejects a malformed path with an exception, which makes this
						// action return false.
						Desktop.getDesktop().browse(new URI(path));
					} 
				}
			} else if("HTTP_REQUEST".equalsIgnoreCase(actionType)) { // HTTP_REQUEST
				String path = getParamValueFromActionParams(wfAction.getParams(), "path");
				String method = getParamValueFromActionParams(wfAction.getParams(), "method");
				getParamValueFromActionParams(wfAction.getParams(), "authenticationType");
				String location = getParamValueFromActionParams(wfAction.getParams(), "location");
				String contentType = getParamValueFromActionParams(wfAction.getParams(), "contentType");
				String body = getParamValueFromActionParams(wfAction.getParams(), "body");
				
				if("FINESSE".equalsIgnoreCase(location) && !StringUtils.startsWithIgnoreCase(path, "http") && !StringUtils.startsWithIgnoreCase(path, "https")) {
					if(!StringUtils.startsWithIgnoreCase(path, "/")) {
						path = "/" + path;
					}
					path = "https://" + ApplicationContext.getSettings().getFinesseHost1() + ":8445/desktop" + path;
				}
				
				// replace the variables in path and body
				for(Map.Entry<String, String> entryParam : actionParams.entrySet()) {
					String key = entryParam.getKey();
					String valueEncoded = entryParam.getValue();
					path = path.replaceAll("\\$\\{" + key + "\\}", valueEncoded);
					body = body.replaceAll("\\$\\{" + key + "\\}", valueEncoded);
				}
				
				// now execute the http request
				// first build a client here
				Client client = ClientHelper.buildClient(null, null, path, null, null, null, null);
				
				// The entity's media type follows contentType, with plain text for any value other
				// than XML or JSON, including the NOT_VALID default.
				Entity<String> entity = null;
				if(StringUtils.equalsIgnoreCase(contentType, "application/xml")) {
					entity = Entity.xml(body);
				} else if(StringUtils.equalsIgnoreCase(contentType, "application/json")) {
					entity = Entity.json(body);
				} else {
					entity = Entity.text(body);
				}
				
				if("POST".equalsIgnoreCase(method)) {
					// request(contentType) sets the accepted response type to the same value used
					// for the body.
					client.target(path).request(contentType).post(entity);
				} else if("PUT".equalsIgnoreCase(method)) {
					client.target(path).request(contentType).put(entity);
				}
			}
			return true;
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"executeSingleWorkflowAction(WorkflowActionType wfAction, Dialog dialog, User user)", 
					"Error while executing action", ex);
			return false;
		}
	}
	
	/**
	 * Maps each action variable name to its resolved value. When a name appears twice, the first
	 * entry's value is kept. An exception partway through is logged and the entries gathered so
	 * far are returned.
	 */
	private static synchronized HashMap<String, String> getActionsParams(ActionVariablesType actionVariables, Dialog dialog, User user) {
		HashMap<String, String> actionsParams = new HashMap<>();
		
		try {
			List<ActionVariableType> actionVariableTypeList = actionVariables.getActionVariable();
			
			if(actionVariableTypeList == null || actionVariableTypeList.isEmpty()) {
				return actionsParams;
			}
			for(ActionVariableType av : actionVariableTypeList) {
				String avName = av.getName();
				String avValue = getActionVariableValue(av, dialog, user);
				if(!actionsParams.containsKey(avName)) {
					actionsParams.put(avName, avValue);
				}
			}
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"getActionsParams(ActionVariablesType actionVariables, Dialog dialog, User user)", 
					"Error while executing action", ex);
		}
		return actionsParams;
	}
	
	/**
	 * Resolves an action variable with the same node rules as condition variables: //User/ and
	 * //Dialog/ paths by reflection, the call variable list by name, and NOT_VALID for anything
	 * not found.
	 */
	private static synchronized String getActionVariableValue(ActionVariableType av, Dialog dialog, final User user) {
		try {
			String variableName = av.getName();
			String node = av.getNode();
			
			// A null node throws here and the catch returns NOT_VALID.
			if(node.startsWith("//User/")) { // user variable
				node = node.replaceAll("//User/", "");
				return getFieldValue(variableName, node, user);
			} 
			if(node.startsWith("//Dialog/")) { // dialog variable
				// first need to check if variable is in CallVariable list
				if(StringUtils.containsIgnoreCase(node, "/mediaProperties/callvariables/CallVariable/name")) {
					List<Dialog.MediaProperties.Callvariables.CallVariable> callVariables = dialog.getMediaProperties().getCallvariables().getCallVariables();
					if(callVariables != null && !callVariables.isEmpty()) {
						for(Dialog.MediaProperties.Callvariables.CallVariable callVariable : callVariables) {
							if(StringUtils.equalsIgnoreCase(callVariable.getName(), variableName)) {
								return callVariable.getValue();
							}
						}
						return "NOT_VALID";
					} else {
						return "NOT_VALID";
					}
				}
				// if not
				node = node.replaceAll("//Dialog/", "");
				return getFieldValue(variableName, node, dialog);
			}
			return "NOT_VALID";
		} catch(Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"getActionVariableValue(ActionVariableType av, Dialog dialog, User user)", 
					"Error while executing action", ex);
			return "NOT_VALID";
		}
	}
	
	/**
	 * Returns the value of the first parameter whose name matches, ignoring case. A missing
	 * parameter, an empty list or a null params object all give NOT_VALID, the last after logging
	 * the exception.
	 */
	private static synchronized String getParamValueFromActionParams(ParamsType params, String paramName) {
		try {
			List<ParamType> paramsList = params.getParam();
			
			if(paramsList != null && !paramsList.isEmpty()) {
				for(ParamType p : paramsList) {
					if(paramName.equalsIgnoreCase(p.getName())) {
						return p.getValue();
					}
				}
			}
			return "NOT_VALID";
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("WorkflowEngine.java", 
					"getParamValueFromActionParams(ParamsType params, String paramName)", 
					"Error while executing action", ex);
			return "NOT_VALID";
		}
	}
}
