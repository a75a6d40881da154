/*
 * Builds VLNVT identifiers. The shortcut methods fill in the type string from SpiritObjectTypes
 * and pass the four name parts to the general method, which always creates a new VLNVTImpl.
 */
package com.raltetor.PlatformExpress.common.identifier;

import com.raltetor.px.impl.common.identifier.VLNVTImpl;

/**
 * Creates identifiers from their parts.
 */
public final class VLNVTFactory
{
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private VLNVTFactory()
	{
	}

	/** Returns the identifier of an object of the given type. */
	public static VLNVT getVLNVTIdentifier(String vendor, String library, String name, String version, String type)
	{
		return new VLNVTImpl(vendor, library, name, version, type);
	}

	/** Returns the identifier of a component. */
	public static VLNVT getComponentIdentifier(String vendor, String library, String name, String version)
	{
		return getVLNVTIdentifier(vendor, library, name, version, SpiritObjectTypes.COMPONENT.toString());
	}

	/** Returns the identifier of a bus definition. */
	public static VLNVT getBusDefinitionIdentifier(String vendor, String library, String name, String version)
	{
		return getVLNVTIdentifier(vendor, library, name, version, SpiritObjectTypes.BUS_DEFINITION.toString());
	}
}
