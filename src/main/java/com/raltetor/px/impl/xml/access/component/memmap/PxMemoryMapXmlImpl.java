/*
 * Wraps a memory map element and lists its blocks and memory remaps. readBlock chooses the
 * top-level block types, which differ from the nested ones because a top-level bank and a
 * top-level subspace map both also offer an address specifier.
 */
package com.raltetor.px.impl.xml.access.component.memmap;

import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.impl.xml.access.component.addressspace.PxAddressBlockXmlImpl;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBlockXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryMapXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryRemapXml;

import org.w3c.dom.Element;

/**
 * A memory map of a component.
 */
public class PxMemoryMapXmlImpl extends PxObjectXmlImpl implements PxMemoryMapXml {
	/** Reads the given element. */
	public PxMemoryMapXmlImpl(Element element) {
		super(element);
	}

	/** Returns the block of a memory map read from an addressBlock, bank or subspaceMap element. */
	static PxMemoryBlockXml readBlock(Element block) {
		if (isSpirit(block, "addressBlock"))
			return new PxAddressBlockXmlImpl(block);
		// Makes the same three-way choice as readBankedBlock, but a bank becomes
		// PxMemoryBankXmlImpl, which extends the nested bank type, and any other element becomes
		// PxSubSpaceMapXmlImpl.
		return isSpirit(block, "bank") ? new PxMemoryBankXmlImpl(block) : new PxSubSpaceMapXmlImpl(block);
	}

	/** {@inheritDoc} */
	@Override
	public PxMemoryBlockXml[] getMemoryBlocks() {
		return children(getElement(), "addressBlock", "bank", "subspaceMap").stream()
				.map(PxMemoryMapXmlImpl::readBlock)
				.toArray(PxMemoryBlockXml[]::new);
	}

	/** {@inheritDoc} */
	@Override
	public PxMemoryRemapXml[] getMemoryRemaps() {
		return read(PxMemoryRemapXml[]::new, PxMemoryRemapXmlImpl::new, "memoryRemap");
	}
}
