package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpress.project.PxDesignDirectory;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A design: the top component with its subcomponents and connections.
 */
public interface PxDesign extends PxComponent {
	/** Returns the directories of the design. */
	PxDesignDirectory getDesignDirectory();

	/** Returns the settings of the design. */
	PxDesignSettings getDesignSettings();

	/** Returns the ad hoc connections. */
	List<PxAdhocConnection> getAdhocConnections();

	/** Creates an ad hoc connection of the given name. */
	PxAdhocConnection createAdhocConnection(String name) throws PxDesignException;

	/** Returns the structured data of an element of a component for editing, created when asked. */
	XmlEditElementNS editStructure(PxComponent component, String element, String namespace, String prefix, boolean create) throws PxConfigurationException;

	/** Returns the names of the structured data that a configurable part contributes to the design. */
	Collection<XmlQName> getDataContributions(PxStructureConfigurable configurable);

	/** Tells whether a bus interface of a subcomponent is exported. */
	boolean isExported(PxBusInterface busInterface);

	/** Adds a subcomponent of the given type, with the given configurable values or none. */
	PxComponent addComponent(VLNVT identifier, String instanceName, Map<String, String> configuration) throws PxDesignException;

	/** Removes a subcomponent. */
	void remove(PxComponent component) throws PxDesignException;
}
