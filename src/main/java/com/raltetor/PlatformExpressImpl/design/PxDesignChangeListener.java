package com.raltetor.PlatformExpressImpl.design;

/**
 * Listens to the changes of a design.
 */
public interface PxDesignChangeListener {
	/** Called after changes of the design. */
	void designChanged(PxDesignEvent[] events);
}
