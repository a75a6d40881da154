package com.raltetor.px.xml.access.component.busifc;

/**
 * The system mode of a bus interface.
 */
public interface PxBusInterfaceRoleSystem extends PxBusInterfaceRoleXml {
	/** Returns the group. */
	String getGroup();
}
