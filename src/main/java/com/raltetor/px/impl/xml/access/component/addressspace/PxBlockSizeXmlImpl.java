/*
 * Reads the range and width children of the element it is given, which is the address space or
 * address block itself. Both callers pass their own element, so this reader has no element of its
 * own.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.impl.xml.access.common.PxIntegerConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxLongConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.common.PxLongConfigurableElement;
import com.raltetor.px.xml.access.component.addressspace.PxBlockSizeXml;

import org.w3c.dom.Element;

/**
 * The range and width children of an address space or address block.
 */
public class PxBlockSizeXmlImpl extends PxSpiritObjectImpl implements PxBlockSizeXml {
	/** Reads the range and width children of the given element. */
	public PxBlockSizeXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxLongConfigurableElement getRange() {
		// Range is read as a long configurable value, so a range of 4294967296, which does not fit
		// an int, can still be held.
		return configurable(PxLongConfigurableElementImpl::new, "range");
	}

	/** {@inheritDoc} */
	@Override
	public PxIntegerConfigurableElement getWidth() {
		// Width uses the narrower integer configurable type, just as addressUnitBits does.
		return configurable(PxIntegerConfigurableElementImpl::new, "width");
	}
}
