package com.raltetor.PlatformExpress.design;

/**
 * A reference of an ad hoc connection to a port of a subcomponent.
 */
public interface PxInternalPortReference extends PxExternalPortReference {
	/** Returns the instance name of the subcomponent. */
	String getComponentReference();

	/** Returns the port. */
	PxPort getPort();
}
