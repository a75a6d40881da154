package com.raltetor.PlatformExpress.common.identifier;

/**
 * Identifies a library object by vendor, library, name, version and type.
 */
public interface VLNVT
{
	/** Returns the vendor. */
	String getVendor();

	/** Returns the library. */
	String getLibrary();

	/** Returns the name. */
	String getName();

	/** Returns the version. */
	String getVersion();

	/** Returns the object type (see SpiritObjectTypes and PxObjectTypes). */
	String getType();
}
