package com.raltetor.PlatformExpress.configurable;

import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;

/**
 * A configurable object with structured (XML) values.
 */
public interface PxStructureConfigurable extends PxConfigurable {
	/** Returns the structured data of the given element, or null. */
	XmlElementNS getPersistentData(String element, String namespace);
}
