package com.raltetor.PlatformExpress.design;

import com.raltetor.px.xml.access.component.addressspace.PxAddressSpaceXml;

/**
 * An address space defined by a component.
 */
public interface PxComponentAddressSpace extends PxAddressSpace {
	/** Returns the name. */
	String getName();

	/** Returns the component that defines the space. */
	PxComponent getOwner();

	/** Returns the library description of the space. */
	PxAddressSpaceXml getStaticData();

	/** Returns the blocks mapped into the space. */
	PxAddressBlock[] getAddressBlocks(boolean clipped);
}
