/*
 * Lists the library object types that the platform itself adds; toString gives each type's root
 * element name, which identifiers then carry as their type string.
 */
package com.raltetor.PlatformExpress.common.identifier;

/**
 * The library object types that the platform adds to the SPIRIT ones; the text of each is its root element name.
 */
public enum PxObjectTypes
{
	DECODER("decoder"),
	PDI("pdi");

	private final String elementName;

	PxObjectTypes(String elementName)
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
