package com.raltetor.PlatformExpress.design;

/**
 * A bus interface from which the interfaces of a channel are derived.
 */
public interface PxBusInterfaceTemplate extends PxBusInterface {
	/** Returns the interfaces derived from the template. */
	PxBusInterface[] getDerivedInterfaces();

	/** Returns how many interfaces can still be derived. */
	int getRemainingCapacity();

	/** Returns the index of a derived interface. */
	int getIndex(PxBusInterface derivedInterface);
}
