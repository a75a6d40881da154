package com.raltetor.px.xml.access.common;

/**
 * A configurable long value.
 */
public interface PxLongConfigurableElement extends PxConfigurabilityDescriptor {
	/** Returns the default value as a long (0 when not a number). */
	long getLongValue();
}
