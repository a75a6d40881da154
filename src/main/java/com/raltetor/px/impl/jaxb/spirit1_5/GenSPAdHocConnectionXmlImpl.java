/*
 * Holds one ad hoc connection of a design as JAXB-bound fields: a name, an optional display name
 * and description, an optional tiedValue attribute, and two lists of port references. Each
 * reference names a port and can narrow it to a part through left and right bounds. Internal
 * references name a port of a component instance; external references name a port of the design.
 * propOrder fixes the order of the child elements: name, displayName, description, then every
 * internal reference, then every external one. The two lists have no setters, so callers reach
 * them through getters that create them on first use.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A connection of ports of component instances and of the design, outside any bus interface.
 */
@XmlType(name = "", propOrder = { "name", "displayName", "description", "internalPortReference",
		"externalPortReference" })
public class GenSPAdHocConnectionXmlImpl {

	// required=true makes the name element mandatory in the schema JAXB derives from this class.
	// setName still accepts null, and nothing here checks it.
	@XmlElement(required = true)
	protected String name;
	protected String displayName;
	protected String description;
	// This list is required, yet the field starts null. It exists only once
	// getInternalPortReference creates it or the binding fills it.
	@XmlElement(required = true)
	protected List<GenSPInternalPortReferenceXmlImpl> internalPortReference;
	protected List<GenSPExternalPortReferenceXmlImpl> externalPortReference;
	// This is an attribute in the SPIRIT 1.5 namespace rather than a child element, so it is
	// absent from propOrder. A null value leaves the attribute out of the output.
	@XmlAttribute(name = "tiedValue", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected String tiedValue;

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name of the connection. */
	public void setName(String value) {
		this.name = value;
	}

	/** Returns the display name. */
	public String getDisplayName() {
		return displayName;
	}

	/** Sets the display name. */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/** Returns the description. */
	public String getDescription() {
		return description;
	}

	/** Sets the description. */
	public void setDescription(String value) {
		this.description = value;
	}

	/** Returns the value the connected ports are tied to, or null. */
	public String getTiedValue() {
		return tiedValue;
	}

	/** Sets the value the connected ports are tied to, or null. */
	public void setTiedValue(String value) {
		this.tiedValue = value;
	}

	/** Returns the live list of references to ports of component instances. */
	public List<GenSPInternalPortReferenceXmlImpl> getInternalPortReference() {
		// The first call makes an empty ArrayList, so this getter never returns null. Every later
		// call returns that same list, and changes to it are the object's content.
		if (internalPortReference == null) {
			internalPortReference = new ArrayList<GenSPInternalPortReferenceXmlImpl>();
		}
		return this.internalPortReference;
	}

	/** Returns the live list of references to ports of the design. */
	public List<GenSPExternalPortReferenceXmlImpl> getExternalPortReference() {
		// Works the same way as getInternalPortReference; until this getter is called, the field
		// stays null rather than holding an empty list.
		if (externalPortReference == null) {
			externalPortReference = new ArrayList<GenSPExternalPortReferenceXmlImpl>();
		}
		return this.externalPortReference;
	}

	/**
	 * A reference to a port of a component instance, or to a part of it.
	 */
	@XmlType(name = "")
	public static class GenSPInternalPortReferenceXmlImpl {

		/**
		 * componentRef and portRef are both required attributes. Together they pick one port of
		 * one instance, for example componentRef u0 with portRef clk.
		 */
		@XmlAttribute(name = "componentRef", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
		protected String componentRef;
		@XmlAttribute(name = "portRef", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
		protected String portRef;
		/**
		 * left and right are independent optional attributes that the code never compares. Any
		 * pair is kept exactly as given, including one null and one set.
		 */
		@XmlAttribute(name = "left", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
		protected BigInteger left;
		@XmlAttribute(name = "right", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
		protected BigInteger right;

		/** Returns the instance name of the component. */
		public String getComponentRef() {
			return componentRef;
		}

		/** Sets the instance name of the component. */
		public void setComponentRef(String value) {
			this.componentRef = value;
		}

		/** Returns the name of the port. */
		public String getPortRef() {
			return portRef;
		}

		/** Sets the name of the port. */
		public void setPortRef(String value) {
			this.portRef = value;
		}

		/** Returns the left bound of the connected part, or null for the whole port. */
		public BigInteger getLeft() {
			return left;
		}

		/** Sets the left bound of the connected part, or null for the whole port. */
		public void setLeft(BigInteger value) {
			this.left = value;
		}

		/** Returns the right bound of the connected part, or null for the whole port. */
		public BigInteger getRight() {
			return right;
		}

		/** Sets the right bound of the connected part, or null for the whole port. */
		public void setRight(BigInteger value) {
			this.right = value;
		}
	}

	/**
	 * A reference to a port of the design, or to a part of it.
	 */
	@XmlType(name = "")
	public static class GenSPExternalPortReferenceXmlImpl {

		/**
		 * There is no componentRef here, because the port belongs to the design itself; portRef
		 * alone names it.
		 */
		@XmlAttribute(name = "portRef", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
		protected String portRef;
		@XmlAttribute(name = "left", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
		protected BigInteger left;
		@XmlAttribute(name = "right", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
		protected BigInteger right;

		/** Returns the name of the port. */
		public String getPortRef() {
			return portRef;
		}

		/** Sets the name of the port. */
		public void setPortRef(String value) {
			this.portRef = value;
		}

		/** Returns the left bound of the connected part, or null for the whole port. */
		public BigInteger getLeft() {
			return left;
		}

		/** Sets the left bound of the connected part, or null for the whole port. */
		public void setLeft(BigInteger value) {
			this.left = value;
		}

		/** Returns the right bound of the connected part, or null for the whole port. */
		public BigInteger getRight() {
			return right;
		}

		/** Sets the right bound of the connected part, or null for the whole port. */
		public void setRight(BigInteger value) {
			this.right = value;
		}
	}
}
