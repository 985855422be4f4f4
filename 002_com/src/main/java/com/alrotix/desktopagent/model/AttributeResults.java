/*
 * Maps the XML attribute list into JAXB classes: the results root holds an attributes wrapper,
 * whose attribute entries each give a refURL, a name and a numeric data type.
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
 * UCCE unified config attributes (GET /unifiedconfig/config/attribute and attribute/{id}).
 *
 * <pre>
 * &lt;results&gt;
 *   &lt;attributes&gt;
 *     &lt;attribute&gt;&lt;refURL/&gt;&lt;name/&gt;&lt;dataType/&gt;&lt;/attribute&gt;...
 *   &lt;/attributes&gt;
 * &lt;/results&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "attributes" })
@XmlRootElement(name = "results")
public class AttributeResults {

	protected Attributes attributes;

	public Attributes getAttributes() {
		return attributes;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "attribute" })
	public static class Attributes {

		@XmlElement
		protected List<Attribute> attribute;

		// Returns a kept empty list when no attribute element was read, so callers can loop
		// without a null check.
		public List<Attribute> getAttribute() {
			if (attribute == null) {
				attribute = new ArrayList<Attribute>();
			}
			return this.attribute;
		}

		// Also declared as a root element named attribute, so a response holding a single
		// attribute can be unmarshalled straight into this class.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "refURL", "name", "dataType" })
		@XmlRootElement(name = "attribute")
		public static class Attribute {

			protected String refURL;
			protected String name;
			// Read as an int code; its meaning is not interpreted here.
			protected int dataType;

			public String getRefURL() {
				return refURL;
			}

			public String getName() {
				return name;
			}

			public int getDataType() {
				return dataType;
			}

		}

	}

}
