package com.raltetor.px.xml.access.component.busifc;

import com.raltetor.px.xml.access.component.common.PxFileSetRefGroupXml;

/**
 * The slave mode of a bus interface.
 */
public interface PxBusInterfaceRoleSlave extends PxBusInterfaceRoleXml {
	/** Returns the name of the memory map, or null. */
	String getMemoryMapRef();

	/** Returns the bridges to master interfaces. */
	PxBridgeRefXml[] getBridges();

	/** Returns the file set groups. */
	PxFileSetRefGroupXml[] getFileSetGroups();
}
