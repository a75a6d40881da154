package com.raltetor.PlatformExpressImpl.project.cache;

import com.raltetor.PlatformExpressImpl.project.PxProjectChangeListener;

/**
 * Data of a project collected from its design files and kept up to date.
 */
public interface Cache {
	/** Returns the handlers that fill the cache while the design files are read. */
	PxElementHandler[] getHandlers();

	/** Returns the listeners that keep the cache up to date with the project. */
	PxProjectChangeListener[] getProjectListeners();

	/** Empties the cache. */
	void clear();
}
