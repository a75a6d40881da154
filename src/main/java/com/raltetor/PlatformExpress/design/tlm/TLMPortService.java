/*
 * Declares the service of a transactional port, which reports only its initiative: requires,
 * provides, both or phantom.
 */
package com.raltetor.PlatformExpress.design.tlm;

/**
 * The service of a transactional port.
 */
public interface TLMPortService {

	/**
	 * The initiative of a service: whether the port requires it, provides it, or both.
	 */
	enum Initiative {
		requires, provides, both, phantom
	}

	/** Returns the initiative of the service. */
	Initiative getInitiative();
}
