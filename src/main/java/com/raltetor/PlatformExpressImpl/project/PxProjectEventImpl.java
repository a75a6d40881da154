/*
 * Immutable record of a project change: the kind of change as an integer code, the project, and
 * the design the change concerns when there is one.
 */
package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.project.PxProject;

/**
 * The event that occurs when something changes in a project.
 */
public class PxProjectEventImpl implements PxProjectEvent {

	private final int changeType;

	private final PxProject changedProject;

	private final PxDesign modifiedChild;

	/**
	 * Creates the event of a change of the project itself.
	 */
	public PxProjectEventImpl(int changeType, PxProject changedProject) {
		// A change of the project itself concerns no design, so the design is left null and
		// getModifiedChild returns null.
		this(changeType, changedProject, null);
	}

	/**
	 * Creates the event of a change of a design of the project.
	 */
	public PxProjectEventImpl(int changeType, PxProject changedProject, PxDesign modifiedChild) {
		this.changeType = changeType;
		this.changedProject = changedProject;
		this.modifiedChild = modifiedChild;
	}

	@Override
	public int getChangeType() {
		return changeType;
	}

	@Override
	public PxProject getChangedProject() {
		return changedProject;
	}

	@Override
	public PxDesign getModifiedChild() {
		return modifiedChild;
	}
}
