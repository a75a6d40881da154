package com.raltetor.px.xml.access.common;

/**
 * A name and configurable value pair (parameter or define).
 */
public interface PxNameValueXml extends PxSpiritObject {
	/** Returns the name. */
	String getName();

	/** Returns the configurable value. */
	PxConfigurabilityDescriptor getValue();
}
