package com.raltetor.px.xml.access.component.memmap;

import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A memory remap: the blocks of a memory map in one remap state.
 */
public interface PxMemoryRemapXml extends PxObjectXml {
	/** Returns the remap state. */
	String getState();
}
