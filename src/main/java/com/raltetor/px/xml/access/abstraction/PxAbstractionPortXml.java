package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.model.PxPortStyleXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;

/**
 * A logical port of an abstraction definition.
 */
public interface PxAbstractionPortXml extends PxSpiritObject {
	/** Returns the logical name. */
	String getLogicalName();

	/** Returns whether the port is a wire or a transactional port. */
	PxPortXml.PortStyle getPortStyleType();

	/** Returns the wire or transactional description (a PxAbstractionWireXml or a PxAbstractionTransactionalXml). */
	PxPortStyleXml getPortStyle();
}
