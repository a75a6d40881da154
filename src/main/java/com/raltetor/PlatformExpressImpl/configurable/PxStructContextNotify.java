package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;

/**
 * Told before and after a structured configuration value of an object changes.
 */
public interface PxStructContextNotify {
	/** Called before the structure with the given root element of the object changes. */
	void preStructureChange(PxStructureConfigurable configurable, XmlElementNS structure) throws Exception;

	/** Called after the structure with the given root element of the object has changed. */
	void postStructureChange(PxStructureConfigurable configurable, XmlElementNS structure) throws Exception;
}
