package com.raltetor.PlatformExpressII.design;

import com.raltetor.PlatformExpress.design.PxAddressBlock;
import com.raltetor.px.design.memmap.MemoryMapData;

/**
 * An address block with its memory map data.
 */
public interface PxAddressBlockII extends PxAddressBlock {
	/** Returns the memory map data of the block. */
	MemoryMapData<?> getData();
}
