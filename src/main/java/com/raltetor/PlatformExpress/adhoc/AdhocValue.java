package com.raltetor.PlatformExpress.adhoc;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;

/**
 * A fixed value driven on bits of a port.
 */
public interface AdhocValue {
	/** Returns the driven port. */
	PxPort getPort();

	/** Returns the driven port. */
	PxPort getPin();

	/** Returns the first driven bit. */
	int getOffset();

	/** Returns the number of driven bits. */
	int getWidth();

	/** Returns the value. */
	String getValue();

	/** Removes the value. */
	void remove() throws PxDesignException;
}
