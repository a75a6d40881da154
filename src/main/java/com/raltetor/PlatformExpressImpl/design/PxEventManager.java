package com.raltetor.PlatformExpressImpl.design;

/**
 * Manages the listeners of design changes.
 */
public interface PxEventManager {
	/** Adds a listener to the queue of the given type. */
	void addChangeListener(int type, PxDesignChangeListener listener);
}
