/*
 * Maps the five value formats between their document spellings and Java constants; fromValue
 * accepts either the spelling or the constant name.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The format of a configurable value.
 */
@XmlType(name = "formatType")
@XmlEnum
public enum GenSPFormatTypeXmlImpl {

	@XmlEnumValue("bitString")
	BITSTRING("bitString"),
	@XmlEnumValue("bool")
	BOOL("bool"),
	@XmlEnumValue("float")
	FLOAT("float"),
	@XmlEnumValue("long")
	LONG("long"),
	@XmlEnumValue("string")
	STRING("string");

	private final String value;

	GenSPFormatTypeXmlImpl(String v) {
		value = v;
	}

	/** Returns the constant of a document value, or of a constant name such as the tool's own enums use. */
	public static GenSPFormatTypeXmlImpl fromValue(String v) {
		for (GenSPFormatTypeXmlImpl c : values()) {
			// Spelling and constant name differ only in case here: "bitString" and "BITSTRING"
			// both give BITSTRING. "bitstring" matches neither and throws
			// IllegalArgumentException.
			if (c.value.equals(v) || c.name().equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
