/*
 * Adds the group child text to the base mode reader for a mirrored system interface.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMirrorSystem;

import org.w3c.dom.Element;

/**
 * The mirrored system mode of a bus interface.
 */
public class PxBusInterfaceRoleMirrorSystemImpl extends PxBusInterfaceRoleXmlImpl implements PxBusInterfaceRoleMirrorSystem {
	/** Reads the given element. */
	public PxBusInterfaceRoleMirrorSystemImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getGroup() {
		// group is plain child text, read the same way as in the system and monitor modes.
		return text("group");
	}
}
