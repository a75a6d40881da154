package com.raltetor.PlatformExpressImpl.util;

/**
 * Tells that the value of a preference changed.
 */
public interface PxPreferenceChangeEvent
{
	/** Returns the preference that changed. */
	PxPreference getChangedPreference();

	/** Returns the value carried by the event, if any. */
	String getValue();
}
