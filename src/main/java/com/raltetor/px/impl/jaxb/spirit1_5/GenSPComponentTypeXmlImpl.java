/*
 * Models a SPIRIT 1.5 component as a four-part identifier (vendor, library, name, version) plus
 * optional bus interfaces and model. All parts are set through plain setters that perform no
 * checks.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SPIRIT 1.5 component: its identifier, bus interfaces and model.
 */
@XmlType(name = "componentType", propOrder = { "vendor", "library", "name", "version", "busInterfaces",
		"model" })
public class GenSPComponentTypeXmlImpl {

	// All four identifier parts are required elements, written vendor first, then library, name
	// and version, as propOrder sets.
	@XmlElement(required = true)
	protected String vendor;
	@XmlElement(required = true)
	protected String library;
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String version;
	// Both are optional, and null omits the element. A non-null GenSPBusInterfacesXmlImpl whose
	// list was never created still writes a busInterfaces element with no children.
	protected GenSPBusInterfacesXmlImpl busInterfaces;
	protected GenSPModelTypeXmlImpl model;

	/** Sets the vendor of the component's identifier. */
	public void setVendor(String value) {
		this.vendor = value;
	}

	/** Sets the library of the component's identifier. */
	public void setLibrary(String value) {
		this.library = value;
	}

	/** Sets the name of the component's identifier. */
	public void setName(String value) {
		this.name = value;
	}

	/** Sets the version of the component's identifier. */
	public void setVersion(String value) {
		this.version = value;
	}

	/** Sets the bus interfaces. */
	public void setBusInterfaces(GenSPBusInterfacesXmlImpl value) {
		this.busInterfaces = value;
	}

	/** Sets the model: views and ports. */
	public void setModel(GenSPModelTypeXmlImpl value) {
		this.model = value;
	}
}
