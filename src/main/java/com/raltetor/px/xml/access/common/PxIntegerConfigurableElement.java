package com.raltetor.px.xml.access.common;

/**
 * A configurable integer value.
 */
public interface PxIntegerConfigurableElement extends PxConfigurabilityDescriptor {
	/** Returns the default value as an int (0 when not a number). */
	int getIntValue();
}
