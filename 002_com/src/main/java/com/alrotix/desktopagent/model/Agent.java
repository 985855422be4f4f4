/*
 * JAXB binding for the agent XML shown in the class comment. Field access binds every protected
 * field directly. The propOrder lists fix the element order on write, and nested static classes
 * mirror the nested elements. Each list is created on first use of its getter, so callers can add
 * entries without a null check.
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
 * UCCE unified config agent (GET and PUT /unifiedconfig/config/agent/{id}).
 *
 * <pre>
 * &lt;agent&gt;
 *   &lt;changeStamp/&gt;&lt;refURL/&gt;&lt;agentId/&gt;
 *   &lt;person&gt;&lt;password/&gt;&lt;/person&gt;
 *   &lt;skillGroups&gt;&lt;skillGroup&gt;&lt;refURL/&gt;&lt;name/&gt;&lt;/skillGroup&gt;...&lt;/skillGroups&gt;
 *   &lt;defaultSkillGroup&gt;&lt;refURL/&gt;&lt;name/&gt;&lt;/defaultSkillGroup&gt;
 *   &lt;agentAttributes&gt;&lt;agentAttribute&gt;&lt;attribute&gt;&lt;refURL/&gt;&lt;name/&gt;&lt;/attribute&gt;&lt;attributeValue/&gt;&lt;/agentAttribute&gt;...&lt;/agentAttributes&gt;
 * &lt;/agent&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "changeStamp", "refURL", "agentId", "person", "skillGroups", "defaultSkillGroup",
		"agentAttributes" })
@XmlRootElement(name = "agent")
public class Agent {

	// With field access, these fields are read and written by JAXB itself whether or not they have
	// accessors. Agent, SkillGroups and SkillGroup, for instance, are filled from unmarshalled XML
	// without setters for all their fields.
	protected int changeStamp;
	protected String refURL;
	// A short, so agent ids above 32767 don't fit.
	protected short agentId;
	protected Person person;
	protected SkillGroups skillGroups;
	protected DefaultSkillGroup defaultSkillGroup;
	protected AgentAttributes agentAttributes;

	public void setChangeStamp(int value) {
		this.changeStamp = value;
	}

	public void setRefURL(String value) {
		this.refURL = value;
	}

	public void setAgentId(short value) {
		this.agentId = value;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person value) {
		this.person = value;
	}

	public SkillGroups getSkillGroups() {
		return skillGroups;
	}

	public DefaultSkillGroup getDefaultSkillGroup() {
		return defaultSkillGroup;
	}

	public void setDefaultSkillGroup(DefaultSkillGroup value) {
		this.defaultSkillGroup = value;
	}

	public AgentAttributes getAgentAttributes() {
		return agentAttributes;
	}

	public void setAgentAttributes(AgentAttributes value) {
		this.agentAttributes = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "password" })
	public static class Person {

		// Can be set but has no getter; it is carried out to XML only through marshalling.
		protected String password;

		public void setPassword(String value) {
			this.password = value;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "skillGroup" })
	public static class SkillGroups {

		@XmlElement
		protected List<SkillGroup> skillGroup;

		// Created empty on first call. It returns the same list afterwards, so additions go
		// straight into the bound field.
		public List<SkillGroup> getSkillGroup() {
			if (skillGroup == null) {
				skillGroup = new ArrayList<SkillGroup>();
			}
			return this.skillGroup;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "refURL", "name" })
		public static class SkillGroup {

			// No setters: values come only from unmarshalled XML.
			protected String refURL;
			protected String name;

			public String getRefURL() {
				return refURL;
			}

			public String getName() {
				return name;
			}

		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "refURL", "name" })
	public static class DefaultSkillGroup {

		protected String refURL;
		protected String name;

		public String getRefURL() {
			return refURL;
		}

		public void setRefURL(String value) {
			this.refURL = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "agentAttribute" })
	public static class AgentAttributes {

		@XmlElement
		protected List<AgentAttribute> agentAttribute;

		// Same lazy creation as getSkillGroup, so an agent without attributes yields an empty,
		// modifiable list.
		public List<AgentAttribute> getAgentAttribute() {
			if (agentAttribute == null) {
				agentAttribute = new ArrayList<AgentAttribute>();
			}
			return this.agentAttribute;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "attribute", "attributeValue" })
		public static class AgentAttribute {

			// The attribute is given as a reference URL and name, next to the value that the agent
			// holds for it.
			protected Attribute attribute;
			protected String attributeValue;

			public Attribute getAttribute() {
				return attribute;
			}

			public void setAttribute(Attribute value) {
				this.attribute = value;
			}

			public String getAttributeValue() {
				return attributeValue;
			}

			public void setAttributeValue(String value) {
				this.attributeValue = value;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "refURL", "name" })
			public static class Attribute {

				protected String refURL;
				protected String name;

				public String getRefURL() {
					return refURL;
				}

				public void setRefURL(String value) {
					this.refURL = value;
				}

				public String getName() {
					return name;
				}

			}

		}

	}

}
