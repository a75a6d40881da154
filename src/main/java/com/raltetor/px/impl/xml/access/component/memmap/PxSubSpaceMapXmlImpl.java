/*
 * Wraps a subspaceMap element placed directly under a memory map and adds an address specifier to
 * the base subspace map.
 */
package com.raltetor.px.impl.xml.access.component.memmap;

import com.raltetor.px.impl.xml.access.component.addressspace.PxAddressSpecifierXmlImpl;
import com.raltetor.px.xml.access.component.addressspace.PxAddressSpecifierXml;
import com.raltetor.px.xml.access.component.memmap.PxSubSpaceMapXml;

import org.w3c.dom.Element;

/**
 * A subspace map of a memory map.
 */
public class PxSubSpaceMapXmlImpl extends PxSubSpaceMapBaseXmlImpl implements PxSubSpaceMapXml {
	/** Reads the given element. */
	public PxSubSpaceMapXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxAddressSpecifierXml getAddressSpecifier() {
		// Like the bank's specifier, this one is built over this element itself, so it reads the
		// same element as this wrapper.
		return new PxAddressSpecifierXmlImpl(getElement());
	}
}
