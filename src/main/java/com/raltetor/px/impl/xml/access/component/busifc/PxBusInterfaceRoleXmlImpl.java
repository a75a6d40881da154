/*
 * Reads the mode element of a bus interface. The static read picks the subclass from the element's
 * local name, and every subclass inherits getRole from here.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleXml;

import org.w3c.dom.Element;

/**
 * The interface mode of a bus interface, read from its mode element (master, slave, ...).
 */
public class PxBusInterfaceRoleXmlImpl extends PxSpiritObjectImpl implements PxBusInterfaceRoleXml {
	/** Reads the given element. */
	public PxBusInterfaceRoleXmlImpl(Element element) {
		super(element);
	}

	/** Returns the interface mode read from a mode element, typed by the mode. */
	public static PxBusInterfaceRoleXml read(Element mode) {
		// getLocalName ignores the prefix, so spirit:slave and slave both match. A node whose
		// local name is null would make the switch throw a NullPointerException.
		switch (mode.getLocalName()) {
			case "master":
				return new PxBusInterfaceRoleMasterImpl(mode);
			case "slave":
				return new PxBusInterfaceRoleSlaveImpl(mode);
			case "system":
				return new PxBusInterfaceRoleSystemImpl(mode);
			case "mirroredSlave":
				return new PxBusInterfaceRoleMirrorSlaveImpl(mode);
			case "mirroredSystem":
				return new PxBusInterfaceRoleMirrorSystemImpl(mode);
			case "monitor":
				return new PxBusInterfaceRoleMonitorImpl(mode);
			// Any other name, including mirroredMaster, which PxBusInterfaceXmlImpl also searches
			// for, gets this base reader, whose only own method is getRole.
			default:
				return new PxBusInterfaceRoleXmlImpl(mode);
		}
	}

	/** {@inheritDoc} */
	@Override
	public InterfaceRole getRole() {
		// The role comes from the element's local name, not from the subclass, so even a base
		// reader reports the mode element it was built from.
		return valueOf(InterfaceRole.class, getElement().getLocalName());
	}
}
