package com.raltetor.px.xml.access.common;

/**
 * A configurable value of boolean format.
 */
public interface PxBoolConfigurableElement extends PxConfigurabilityDescriptor {
}
