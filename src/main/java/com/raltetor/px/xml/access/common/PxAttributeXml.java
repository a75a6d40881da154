package com.raltetor.px.xml.access.common;

/**
 * An attribute of an IP-XACT element.
 */
public interface PxAttributeXml extends PxSpiritObject {
	/** Returns the local name of the attribute. */
	String getName();

	/** Returns the value of the attribute. */
	String getValue();
}
