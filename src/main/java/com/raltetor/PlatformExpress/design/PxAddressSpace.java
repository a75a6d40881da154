package com.raltetor.PlatformExpress.design;

/**
 * An address space seen through a bus interface.
 */
public interface PxAddressSpace {
	/** Returns the blocks of the space. */
	PxAddressBlock[] getAddressBlocks();

	/** Returns the range in addressable units. */
	long getRange();

	/** Returns the width of the data in bits. */
	int getWidth();

	/** Returns the number of bits in an addressable unit. */
	int getBitsInLAU();
}
