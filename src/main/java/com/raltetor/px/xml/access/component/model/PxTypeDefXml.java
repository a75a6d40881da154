package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A type definition of a wire port.
 */
public interface PxTypeDefXml extends PxSpiritObject {
	/** Returns the type name, or null. */
	String getTypeName();
}
