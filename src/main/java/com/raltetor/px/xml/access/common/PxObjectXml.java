package com.raltetor.px.xml.access.common;

/**
 * An IP-XACT object identified by a name and an optional display name.
 */
public interface PxObjectXml extends PxSpiritObject {
	/** Returns the name. */
	String getName();

	/** Returns the display name, or null. */
	String getDisplayName();
}
