package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.px.tree.RangeNode;

/**
 * The internal view of an address space.
 */
public interface PxAddressSpaceII extends PxAddressSpace {
	/** Returns the memory map of the space. */
	RangeNode getMemoryMapNode();
}
