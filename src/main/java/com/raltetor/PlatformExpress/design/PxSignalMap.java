package com.raltetor.PlatformExpress.design;

/**
 * The map of a logical port of a bus onto a physical port of a component.
 */
public interface PxSignalMap {
	/** Returns the name of the physical port. */
	String getComponentSignalName();

	/** Returns the name of the logical port. */
	String getBusSignalName();

	/** Returns the mapped bits of the physical port, or null. */
	PxVector getPhysicalVector();

	/** Returns the mapped bits of the logical port, or null. */
	PxVector getLogicalVector();
}
