/*
 * Reads a mirrored slave mode. Both the remap addresses and the range are looked up through its
 * baseAddresses child.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMirrorSlave;
import com.raltetor.px.xml.access.component.busifc.PxRemapAddress;

import org.w3c.dom.Element;

/**
 * The mirrored slave mode of a bus interface.
 */
public class PxBusInterfaceRoleMirrorSlaveImpl extends PxBusInterfaceRoleXmlImpl implements PxBusInterfaceRoleMirrorSlave {
	/** Reads the given element. */
	public PxBusInterfaceRoleMirrorSlaveImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxRemapAddress[] getRemapAddresses() {
		// Each remapAddress item becomes a PxRemapAddressImpl, which keeps that element's state
		// attribute alongside its value.
		return read(PxRemapAddress[]::new, PxRemapAddressImpl::new, "baseAddresses", "remapAddress");
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getRange() {
		// range shares the baseAddresses parent with the remap addresses, which is why both
		// getters pass that name first.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "baseAddresses", "range");
	}
}
