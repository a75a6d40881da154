package com.raltetor.PlatformExpress.design;

import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockXml;

/**
 * A block of an address space.
 */
public interface PxAddressBlock {
	/** Returns the component of the block. */
	PxComponent getOwner();

	/** Returns the bus interface through which the block is seen. */
	PxBusInterface getBusInterface();

	/** Returns the address space of the block. */
	PxAddressSpace getAddressSpace();

	/** Returns the start address. */
	long getAddress();

	/** Returns the number of addressable units. */
	long getHeight();

	/** Returns the width in bits. */
	int getWidth();

	/** Returns the bit position of the block within the data. */
	int getBitPosition();

	/** Returns the block before clipping to the space. */
	PxAddressBlock getUnclippedAddressBlock();

	/** Returns the library description of the block. */
	PxAddressBlockXml getStaticData();
}
