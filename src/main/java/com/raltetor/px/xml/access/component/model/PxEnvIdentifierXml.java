package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * An environment identifier (language:tool:vendor) of a view.
 */
public interface PxEnvIdentifierXml extends PxSpiritObject {
	/** Returns the tool part. */
	String getTool();
}
