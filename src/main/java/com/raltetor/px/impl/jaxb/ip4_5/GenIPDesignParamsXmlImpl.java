/*
 * JAXB binding for the designParameters element, which wraps a single SPIRIT parameters element.
 */
package com.raltetor.px.impl.jaxb.ip4_5;

import com.raltetor.px.impl.jaxb.spirit1_5.GenSPParametersXmlImpl;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The parameters of a design, kept as a vendor extension of the design.
 */
@XmlRootElement(name = "designParameters")
@XmlType(name = "", propOrder = { "parameters" })
public class GenIPDesignParamsXmlImpl {

	// Bound by field in the SPIRIT 1.5 namespace, not the package's own; null when the element is
	// absent.
	@XmlElement(namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected GenSPParametersXmlImpl parameters;

	/** Returns the parameters, or null. */
	public GenSPParametersXmlImpl getParameters() {
		return parameters;
	}
}
