package com.raltetor.px.xml.access.component.busifc;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

/**
 * The mirrored slave mode of a bus interface.
 */
public interface PxBusInterfaceRoleMirrorSlave extends PxBusInterfaceRoleXml {
	/** Returns the base addresses, one per remap state. */
	PxRemapAddress[] getRemapAddresses();

	/** Returns the range, or null. */
	PxConfigurabilityDescriptor getRange();
}
