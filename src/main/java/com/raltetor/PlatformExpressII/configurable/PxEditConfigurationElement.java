package com.raltetor.PlatformExpressII.configurable;

import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;

/**
 * A configurable value that can be changed.
 */
public interface PxEditConfigurationElement extends PxConfigurationElement {
	/** Stores a value. */
	void storeValue(String value);

	/** Resets the value to its default. */
	void resetValue();
}
