package com.raltetor.px.xml.access.common;

/**
 * A configurable value of floating point format.
 */
public interface PxDoubleConfigurableElement extends PxConfigurabilityDescriptor {
}
