package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.xml.access.component.memmap.PxMemoryMapXml;

/**
 * The internal view of a bus interface.
 */
public interface PxBusInterfaceII extends PxBusInterface {
	/** Returns an identifier unique in the design. */
	String getUniqueIdentifier();

	/** Returns the properties of the interface. */
	PxProperty getProperties();

	/** Returns the channel the interface connects to, or null. */
	PxChannel2 getChannel();

	/** Returns the range of the interface. */
	long getRange();

	/** Returns the number of bits in an addressable unit. */
	int getBitsInLAU();

	/** Returns the memory map seen through the interface. */
	RangeNode getMemoryMap();

	/** Returns the library description of the memory map of the interface. */
	PxMemoryMapXml getMemoryMapData();

	/** Returns the slave interfaces bridged to this one. */
	PxBusInterface[] getBridgeSlaves(Boolean opaque, boolean recurse);

	/** Tells whether the interface must be connected. */
	boolean isConnectionRequired();

	/** Tells whether the interface is connected directly, without a channel. */
	boolean isDirectConnection();
}
