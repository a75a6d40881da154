package com.raltetor.px.xml.access.component.memmap;

import com.raltetor.px.xml.access.component.addressspace.PxAddressSpecifierXml;

/**
 * A bank of a memory map.
 */
public interface PxMemoryBankXml extends PxMemoryBankedBanksXml, PxMemoryBlockXml {
	/** Returns the base address of the bank. */
	PxAddressSpecifierXml getAddressSpecifier();
}
