/*
 * Holds the fixed order of a SPIRIT component's child elements as prefixed schema names; the class
 * is only a holder of this constant and is never instantiated.
 */
package com.raltetor.PlatformExpressImpl.designData.xml.spirit;

/**
 * Names of the SPIRIT schema.
 */
public class SpiritSchemaNames {

	/**
	 * The private constructor keeps the class a pure holder of constants.
	 */
	private SpiritSchemaNames() {
	}

	/**
	 * The child elements of a SPIRIT component, in schema order.
	 */
	public static final String[] SPIRIT_COMPONENT_ELEMENT_ORDER = {
		"spirit:vendor",
		"spirit:library",
		"spirit:name",
		"spirit:version",
		"spirit:busInterfaces",
		"spirit:channels",
		"spirit:remapStates",
		"spirit:addressSpaces",
		"spirit:memoryMaps",
		"spirit:model",
		"spirit:componentGenerators",
		"spirit:choices",
		"spirit:fileSets",
		"spirit:whiteboxElements",
		"spirit:cpus",
		"spirit:otherClockDrivers",
		"spirit:description",
		"spirit:parameters",
		"spirit:vendorExtensions"
	};
}
