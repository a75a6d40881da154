/*
 * Maps the four resolve kinds of the schema to enum constants, keeping the XML spelling of each in
 * value.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How a configurable value is resolved.
 */
@XmlType(name = "resolveType")
@XmlEnum
public enum GenSPResolveTypeXmlImpl {

	@XmlEnumValue("immediate")
	IMMEDIATE("immediate"),
	@XmlEnumValue("user")
	USER("user"),
	@XmlEnumValue("dependent")
	DEPENDENT("dependent"),
	@XmlEnumValue("generated")
	GENERATED("generated");

	private final String value;

	GenSPResolveTypeXmlImpl(String v) {
		value = v;
	}

	/** Returns the constant of a document value, or of a constant name such as the tool's own enums use. */
	public static GenSPResolveTypeXmlImpl fromValue(String v) {
		for (GenSPResolveTypeXmlImpl c : values()) {
			if (c.value.equals(v) || c.name().equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
