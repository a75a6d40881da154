package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.project.PxProject;

/**
 * An object of a design: a component, a bus interface, a channel or a connection.
 */
public interface PxDesignObject {
	/** Returns the name shown to the user. */
	String getDisplayName();

	/** Returns the instance name. */
	String getInstanceName();

	/** Returns the name of the object along the design hierarchy. */
	String getHierarchicalName();

	/** Returns the component instance that holds this object, or null at the top. */
	PxComponent getParentInstance();

	/** Returns the nearest design that holds this object. */
	PxDesign getOwnerDesign();

	/** Returns the design at the top of the hierarchy. */
	PxDesign getRootDesign();

	/** Returns the project of the design. */
	PxProject getProject();
}
