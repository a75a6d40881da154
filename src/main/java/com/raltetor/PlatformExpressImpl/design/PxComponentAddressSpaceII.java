package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.px.tree.RangeNode;

/**
 * The internal view of a component address space.
 */
public interface PxComponentAddressSpaceII extends PxComponentAddressSpace {
	/** Returns the executable images of the space. */
	PxExecutableImageII[] getExecutableImages();

	/** Returns the memory map of the space. */
	RangeNode getMemoryMapNode();
}
