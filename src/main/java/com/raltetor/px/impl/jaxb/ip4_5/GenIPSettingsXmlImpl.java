/*
 * JAXB binding for the settings element, which holds one SPIRIT configurableElementValues element
 * with the configured values.
 */
package com.raltetor.px.impl.jaxb.ip4_5;

import com.raltetor.px.impl.jaxb.spirit1_5.GenSPConfigurableElementValuesXmlImpl;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The configured design settings, a vendor extension of the design.
 */
@XmlRootElement(name = "settings")
@XmlType(name = "", propOrder = { "configurableElementValues" })
public class GenIPSettingsXmlImpl {

	// Mapped in the SPIRIT 1.5 namespace; null when absent, and setting null leaves the element
	// out on marshalling.
	@XmlElement(namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected GenSPConfigurableElementValuesXmlImpl configurableElementValues;

	/** Returns the configured values of the settings, or null. */
	public GenSPConfigurableElementValuesXmlImpl getConfigurableElementValues() {
		return configurableElementValues;
	}

	/** Sets the configured values of the settings. */
	public void setConfigurableElementValues(GenSPConfigurableElementValuesXmlImpl value) {
		// Replaces the whole value object; no copy is made here.
		this.configurableElementValues = value;
	}
}
