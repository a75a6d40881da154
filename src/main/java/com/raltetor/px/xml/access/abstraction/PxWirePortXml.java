package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.model.PxWireXml;

/**
 * The constraints of a wire logical port in one interface mode.
 */
public interface PxWirePortXml extends PxSpiritObject {
	/** Returns the presence, or null. */
	PxTransactionalPortXml.Presence getPresence();

	/** Returns the width, or 0 when not given. */
	int getWidth();

	/** Returns the direction, or null. */
	PxWireXml.Direction getDirection();
}
