/*
 * Pairs a configured value, stored as the element's text content, with the required referenceId
 * attribute that names the configurable element it sets.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The value given to a configurable element, named by its id.
 */
@XmlType(name = "", propOrder = { "value" })
public class GenSPConfigurableElementValueXmlImpl {

	// @XmlValue makes this string the element's text, so the element has no child elements and
	// propOrder lists only this field.
	@XmlValue
	protected String value;
	@XmlAttribute(name = "referenceId", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
	protected String referenceId;

	/** Returns the value. */
	public String getValue() {
		return value;
	}

	/** Sets the value. */
	public void setValue(String value) {
		this.value = value;
	}

	/** Returns the id of the configured element. */
	public String getReferenceId() {
		return referenceId;
	}

	/** Sets the id of the configured element. */
	public void setReferenceId(String value) {
		this.referenceId = value;
	}
}
