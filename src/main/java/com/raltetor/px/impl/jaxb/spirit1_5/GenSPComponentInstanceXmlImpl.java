/*
 * Describes one component instance placed in a design. It holds a required instance name and a
 * required library reference to the component, plus an optional display name, description,
 * configured values and vendor extensions. Every field has a plain getter and setter with no
 * checks, so null can be stored even in a required field. propOrder fixes the element order when
 * the object is written.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An instance of a library component in a design.
 */
@XmlType(name = "", propOrder = { "instanceName", "displayName", "description", "componentRef",
		"configurableElementValues", "vendorExtensions" })
public class GenSPComponentInstanceXmlImpl {

	// This name is what the componentRef of an internal port reference holds. Renaming an instance
	// without updating those references leaves them naming no instance.
	@XmlElement(required = true)
	protected String instanceName;
	protected String displayName;
	protected String description;
	@XmlElement(required = true)
	protected GenSPLibraryRefTypeXmlImpl componentRef;
	// Both are optional, and null omits the element. The configured values name their targets by
	// referenceId, not by position.
	protected GenSPConfigurableElementValuesXmlImpl configurableElementValues;
	protected GenSPVendorExtensionsXmlImpl vendorExtensions;

	/** Returns the instance name, unique in the design. */
	public String getInstanceName() {
		return instanceName;
	}

	/** Sets the instance name. */
	public void setInstanceName(String value) {
		this.instanceName = value;
	}

	/** Returns the display name, or null. */
	public String getDisplayName() {
		return displayName;
	}

	/** Sets the display name. */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/** Returns the description, or null. */
	public String getDescription() {
		return description;
	}

	/** Sets the description. */
	public void setDescription(String value) {
		this.description = value;
	}

	/** Returns the reference to the instantiated component. */
	public GenSPLibraryRefTypeXmlImpl getComponentRef() {
		return componentRef;
	}

	/** Sets the reference to the instantiated component. */
	public void setComponentRef(GenSPLibraryRefTypeXmlImpl value) {
		this.componentRef = value;
	}

	/** Returns the configured values of the instance, or null. */
	public GenSPConfigurableElementValuesXmlImpl getConfigurableElementValues() {
		return configurableElementValues;
	}

	/** Sets the configured values of the instance. */
	public void setConfigurableElementValues(GenSPConfigurableElementValuesXmlImpl value) {
		this.configurableElementValues = value;
	}

	/** Returns the vendor extensions of the instance, or null. */
	public GenSPVendorExtensionsXmlImpl getVendorExtensions() {
		return vendorExtensions;
	}

	/** Sets the vendor extensions of the instance. */
	public void setVendorExtensions(GenSPVendorExtensionsXmlImpl value) {
		this.vendorExtensions = value;
	}
}
