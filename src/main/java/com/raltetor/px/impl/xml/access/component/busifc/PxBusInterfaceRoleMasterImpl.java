/*
 * Adds to the base mode reader the name of the address space that a master interface uses.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMaster;

import org.w3c.dom.Element;

/**
 * The master mode of a bus interface.
 */
public class PxBusInterfaceRoleMasterImpl extends PxBusInterfaceRoleXmlImpl implements PxBusInterfaceRoleMaster {
	/** Reads the given element. */
	public PxBusInterfaceRoleMasterImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getAddressSpaceRef() {
		// Both arguments are addressSpaceRef, the same form the slave mode uses for memoryMapRef.
		return attribute("addressSpaceRef", "addressSpaceRef");
	}
}
