package com.raltetor.PlatformExpress.design.tlm;

import com.raltetor.PlatformExpress.design.PxPort;
import java.math.BigInteger;

/**
 * A transactional port.
 */
public interface TLMPort extends PxPort {
	/** Returns the service of the port. */
	TLMPortService getPortService();

	/** Returns the access type, or null. */
	PortAccessType getPortAccessType();

	/** Returns the access handle, or null. */
	String getPortAccessHandle();

	/** Returns the largest number of connections, or null. */
	BigInteger getMaxConnections();

	/** Returns the smallest number of connections, or null. */
	BigInteger getMinConnections();

	/** Tells whether the port may map logical ports of any initiative. */
	boolean isAllLogicalInitiativesAllowed();
}
