package com.raltetor.PlatformExpressImpl.project;

/**
 * Told when the library data of a project changed.
 */
public interface PxUpdateListener {
	/** Called after the given object was updated. */
	void updated(Object object);
}
