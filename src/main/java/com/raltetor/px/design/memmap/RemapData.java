package com.raltetor.px.design.memmap;

/**
 * Memory-map data that belongs to a remap state of an interface.
 */
public interface RemapData {

	/**
	 * Returns the name of the remap state, or null for the default state.
	 */
	String getState();
}
