package com.raltetor.PlatformExpress.configurable;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import java.util.List;
import java.util.Map;

/**
 * An object whose values can be configured.
 */
public interface PxConfigurable {
	/** Returns the configurable elements. */
	List<PxConfigurationElement> getConfigurationElements();

	/** Returns the element of the given identifier, or null. */
	PxConfigurationElement getConfigurationElement(String id);

	/** Returns the element of the given descriptor, or null. */
	PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor descriptor);

	/** Returns the descriptors by identifier. */
	Map<String, PxConfigurabilityDescriptor> getConfigIDMap();

	/** Returns the context in which the values are edited, or null. */
	PxConfigEditingContext getConfigEditor();
}
