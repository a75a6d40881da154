package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.component.memmap.PxMemoryBlockXml;

/**
 * An address block of a memory map.
 */
public interface PxAddressBlockXml extends PxAddressBlockBaseXml, PxMemoryBlockXml {
	/** Returns the base address of the block. */
	PxAddressSpecifierXml getAddressSpecifier();
}
