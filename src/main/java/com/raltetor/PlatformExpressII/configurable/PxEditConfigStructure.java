package com.raltetor.PlatformExpressII.configurable;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;

/**
 * Structured configuration data that can be changed.
 */
public interface PxEditConfigStructure {
	/** Returns the structured data of an element for editing, created when asked. */
	XmlEditElementNS editStructure(String element, String namespace, String prefix, boolean create) throws PxConfigurationException;

	/** Removes the structured data of an element. */
	boolean removeStructure(String element, String namespace);

	/** Returns the structured data of an element, or null. */
	XmlElementNS getPersistentData(String element, String namespace);

	/** Adds structured data. */
	boolean addStructureData(XmlElementNS data);
}
