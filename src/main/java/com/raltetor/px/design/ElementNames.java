package com.raltetor.px.design;

/**
 * Names of the elements of component documents.
 */
public interface ElementNames {

	/** The child elements of a component in the document format without namespace, in schema order. */
	String[] COMPONENT_ELEMENT_ORDER = { "vendor", "library", "name", "version", "busInterfaces", "channels",
			"remapStates", "addressSpaces", "memoryMaps", "model", "componentGenerators", "choices", "fileSets",
			"whiteboxElements", "cpus", "otherClockDrivers", "description", "parameters", "vendorExtensions" };
}
