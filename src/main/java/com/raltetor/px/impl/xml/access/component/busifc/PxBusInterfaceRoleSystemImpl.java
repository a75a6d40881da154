/*
 * Adds the group child text to the base mode reader for a system interface.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleSystem;

import org.w3c.dom.Element;

/**
 * The system mode of a bus interface.
 */
public class PxBusInterfaceRoleSystemImpl extends PxBusInterfaceRoleXmlImpl implements PxBusInterfaceRoleSystem {
	/** Reads the given element. */
	public PxBusInterfaceRoleSystemImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getGroup() {
		// group is read as plain child text.
		return text("group");
	}
}
