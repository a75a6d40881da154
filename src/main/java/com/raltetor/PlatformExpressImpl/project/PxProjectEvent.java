package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.project.PxProject;

/**
 * A change of a project.
 */
public interface PxProjectEvent {
	/** Returns the kind of change. */
	int getChangeType();

	/** Returns the project that changed. */
	PxProject getChangedProject();

	/** Returns the design of the project that the change is about, or null. */
	PxDesign getModifiedChild();
}
