package com.raltetor.PlatformExpressImpl.project;

/**
 * Told about the changes of a project.
 */
public interface PxProjectChangeListener {
	/** Called with the changes of a project, in the order they happened. */
	void projectChanged(PxProjectEvent[] events);
}
