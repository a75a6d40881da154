/*
 * Maps the four wire port directions between their document spellings and Java constants. Each
 * constant stores its spelling, and fromValue resolves a string that matches either that spelling
 * or the constant name.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The direction of a wire port.
 */
@XmlType(name = "componentPortDirectionType")
@XmlEnum
public enum GenSPComponentPortDirectionTypeXmlImpl {

	@XmlEnumValue("in")
	IN("in"),
	@XmlEnumValue("out")
	OUT("out"),
	@XmlEnumValue("inout")
	INOUT("inout"),
	@XmlEnumValue("phantom")
	PHANTOM("phantom");

	private final String value;

	GenSPComponentPortDirectionTypeXmlImpl(String v) {
		value = v;
	}

	/** Returns the constant of a document value, or of a constant name such as the tool's own enums use. */
	public static GenSPComponentPortDirectionTypeXmlImpl fromValue(String v) {
		for (GenSPComponentPortDirectionTypeXmlImpl c : values()) {
			// Either kind of match is enough: "inout" and "INOUT" both give INOUT. "Inout" or null
			// matches no constant and reaches the exception, whose message is the input string.
			if (c.value.equals(v) || c.name().equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
