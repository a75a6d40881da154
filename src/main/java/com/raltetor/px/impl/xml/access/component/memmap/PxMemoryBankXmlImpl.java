/*
 * Wraps a bank element of a memory map and adds an address specifier to what the nested-bank type
 * already reads.
 */
package com.raltetor.px.impl.xml.access.component.memmap;

import com.raltetor.px.impl.xml.access.component.addressspace.PxAddressSpecifierXmlImpl;
import com.raltetor.px.xml.access.component.addressspace.PxAddressSpecifierXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBankXml;

import org.w3c.dom.Element;

/**
 * A bank of a memory map.
 */
public class PxMemoryBankXmlImpl extends PxMemoryBankedBanksXmlImpl implements PxMemoryBankXml {
	/** Reads the given element. */
	public PxMemoryBankXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxAddressSpecifierXml getAddressSpecifier() {
		// The specifier is built over this same element, not a child, so it reads the same element
		// that the bank reads.
		return new PxAddressSpecifierXmlImpl(getElement());
	}
}
