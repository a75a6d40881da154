package com.raltetor.px.xml.access.component.memmap;

import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A memory map of a component.
 */
public interface PxMemoryMapXml extends PxObjectXml {
	/** Returns the blocks of the map. */
	PxMemoryBlockXml[] getMemoryBlocks();

	/** Returns the remaps of the map. */
	PxMemoryRemapXml[] getMemoryRemaps();
}
