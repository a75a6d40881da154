package com.raltetor.px.xml.access.component.busifc;

/**
 * The mirrored system mode of a bus interface.
 */
public interface PxBusInterfaceRoleMirrorSystem extends PxBusInterfaceRoleXml {
	/** Returns the group. */
	String getGroup();
}
