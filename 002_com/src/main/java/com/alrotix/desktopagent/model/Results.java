package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}pageInfo"/>
 *         &lt;element ref="{}permissionInfo"/>
 *         &lt;element ref="{}skillGroups"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pageInfo", "permissionInfo", "skillGroups" })
@XmlRootElement(name = "results")
public class Results {

	@XmlElement(required = true)
	protected PageInfo pageInfo;
	@XmlElement(required = true)
	protected PermissionInfo permissionInfo;
	@XmlElement(required = true)
	protected SkillGroups skillGroups;

	/**
	 * Gets the value of the pageInfo property.
	 * 
	 * @return possible object is {@link PageInfo }
	 * 
	 */
	public PageInfo getPageInfo() {
		return pageInfo;
	}

	/**
	 * Sets the value of the pageInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link PageInfo }
	 * 
	 */
	public void setPageInfo(PageInfo value) {
		this.pageInfo = value;
	}

	/**
	 * Gets the value of the permissionInfo property.
	 * 
	 * @return possible object is {@link PermissionInfo }
	 * 
	 */
	public PermissionInfo getPermissionInfo() {
		return permissionInfo;
	}

	/**
	 * Sets the value of the permissionInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link PermissionInfo }
	 * 
	 */
	public void setPermissionInfo(PermissionInfo value) {
		this.permissionInfo = value;
	}

	/**
	 * Gets the value of the skillGroups property.
	 * 
	 * @return possible object is {@link SkillGroups }
	 * 
	 */
	public SkillGroups getSkillGroups() {
		return skillGroups;
	}

	/**
	 * Sets the value of the skillGroups property.
	 * 
	 * @param value
	 *            allowed object is {@link SkillGroups }
	 * 
	 */
	public void setSkillGroups(SkillGroups value) {
		this.skillGroups = value;
	}

	/**
	 * 
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}firstPage"/>
	 *         &lt;element ref="{}lastPage"/>
	 *         &lt;element ref="{}resultsPerPage"/>
	 *         &lt;element ref="{}sortTerm"/>
	 *         &lt;element ref="{}startIndex"/>
	 *         &lt;element ref="{}totalResults"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "firstPage", "lastPage", "resultsPerPage", "sortTerm", "startIndex",
			"totalResults" })
	public static class PageInfo {

		@XmlElement(required = true)
		protected String firstPage;
		@XmlElement(required = true)
		protected String lastPage;
		protected byte resultsPerPage;
		@XmlElement(required = true)
		protected String sortTerm;
		protected byte startIndex;
		protected byte totalResults;

		/**
		 * Gets the value of the firstPage property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getFirstPage() {
			return firstPage;
		}

		/**
		 * Sets the value of the firstPage property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setFirstPage(String value) {
			this.firstPage = value;
		}

		/**
		 * Gets the value of the lastPage property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLastPage() {
			return lastPage;
		}

		/**
		 * Sets the value of the lastPage property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLastPage(String value) {
			this.lastPage = value;
		}

		/**
		 * Gets the value of the resultsPerPage property.
		 * 
		 */
		public byte getResultsPerPage() {
			return resultsPerPage;
		}

		/**
		 * Sets the value of the resultsPerPage property.
		 * 
		 */
		public void setResultsPerPage(byte value) {
			this.resultsPerPage = value;
		}

		/**
		 * Gets the value of the sortTerm property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSortTerm() {
			return sortTerm;
		}

		/**
		 * Sets the value of the sortTerm property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSortTerm(String value) {
			this.sortTerm = value;
		}

		/**
		 * Gets the value of the startIndex property.
		 * 
		 */
		public byte getStartIndex() {
			return startIndex;
		}

		/**
		 * Sets the value of the startIndex property.
		 * 
		 */
		public void setStartIndex(byte value) {
			this.startIndex = value;
		}

		/**
		 * Gets the value of the totalResults property.
		 * 
		 */
		public byte getTotalResults() {
			return totalResults;
		}

		/**
		 * Sets the value of the totalResults property.
		 * 
		 */
		public void setTotalResults(byte value) {
			this.totalResults = value;
		}

	}

	/**
	 * 
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}canCreate"/>
	 *         &lt;element ref="{}canUpdate"/>
	 *         &lt;element ref="{}canDelete"/>
	 *         &lt;element ref="{}role"/>
	 *         &lt;element ref="{}departmentAdmin"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "canCreate", "canUpdate", "canDelete", "role", "departmentAdmin" })
	public static class PermissionInfo {

		@XmlElement(required = true)
		protected String canCreate;
		@XmlElement(required = true)
		protected String canUpdate;
		@XmlElement(required = true)
		protected String canDelete;
		@XmlElement(required = true)
		protected String role;
		@XmlElement(required = true)
		protected String departmentAdmin;

		/**
		 * Gets the value of the canCreate property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCanCreate() {
			return canCreate;
		}

		/**
		 * Sets the value of the canCreate property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCanCreate(String value) {
			this.canCreate = value;
		}

		/**
		 * Gets the value of the canUpdate property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCanUpdate() {
			return canUpdate;
		}

		/**
		 * Sets the value of the canUpdate property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCanUpdate(String value) {
			this.canUpdate = value;
		}

		/**
		 * Gets the value of the canDelete property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCanDelete() {
			return canDelete;
		}

		/**
		 * Sets the value of the canDelete property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCanDelete(String value) {
			this.canDelete = value;
		}

		/**
		 * Gets the value of the role property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getRole() {
			return role;
		}

		/**
		 * Sets the value of the role property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setRole(String value) {
			this.role = value;
		}

		/**
		 * Gets the value of the departmentAdmin property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDepartmentAdmin() {
			return departmentAdmin;
		}

		/**
		 * Sets the value of the departmentAdmin property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDepartmentAdmin(String value) {
			this.departmentAdmin = value;
		}

	}

	/**
	 * 
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}skillGroup" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "skillGroup" })
	public static class SkillGroups {

		protected List<SkillGroup> skillGroup;

		/**
		 * Gets the value of the skillGroup property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the skillGroup property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getSkillGroup().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link SkillGroups.SkillGroup }
		 * 
		 * 
		 */
		public List<SkillGroup> getSkillGroup() {
			if (skillGroup == null) {
				skillGroup = new ArrayList<SkillGroup>();
			}
			return this.skillGroup;
		}

		/**
		 * 
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}changeStamp"/>
		 *         &lt;element ref="{}refURL"/>
		 *         &lt;element name="agentCount" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
		 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *         &lt;element ref="{}name"/>
		 *         &lt;element name="peripheralNumber" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
		 *         &lt;element name="agents" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence>
		 *                   &lt;element results="results" ref="{}agent" maxOccurs="unbounded"/>
		 *                 &lt;/sequence>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element ref="{}mediaRoutingDomain"/>
		 *         &lt;element name="serviceLevelThreshold" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
		 *         &lt;element name="serviceLevelType" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "skillGroup", propOrder = { "changeStamp", "refURL", "agentCount", "description", "name",
				"peripheralNumber", "agents", "mediaRoutingDomain", "serviceLevelThreshold", "serviceLevelType" })
		@XmlRootElement(name = "skillGroup")
		public static class SkillGroup {

			protected int changeStamp;
			@XmlElement(required = true)
			protected String refURL;
			protected Integer agentCount;
			protected String description;
			@XmlElement(required = true)
			protected String name;
			protected Integer peripheralNumber;
			@XmlElement
			protected Agents agents;
			@XmlElement(required = true)
			protected MediaRoutingDomain mediaRoutingDomain;
			protected Integer serviceLevelThreshold;
			protected Integer serviceLevelType;

			/**
			 * Gets the value of the changeStamp property.
			 * 
			 */
			public int getChangeStamp() {
				return changeStamp;
			}

			/**
			 * Sets the value of the changeStamp property.
			 * 
			 */
			public void setChangeStamp(int value) {
				this.changeStamp = value;
			}

			/**
			 * Gets the value of the refURL property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getRefURL() {
				return refURL;
			}

			/**
			 * Sets the value of the refURL property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setRefURL(String value) {
				this.refURL = value;
			}

			/**
			 * Gets the value of the agentCount property.
			 * 
			 */
			public int getAgentCount() {
				return agentCount;
			}

			/**
			 * Sets the value of the agentCount property.
			 * 
			 */
			public void setAgentCount(int value) {
				this.agentCount = value;
			}

			/**
			 * Gets the value of the description property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDescription() {
				return description;
			}

			/**
			 * Sets the value of the description property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setDescription(String value) {
				this.description = value;
			}

			/**
			 * Gets the value of the name property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getName() {
				return name;
			}

			/**
			 * Sets the value of the name property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * Gets the value of the peripheralNumber property.
			 * 
			 */
			public int getPeripheralNumber() {
				return peripheralNumber;
			}

			/**
			 * Sets the value of the peripheralNumber property.
			 * 
			 */
			public void setPeripheralNumber(int value) {
				this.peripheralNumber = value;
			}

			/**
			 * Gets the value of the agents property.
			 * 
			 * @return possible object is {@link Agents }
			 * 
			 */
			public Agents getAgents() {
				return agents;
			}

			/**
			 * Sets the value of the agents property.
			 * 
			 * @param value
			 *            allowed object is {@link Agents }
			 * 
			 */
			public void setAgents(Agents value) {
				this.agents = value;
			}

			/**
			 * Gets the value of the mediaRoutingDomain property.
			 * 
			 * @return possible object is {@link MediaRoutingDomain }
			 * 
			 */
			public MediaRoutingDomain getMediaRoutingDomain() {
				return mediaRoutingDomain;
			}

			/**
			 * Sets the value of the mediaRoutingDomain property.
			 * 
			 * @param value
			 *            allowed object is {@link MediaRoutingDomain }
			 * 
			 */
			public void setMediaRoutingDomain(MediaRoutingDomain value) {
				this.mediaRoutingDomain = value;
			}

			/**
			 * Gets the value of the serviceLevelThreshold property.
			 * 
			 */
			public int getServiceLevelThreshold() {
				return serviceLevelThreshold;
			}

			/**
			 * Sets the value of the serviceLevelThreshold property.
			 * 
			 */
			public void setServiceLevelThreshold(int value) {
				this.serviceLevelThreshold = value;
			}

			/**
			 * Gets the value of the serviceLevelType property.
			 * 
			 */
			public int getServiceLevelType() {
				return serviceLevelType;
			}

			/**
			 * Sets the value of the serviceLevelType property.
			 * 
			 */
			public void setServiceLevelType(int value) {
				this.serviceLevelType = value;
			}

			/**
			 * 
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element results="results" ref="{}agent" maxOccurs="unbounded"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "agent" })
			public static class Agents {

				@XmlElement
				protected List<Agent> agent;

				/**
				 * Gets the value of the agent property.
				 * 
				 * <p>
				 * This accessor method returns a reference to the live list,
				 * not a snapshot. Therefore any modification you make to the
				 * returned list will be present inside the JAXB object. This is
				 * why there is not a <CODE>set</CODE> method for the agent
				 * property.
				 * 
				 * <p>
				 * For example, to add a new item, do as follows:
				 * 
				 * <pre>
				 * getAgent().add(newItem);
				 * </pre>
				 * 
				 * 
				 * <p>
				 * Objects of the following type(s) are allowed in the list
				 * {@link Agents.Agent }
				 * 
				 * 
				 */
				public List<Agent> getAgent() {
					if (agent == null) {
						agent = new ArrayList<Agent>();
					}
					return this.agent;
				}

				/**
				 * Method that is responsible for adding agent to agent list.
				 * 
				 * @param agent
				 *            agent that's gonna be added.
				 */
				public void addAgent(Agent agent) {
					if (this.agent == null)
						this.agent = new ArrayList<Agent>();
					this.agent.add(agent);
				}

				/**
				 * 
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{}refURL"/>
				 *         &lt;element ref="{}agentId"/>
				 *         &lt;element ref="{}firstName"/>
				 *         &lt;element ref="{}lastName"/>
				 *         &lt;element ref="{}userName"/>
				 *         &lt;element ref="{}agentTeam"/>
				 *         &lt;element ref="{}canRemove"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "refURL", "agentId", "firstName", "lastName", "userName",
						"agentTeam", "canRemove" })
				public static class Agent {

					@XmlElement(required = true)
					protected String refURL;
					@XmlElement
					protected short agentId;
					@XmlElement(required = true)
					protected String firstName;
					@XmlElement(required = true)
					protected String lastName;
					@XmlElement(required = true)
					protected String userName;
					@XmlElement(required = true)
					protected AgentTeam agentTeam;
					@XmlElement(required = true)
					protected String canRemove;

					/**
					 * Gets the value of the refURL property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getRefURL() {
						return refURL;
					}

					/**
					 * Sets the value of the refURL property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setRefURL(String value) {
						this.refURL = value;
					}

					/**
					 * Gets the value of the agentId property.
					 * 
					 */
					public short getAgentId() {
						return agentId;
					}

					/**
					 * Sets the value of the agentId property.
					 * 
					 */
					public void setAgentId(short value) {
						this.agentId = value;
					}

					/**
					 * Gets the value of the firstName property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getFirstName() {
						return firstName;
					}

					/**
					 * Sets the value of the firstName property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setFirstName(String value) {
						this.firstName = value;
					}

					/**
					 * Gets the value of the lastName property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLastName() {
						return lastName;
					}

					/**
					 * Sets the value of the lastName property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLastName(String value) {
						this.lastName = value;
					}

					/**
					 * Gets the value of the userName property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getUserName() {
						return userName;
					}

					/**
					 * Sets the value of the userName property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setUserName(String value) {
						this.userName = value;
					}

					/**
					 * Gets the value of the agentTeam property.
					 * 
					 * @return possible object is {@link AgentTeam }
					 * 
					 */
					public AgentTeam getAgentTeam() {
						return agentTeam;
					}

					/**
					 * Sets the value of the agentTeam property.
					 * 
					 * @param value
					 *            allowed object is {@link AgentTeam }
					 * 
					 */
					public void setAgentTeam(AgentTeam value) {
						this.agentTeam = value;
					}

					/**
					 * Gets the value of the canRemove property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getCanRemove() {
						return canRemove;
					}

					/**
					 * Sets the value of the canRemove property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setCanRemove(String value) {
						this.canRemove = value;
					}

					/**
					 * 
					 * Java class for anonymous complex type.
					 * 
					 * <p>
					 * The following schema fragment specifies the expected
					 * content contained within this class.
					 * 
					 * <pre>
					 * &lt;complexType>
					 *   &lt;complexContent>
					 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
					 *       &lt;sequence>
					 *         &lt;element ref="{}refURL"/>
					 *         &lt;element ref="{}name"/>
					 *       &lt;/sequence>
					 *     &lt;/restriction>
					 *   &lt;/complexContent>
					 * &lt;/complexType>
					 * </pre>
					 * 
					 * 
					 */
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = { "refURL", "name" })
					public static class AgentTeam {

						@XmlElement(required = true)
						protected String refURL;
						@XmlElement(required = true)
						protected String name;

						/**
						 * Gets the value of the refURL property.
						 * 
						 * @return possible object is {@link String }
						 * 
						 */
						public String getRefURL() {
							return refURL;
						}

						/**
						 * Sets the value of the refURL property.
						 * 
						 * @param value
						 *            allowed object is {@link String }
						 * 
						 */
						public void setRefURL(String value) {
							this.refURL = value;
						}

						/**
						 * Gets the value of the name property.
						 * 
						 * @return possible object is {@link String }
						 * 
						 */
						public String getName() {
							return name;
						}

						/**
						 * Sets the value of the name property.
						 * 
						 * @param value
						 *            allowed object is {@link String }
						 * 
						 */
						public void setName(String value) {
							this.name = value;
						}

					}

				}

			}

			/**
			 * 
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}refURL"/>
			 *         &lt;element ref="{}name"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "refURL", "name" })
			public static class MediaRoutingDomain {

				@XmlElement(required = true)
				protected String refURL;
				@XmlElement(required = true)
				protected String name;

				/**
				 * Gets the value of the refURL property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getRefURL() {
					return refURL;
				}

				/**
				 * Sets the value of the refURL property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setRefURL(String value) {
					this.refURL = value;
				}

				/**
				 * Gets the value of the name property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setName(String value) {
					this.name = value;
				}

			}

		}

	}

}
