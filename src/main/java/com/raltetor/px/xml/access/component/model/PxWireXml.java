/*
 * Read access to the wire form of a port description, one of the two results
 * PxPortXml.getPortStyle gives: its direction, optional bit vector, type definitions, optional
 * driver and synthesis constraint sets.
 */
package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxDriverXml;
import com.raltetor.px.xml.access.component.common.PxVectorXml;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;

/**
 * The wire description of a port.
 */
public interface PxWireXml extends PxPortStyleXml {
	/** Returns the direction. */
	Direction getDirection();

	/** Returns the bits of the port, or null. */
	PxVectorXml getVector();

	/** Returns the type definitions. */
	PxTypeDefXml[] getWireTypeDefs();

	/** Returns the driver, or null. */
	PxDriverXml getDriver();

	/** Returns the constraint sets. */
	PxSynthesisSignalConstraint[] getConstraints();

	/** Returns true if the port may be mapped to logical ports of any direction. */
	boolean isAllLogicalDirectionsAllowed();

	/** The directions of wire ports. */
	enum Direction {
		/**
		 * The values getDirection may return.
		 */
		in, out, inout, phantom
	}
}
