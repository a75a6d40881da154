package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxAbstractionDefinition;
import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.px.design.CompositeAddressSpace;

/**
 * The internal view of a channel with its logical ports.
 */
public interface PxChannel2 extends PxChannel {
	/** Returns the name shown to the user. */
	String getDisplayName();

	/** Returns the instance name. */
	String getInstanceName();

	/** Returns the design. */
	PxDesign getDesign();

	/** Returns the library file of the channel. */
	String getObjectLocation();

	/** Returns the library that holds the channel. */
	String getLibraryLocation();

	/** Returns the abstraction definition of the channel. */
	PxAbstractionDefinition getAbstractionDefinition() throws PxDesignException;

	/** Returns the logical ports. */
	PxLogicalPort[] getLogicalPins();

	/** Returns the logical port of the given name, or null. */
	PxLogicalPort getLogicalPin(String name);

	/** Returns the connected bus interfaces. */
	PxBusInterface[] getConnectedBusInterfaces();

	/** Returns the connected master interfaces. */
	PxBusInterface[] getConnectedMasters();

	/** Connects a bus interface. */
	void addBusInterface(PxBusInterface busInterface);

	/** Disconnects a bus interface. */
	void removeBusInterface(PxBusInterface busInterface);

	/** Returns how many masters can connect, 0 for any. */
	int getMasterCapacity();

	/** Returns how many slaves can connect, 0 for any. */
	int getSlaveCapacity();

	/** Returns the physical address space of the channel. */
	PxAddressSpace getPhysicalAddressSpace();

	/** Returns the address space composed of the connected spaces. */
	CompositeAddressSpace getCompositeSpace();
}
