package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.component.model.PxPortStyleXml;

/**
 * The wire description of a logical port.
 */
public interface PxAbstractionWireXml extends PxPortStyleXml {
	/** Returns the qualifier, or null. */
	PxWireQualifierXml getQualifier();

	/** Returns the constraints on system interfaces. */
	PxWirePortOnSystemXml[] getOnSystem();

	/** Returns the constraints on master interfaces, or null. */
	PxWirePortXml getOnMaster();

	/** Returns the constraints on slave interfaces, or null. */
	PxWirePortXml getOnSlave();
}
