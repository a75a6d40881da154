package com.raltetor.PlatformExpress.design;

/**
 * A reference of an ad hoc connection to a port of the design itself.
 */
public interface PxExternalPortReference {
	/** Returns the name of the port. */
	String getName();

	/** Returns the left bound of the connected bits, or null for the whole port. */
	Integer getLeft();

	/** Returns the right bound of the connected bits, or null for the whole port. */
	Integer getRight();
}
