package com.raltetor.PlatformExpress.adhoc;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;

/**
 * A connection of bits of an ad hoc port to bits of another port.
 */
public interface AdhocPortConnection {
	/** Returns the connected port. */
	PxPort getPin();

	/** Returns the first connected bit of the ad hoc port. */
	int getOffset();

	/** Returns the first connected bit of the other port. */
	int getPortOffset();

	/** Returns the number of connected bits. */
	int getWidth();

	/** Removes the connection. */
	void remove() throws PxDesignException;
}
