/*
 * Reads an address block element. Its kind is fixed, its range and width are read from the same
 * element through a block size reader, and its registers come from its register children.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockBaseXml;
import com.raltetor.px.xml.access.component.addressspace.PxBlockSizeXml;
import com.raltetor.px.xml.access.component.addressspace.PxRegisterXml;

import org.w3c.dom.Element;

/**
 * An address block within a bank.
 */
public class PxAddressBlockBaseXmlImpl extends PxObjectXmlImpl implements PxAddressBlockBaseXml {
	/** Reads the given element. */
	public PxAddressBlockBaseXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public MemoryBlockType getType() {
		// Always Address; the element is never inspected to choose another MemoryBlockType.
		return MemoryBlockType.Address;
	}

	/** {@inheritDoc} */
	@Override
	public PxBlockSizeXml getBlockSize() {
		// The block size reader gets this very element, not a child, because it looks for range
		// and width directly under whatever element it is given.
		return new PxBlockSizeXmlImpl(getElement());
	}

	/** {@inheritDoc} */
	@Override
	public PxRegisterXml[] getRegisters() {
		return read(PxRegisterXml[]::new, PxRegisterXmlImpl::new, "register");
	}
}
