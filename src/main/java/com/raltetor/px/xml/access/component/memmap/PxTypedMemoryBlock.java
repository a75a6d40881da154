/*
 * Common base of the blocks of a memory map or bank; getType tells callers which of the three
 * kinds a block is.
 */
package com.raltetor.px.xml.access.component.memmap;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A block of a memory map or bank: an address block, a bank or a subspace map.
 */
public interface PxTypedMemoryBlock extends PxSpiritObject {
	/** Returns the kind of block. */
	MemoryBlockType getType();

	/** The kinds of memory blocks. */
	enum MemoryBlockType {
		Address, Bank, SubSpaceMap
	}
}
