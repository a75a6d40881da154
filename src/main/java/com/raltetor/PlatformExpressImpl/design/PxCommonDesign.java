package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpressII.design.PxDesignConfiguration;
import com.raltetor.PlatformExpressImpl.powerdomain.PxDesignPowerDomain;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDI;
import java.util.List;

/**
 * What a design and a design instance have in common.
 */
public interface PxCommonDesign {
	/** Returns the name shown to the user. */
	String getDisplayName();

	/** Returns the name along the design hierarchy. */
	String getHierarchicalName();

	/** Returns the project. */
	PxProject getProject();

	/** Returns the design at the top of the hierarchy. */
	PxDesign getRootDesign();

	/** Returns the subcomponent of the given instance name, or null. */
	PxComponent getSubComponent(String instanceName);

	/** Returns the persistent data. */
	PxDataNode getPersistentData();

	/** Returns the persistent data of the design. */
	PersistentDesignData getPersistentDesignData();

	/** Returns the configuration with which the design was read. */
	PxDesignConfiguration getDesignConfig();

	/** Returns the ad hoc connection of the given name, or null. */
	PxAdhocConnection getAdhocConnection(String name);

	/** Returns the ad hoc connections. */
	List<PxAdhocConnection> getAdhocConnections();

	/** Returns the nets formed by the ad hoc connections. */
	PxAdhocConnectionNets getAdhocConnectionsNets() throws PxDesignException;

	/** Returns the power domains of the design. */
	PxDesignPowerDomain[] getDesignPDs();

	/** Returns the power domain instances of the design. */
	PxPDI[] getDesignPDIs();

	/** Returns the power domain of the given name, or null. */
	PxDesignPowerDomain getDesignPD(String name);

	/** Returns the interconnections of the design. */
	PxInterconnectionsImpl getInterconnections();

	/** Tells whether a bus interface of a subcomponent is exported. */
	boolean isExported(PxBusInterface busInterface);

	/** Reads the interconnections of the design. */
	void initializeInterconnections() throws PxDesignException;

	/** Reads the ad hoc connections of the design. */
	void initAdhocConnections() throws PxDesignException;
}
