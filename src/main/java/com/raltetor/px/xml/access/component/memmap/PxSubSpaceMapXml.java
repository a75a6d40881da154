package com.raltetor.px.xml.access.component.memmap;

import com.raltetor.px.xml.access.component.addressspace.PxAddressSpecifierXml;

/**
 * A subspace map of a memory map.
 */
public interface PxSubSpaceMapXml extends PxSubSpaceMapBaseXml, PxMemoryBlockXml {
	/** Returns the base address of the map. */
	PxAddressSpecifierXml getAddressSpecifier();
}
