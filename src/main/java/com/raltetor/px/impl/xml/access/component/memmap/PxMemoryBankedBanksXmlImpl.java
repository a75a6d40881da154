/*
 * Wraps a bank nested in another bank and lists its blocks, turning each addressBlock, bank or
 * subspaceMap child into a block type through readBankedBlock. Nested banks become further
 * instances of this class, so the block tree can be walked to any depth.
 */
package com.raltetor.px.impl.xml.access.component.memmap;

import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.impl.xml.access.component.addressspace.PxAddressBlockBaseXmlImpl;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBankedBanksXml;
import com.raltetor.px.xml.access.component.memmap.PxTypedMemoryBlock;

import org.w3c.dom.Element;

/**
 * A bank within a bank.
 */
public class PxMemoryBankedBanksXmlImpl extends PxObjectXmlImpl implements PxMemoryBankedBanksXml {
	/** Reads the given element. */
	public PxMemoryBankedBanksXmlImpl(Element element) {
		super(element);
	}

	/** Returns the block of a bank read from an addressBlock, bank or subspaceMap element. */
	static PxTypedMemoryBlock readBankedBlock(Element block) {
		if (isSpirit(block, "addressBlock"))
			return new PxAddressBlockBaseXmlImpl(block);
		// Anything that is neither an addressBlock nor a bank gets the subspace map wrapper, so
		// passing any other element also yields a PxSubSpaceMapBaseXmlImpl.
		return isSpirit(block, "bank") ? new PxMemoryBankedBanksXmlImpl(block) : new PxSubSpaceMapBaseXmlImpl(block);
	}

	/** {@inheritDoc} */
	@Override
	public MemoryBlockType getType() {
		return MemoryBlockType.Bank;
	}

	/** {@inheritDoc} */
	@Override
	public BankAllignment getBankAllignment() {
		return valueOf(BankAllignment.class, attribute("bankAlignment"));
	}

	/** {@inheritDoc} */
	@Override
	public PxTypedMemoryBlock[] getBlocks() {
		return children(getElement(), "addressBlock", "bank", "subspaceMap").stream()
				.map(PxMemoryBankedBanksXmlImpl::readBankedBlock)
				.toArray(PxTypedMemoryBlock[]::new);
	}
}
