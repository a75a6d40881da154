package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import java.util.Collection;

/**
 * A bus interface of a component.
 */
public interface PxBusInterface extends PxAbstractBusInterface, PxDesignObject, PxDesignPart {
	/** Returns the component that owns the interface. */
	PxComponent getOwner();

	/** Returns the identifier of the interface within its component. */
	String getId();

	/** Returns the identifier of the bus definition. */
	VLNVT getBusId();

	/** Returns the abstraction definition. */
	PxAbstractionDefinition getAbstractionDefinition() throws PxDesignException;

	/** Returns the library description of the interface. */
	PxBusInterfaceXml getStaticData();

	/** Returns the role code: 0 for a master, 1 for a slave, 2 for a system interface. */
	int getRole();

	/** Returns the group of a system interface. */
	String getSystemGroup();

	/** Tells whether the interface is a master. */
	boolean isMaster();

	/** Tells whether the interface is a slave. */
	boolean isSlave();

	/** Tells whether the interface is a system interface. */
	boolean isSystem();

	/** Tells whether the interface is a mirrored one. */
	boolean isMirror();

	/** Tells whether the interface is a mirrored master. */
	boolean isMasterMirror();

	/** Tells whether the interface is a mirrored slave. */
	boolean isSlaveMirror();

	/** Tells whether the interface is a mirrored system interface. */
	boolean isSystemMirror();

	/** Tells whether the interface is a monitor. */
	boolean isMonitor();

	/** Tells whether the interface is connected. */
	boolean isConnected();

	/** Returns the interface this one is connected to, or null. */
	PxBusInterface getConnectedBusInterface();

	/** Returns the channel this interface connects to, or null. */
	PxChannel getConnectingChannel();

	/** Returns the template this interface derives from, or null. */
	PxBusInterfaceTemplate getTemplate();

	/** Returns the interface one level down the hierarchy, or null. */
	PxBusInterface getInnerInterface();

	/** Returns the interface at the bottom of the hierarchy. */
	PxBusInterface getInnermostInterface();

	/** Returns the interface one level up the hierarchy, or null. */
	PxBusInterface getOuterInterface();

	/** Returns the interface at the top of the hierarchy. */
	PxBusInterface getOutermostInterface();

	/** Returns the interfaces bridged to this one. */
	PxBusInterface[] getBridges();

	/** Returns the address space of a master interface, or null. */
	PxComponentAddressSpace getAddressSpace();

	/** Returns the physical ports mapped on the interface. */
	Collection<PxPort> getConnectedPhysicalPorts();

	/** Returns the physical ports mapped to a logical port. */
	Collection<PxPort> getMappedSignals(String logicalPort);
}
