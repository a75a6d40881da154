package com.raltetor.PlatformExpressImpl.util;

import java.util.EventListener;

/**
 * Is told when a preference changes.
 */
public interface PxPreferenceChangeListener extends EventListener
{
	/** Called after the preference changed. */
	void preferenceChanged(PxPreferenceChangeEvent event);
}
