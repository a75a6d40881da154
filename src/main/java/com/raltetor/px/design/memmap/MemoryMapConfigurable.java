package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;

/**
 * Memory-map data whose place is set by a configurable value.
 */
public interface MemoryMapConfigurable {

	/**
	 * Returns the configuration element that sets the place of the data, or null.
	 *
	 * @param isInt whether the element is wanted as an integer value
	 */
	PxConfigurationElement getConfigurable(boolean isInt);
}
