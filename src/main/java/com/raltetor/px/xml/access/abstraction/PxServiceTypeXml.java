/*
 * Declares a transactional port's service: its initiative, which may be null, and its type names.
 */
package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The service of a transactional port: its initiative and type names.
 */
public interface PxServiceTypeXml extends PxSpiritObject {
	/** Returns the initiative, or null. */
	Initiative getInitiative();

	/** Returns the type names. */
	PxTypeNameXml[] getTypeNames();

	/** Whether a port requires or provides the service. */
	enum Initiative {
		requires, provides, both, phantom
	}
}
