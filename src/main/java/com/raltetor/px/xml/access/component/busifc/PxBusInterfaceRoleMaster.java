package com.raltetor.px.xml.access.component.busifc;

/**
 * The master mode of a bus interface.
 */
public interface PxBusInterfaceRoleMaster extends PxBusInterfaceRoleXml {
	/** Returns the name of the address space, or null. */
	String getAddressSpaceRef();
}
