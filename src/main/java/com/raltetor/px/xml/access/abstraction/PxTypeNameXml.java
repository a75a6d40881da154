package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A type name of a service.
 */
public interface PxTypeNameXml extends PxSpiritObject {
	/** Returns the type name. */
	String getValue();

	/** Returns true if the type is implicit. */
	boolean isImplicit();
}
