package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * An abstraction definition document.
 */
public interface PxAbstractionDefinitionXml extends PxSpiritObject {
	/** Returns the logical ports. */
	PxAbstractionPortXml[] getPorts();
}
