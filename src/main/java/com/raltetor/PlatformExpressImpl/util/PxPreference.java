package com.raltetor.PlatformExpressImpl.util;

import com.raltetor.PlatformExpress.xml.PxDataNode;

/**
 * A named user preference held in a preferences document.
 */
public interface PxPreference extends PxDataNode
{
	/** Returns the name of the preference. */
	String getName();

	/** Returns the value as text. */
	String getValue();

	/** Returns the value as a long; throws if it is not a number. */
	long getLong() throws RuntimeException;

	/** Returns the value as a boolean; throws if it is not one. */
	boolean getBoolean() throws RuntimeException;

	/** Sets the value and returns the previous one. */
	String setValue(String value);

	/** Registers a listener told when the value changes. */
	void addChangeListener(PxPreferenceChangeListener listener);

	/** Removes a listener. */
	void removeChangeListener(PxPreferenceChangeListener listener);
}
