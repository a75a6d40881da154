package com.raltetor.px.xml.access.component.busifc;

/**
 * The monitor mode of a bus interface.
 */
public interface PxBusInterfaceRoleMonitor extends PxBusInterfaceRoleXml {
	/** Returns the mode of the monitored interfaces. */
	PxBusInterfaceRoleXml.InterfaceRole getBusInterfaceMode();

	/** Returns the group, or null. */
	String getGroup();
}
