/*
 * Read access to the mode of a bus interface, given by getRole as one of seven fixed enum
 * constants.
 */
package com.raltetor.px.xml.access.component.busifc;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The interface mode of a bus interface.
 */
public interface PxBusInterfaceRoleXml extends PxSpiritObject {
	/** Returns the mode. */
	InterfaceRole getRole();

	/** The interface modes. */
	enum InterfaceRole {
		master, slave, system, mirroredMaster, mirroredSlave, mirroredSystem, monitor
	}
}
