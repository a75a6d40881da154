/*
 * Maps the five range type names of the schema to enum constants, keeping each XML spelling in
 * value. fromValue scans the constants in declaration order and accepts either spelling: for
 * "unsigned int" the value test matches UNSIGNED_INT, and for "UNSIGNED_INT" the name test does.
 * Anything else, including null, throws IllegalArgumentException.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The numeric type that bounds a configurable value's range.
 */
@XmlType(name = "rangeTypeType")
@XmlEnum
public enum GenSPRangeTypeTypeXmlImpl {

	@XmlEnumValue("float")
	FLOAT("float"),
	@XmlEnumValue("int")
	INT("int"),
	@XmlEnumValue("unsigned int")
	UNSIGNED_INT("unsigned int"),
	@XmlEnumValue("long")
	LONG("long"),
	@XmlEnumValue("unsigned long")
	UNSIGNED_LONG("unsigned long");

	private final String value;

	GenSPRangeTypeTypeXmlImpl(String v) {
		value = v;
	}

	/** Returns the constant of a document value, or of a constant name such as the tool's own enums use. */
	public static GenSPRangeTypeTypeXmlImpl fromValue(String v) {
		for (GenSPRangeTypeTypeXmlImpl c : values()) {
			if (c.value.equals(v) || c.name().equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
