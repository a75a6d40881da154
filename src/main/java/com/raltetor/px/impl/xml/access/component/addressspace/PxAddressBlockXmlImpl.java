/*
 * Extends the address block reader with a base address by wrapping the same element in a
 * PxAddressSpecifierXmlImpl, which reads its baseAddress child.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockXml;
import com.raltetor.px.xml.access.component.addressspace.PxAddressSpecifierXml;

import org.w3c.dom.Element;

/**
 * An address block of a memory map.
 */
public class PxAddressBlockXmlImpl extends PxAddressBlockBaseXmlImpl implements PxAddressBlockXml {
	/** Reads the given element. */
	public PxAddressBlockXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxAddressSpecifierXml getAddressSpecifier() {
		// A new specifier over getElement() is made on every call, so nothing is cached between
		// calls.
		return new PxAddressSpecifierXmlImpl(getElement());
	}
}
