/*
 * Lists the SPIRIT library object types; toString returns the local name of each root element, the
 * form VLNVTFactory passes as an identifier's type, e.g. COMPONENT gives "component".
 */
package com.raltetor.PlatformExpress.common.identifier;

/**
 * The library object types of the SPIRIT schema; the text of each is the local name of its root element.
 */
public enum SpiritObjectTypes
{
	BUS_DEFINITION("busDefinition"),
	ABSTRACTION_DEF("abstractionDefinition"),
	ABSTRACTOR("abstractor"),
	COMPONENT("component"),
	DESIGN("design"),
	GENERATOR_CHAIN("generatorChain"),
	PMD("pmd");

	private final String elementName;

	SpiritObjectTypes(String elementName)
	{
		this.elementName = elementName;
	}

	/** Returns the type string stored in identifiers and indexes. */
	@Override
	public String toString()
	{
		return elementName;
	}
}
