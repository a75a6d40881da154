/*
 * Models the driver of a wire port, holding only an optional default value; when defaultValue is
 * null, the driver element has no child.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlType;

/**
 * The driver of a wire port.
 */
@XmlType(name = "driverType", propOrder = { "defaultValue" })
public class GenSPDriverTypeXmlImpl {

	protected GenSPDefaultValueXmlImpl defaultValue;

	/** Sets the default value that drives the port. */
	public void setDefaultValue(GenSPDefaultValueXmlImpl value) {
		this.defaultValue = value;
	}
}
