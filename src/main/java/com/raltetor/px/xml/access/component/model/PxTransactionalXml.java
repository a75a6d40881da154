package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.abstraction.PxServiceTypeXml;

import java.math.BigInteger;

/**
 * The transactional description of a port.
 */
public interface PxTransactionalXml extends PxPortStyleXml {
	/** Returns the service. */
	PxServiceTypeXml getService();

	/** Returns the maximum number of connections, or null. */
	BigInteger getMaxConnections();

	/** Returns the minimum number of connections, or null. */
	BigInteger getMinConnections();

	/** Returns true if the port may be mapped to logical ports of any initiative. */
	boolean isAllLogicalInitiativesAllowed();
}
