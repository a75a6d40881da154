package com.raltetor.px.xml.access.component.busifc;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

/**
 * The base address of a mirrored slave interface in one remap state.
 */
public interface PxRemapAddress extends PxConfigurabilityDescriptor {
	/** Returns the remap state, or null. */
	String getState();
}
