package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.design.PxBusInterface;

/**
 * Memory-map data that stands for the memory map of a slave interface.
 */
public interface MemoryMapSlave {

	/**
	 * Returns the slave interface.
	 */
	PxBusInterface getBusInterface();
}
