package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxDesignObject;

/**
 * A change of a design.
 */
public interface PxDesignEvent {
	/** Returns the kind of change. */
	int getChangeType();

	/** Returns the changed object. */
	PxDesignObject getChangedObject();

	/** Returns the added object, or null. */
	PxDesignObject getAddedChild();
}
