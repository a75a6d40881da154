package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.xml.PxDataNode;

/**
 * A bus interface from which the interfaces of a channel are derived.
 */
public interface PxBusInterfaceTemplate extends PxBusInterface, PxDataNode {
	/** Returns the interfaces derived from the template. */
	PxBusInterface[] getDerivedInterfaces();

	/** Returns how many interfaces can still be derived. */
	int getRemainingCapacity();

	/** Returns the index of a derived interface. */
	int getIndex(PxBusInterface derivedInterface) throws PxDesignException;
}
