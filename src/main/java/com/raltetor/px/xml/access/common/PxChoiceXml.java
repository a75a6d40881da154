package com.raltetor.px.xml.access.common;

/**
 * A named list of choices for configurable values.
 */
public interface PxChoiceXml extends PxSpiritObject {
	/** Returns the name of the choice list. */
	String getName();
}
