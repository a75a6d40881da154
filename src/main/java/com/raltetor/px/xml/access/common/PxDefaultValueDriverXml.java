package com.raltetor.px.xml.access.common;

/**
 * A driver holding a default value.
 */
public interface PxDefaultValueDriverXml extends PxDriverXml {
	/** Returns the default value. */
	PxConfigurabilityDescriptor getDefaultValue();
}
