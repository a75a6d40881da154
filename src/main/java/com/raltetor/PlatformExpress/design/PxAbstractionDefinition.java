package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;

/**
 * An abstraction definition of a bus.
 */
public interface PxAbstractionDefinition {
	/** Returns the identifier. */
	VLNVT getId();

	/** Returns the identifier of the bus definition. */
	VLNVT getBusType();

	/** Returns the definition this one extends, or null. */
	PxAbstractionDefinition getExtends() throws PxDesignException;

	/** Returns the bus definition. */
	PxBusDefinition getBusDefinition() throws PxDesignException;

	/** Returns the logical ports. */
	PxLogicalPort[] getLogicalPorts();

	/** Returns the logical port of the given name, or null. */
	PxLogicalPort getLogicalPort(String name);

	/** Tells whether the bus is addressable. */
	boolean isAddressable();
}
