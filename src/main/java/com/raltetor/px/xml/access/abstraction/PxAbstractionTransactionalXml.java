package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.component.model.PxPortStyleXml;

/**
 * The transactional description of a logical port.
 */
public interface PxAbstractionTransactionalXml extends PxPortStyleXml {
	/** Returns the qualifier, or null. */
	PxTransactionalQualifierXml getQualifier();

	/** Returns the constraints on system interfaces. */
	PxTransactionalPortOnSystemXml[] getOnSystem();

	/** Returns the constraints on master interfaces, or null. */
	PxTransactionalPortXml getOnMaster();

	/** Returns the constraints on slave interfaces, or null. */
	PxTransactionalPortXml getOnSlave();
}
