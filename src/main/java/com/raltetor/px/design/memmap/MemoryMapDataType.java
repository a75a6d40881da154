package com.raltetor.px.design.memmap;

/**
 * The kinds of data that the nodes of a memory map carry.
 */
public enum MemoryMapDataType {
	/** The address space of a component. */
	ADDRESS_SPACE,
	/** The address space of a channel. */
	CHANNEL,
	/** The composite address space of a channel. */
	COMPOSITE,
	/** The memory map of a slave interface. */
	SLAVE,
	/** A base address of a remap state. */
	BASE_ADDRESS,
	/** The range that base addresses are placed in. */
	BASE_ADDRESS_RANGE,
	/** A memory bank or a choice of banks. */
	BANK,
	/** An address block. */
	ADDRESS_BLOCK,
	/** A subspace map, which maps the address space of a master interface. */
	SUBSPACE_MAP
}
