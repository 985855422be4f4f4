/*
 * Maps the XML agent list into nested JAXB classes that mirror its element tree, each bound by
 * field access. The root holds one agents wrapper, which holds the agent entries. Each agent
 * carries a person, a team, a default skill group and a wrapper of attribute entries, and each
 * entry points to an attribute by refURL and has its own value. Only getters exist, so instances
 * come from unmarshalling. The two list getters create an empty list when the element was absent,
 * while the single-element getters return null.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * UCCE unified config agent list (GET /unifiedconfig/config/agent).
 *
 * <pre>
 * &lt;results&gt;
 *   &lt;agents&gt;
 *     &lt;agent&gt;
 *       &lt;changeStamp/&gt;&lt;refURL/&gt;&lt;agentId/&gt;
 *       &lt;person&gt;&lt;firstName/&gt;&lt;lastName/&gt;&lt;userName/&gt;&lt;/person&gt;
 *       &lt;agentTeam&gt;&lt;refURL/&gt;&lt;name/&gt;&lt;/agentTeam&gt;
 *       &lt;canRemove/&gt;
 *       &lt;defaultSkillGroup&gt;&lt;refURL/&gt;&lt;/defaultSkillGroup&gt;
 *       &lt;agentAttributes&gt;&lt;agentAttribute&gt;&lt;attribute&gt;&lt;refURL/&gt;&lt;/attribute&gt;&lt;attributeValue/&gt;&lt;/agentAttribute&gt;...&lt;/agentAttributes&gt;
 *     &lt;/agent&gt;...
 *   &lt;/agents&gt;
 * &lt;/results&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "agents" })
@XmlRootElement(name = "results")
public class AgentResults {

	// Null when the response has no agents element, so callers check it before calling getAgent.
	protected Agents agents;

	public Agents getAgents() {
		return agents;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "agent" })
	public static class Agents {

		@XmlElement
		protected List<Agent> agent;

		// Creates and keeps an empty list on the first call when no agent element was read. The
		// result is never null, and adding to it changes this object.
		public List<Agent> getAgent() {
			if (agent == null) {
				agent = new ArrayList<Agent>();
			}
			return this.agent;
		}

		// Each field binds to the child element of the same name, since no field here gives
		// another element name.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "changeStamp", "refURL", "agentId", "person", "agentTeam", "canRemove",
				"defaultSkillGroup", "agentAttributes" })
		public static class Agent {

			protected int changeStamp;
			protected String refURL;
			// Bound as a short, so it holds only values from -32768 to 32767.
			protected short agentId;
			protected Person person;
			protected AgentTeam agentTeam;
			// Kept as the raw element text rather than parsed as a boolean.
			protected String canRemove;
			protected DefaultSkillGroup defaultSkillGroup;
			protected AgentAttributes agentAttributes;

			public int getChangeStamp() {
				return changeStamp;
			}

			public String getRefURL() {
				return refURL;
			}

			public short getAgentId() {
				return agentId;
			}

			public Person getPerson() {
				return person;
			}

			public AgentTeam getAgentTeam() {
				return agentTeam;
			}

			public String getCanRemove() {
				return canRemove;
			}

			public DefaultSkillGroup getDefaultSkillGroup() {
				return defaultSkillGroup;
			}

			public AgentAttributes getAgentAttributes() {
				return agentAttributes;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "firstName", "lastName", "userName" })
			public static class Person {

				protected String firstName;
				protected String lastName;
				protected String userName;

				public String getFirstName() {
					return firstName;
				}

				public String getLastName() {
					return lastName;
				}

				public String getUserName() {
					return userName;
				}

			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "refURL", "name" })
			public static class AgentTeam {

				protected String refURL;
				protected String name;

				public String getRefURL() {
					return refURL;
				}

				public String getName() {
					return name;
				}

			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "refURL" })
			public static class DefaultSkillGroup {

				protected String refURL;

				public String getRefURL() {
					return refURL;
				}

			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "agentAttribute" })
			public static class AgentAttributes {

				@XmlElement
				protected List<AgentAttribute> agentAttribute;

				// Same lazy creation as getAgent: an agent with no agentAttribute elements yields
				// an empty list, not null.
				public List<AgentAttribute> getAgentAttribute() {
					if (agentAttribute == null) {
						agentAttribute = new ArrayList<AgentAttribute>();
					}
					return this.agentAttribute;
				}

				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "attribute", "attributeValue" })
				public static class AgentAttribute {

					// The attribute is identified only by its refURL; its name is not part of this
					// element.
					protected Attribute attribute;
					protected String attributeValue;

					public Attribute getAttribute() {
						return attribute;
					}

					public String getAttributeValue() {
						return attributeValue;
					}

					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = { "refURL" })
					public static class Attribute {

						protected String refURL;

						public String getRefURL() {
							return refURL;
						}

					}

				}

			}

		}

	}

}
