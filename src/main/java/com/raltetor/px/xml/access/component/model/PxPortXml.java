/*
 * Read access to a port of a model: getStyle says whether it is a wire or a transactional port,
 * and getPortStyle returns the matching description, so callers check the style before casting
 * that result.
 */
package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A port of a model.
 */
public interface PxPortXml extends PxObjectXml {
	/** Returns the description, or null. */
	String getDescription();

	/** Returns whether the port is a wire or a transactional port. */
	PortStyle getStyle();

	/** Returns the wire or transactional description (a PxWireXml or a PxTransactionalXml). */
	PxPortStyleXml getPortStyle();

	/** Returns the access type, or null. */
	PortAccessType getPortAccessType();

	/** Returns the access handle, or null. */
	String getPortAccessHandle();

	/** The styles of ports. */
	enum PortStyle {
		wire, transactional
	}

	/** How a port is accessed. */
	enum PortAccessType {
		ref, ptr
	}
}
