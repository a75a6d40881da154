/*
 * Wraps a memory block element so that its baseAddress child can be read as a long configurable
 * value. Address blocks build one over their own element on each request.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.impl.xml.access.common.PxLongConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxLongConfigurableElement;
import com.raltetor.px.xml.access.component.addressspace.PxAddressSpecifierXml;

import org.w3c.dom.Element;

/**
 * The baseAddress child of a memory block.
 */
public class PxAddressSpecifierXmlImpl extends PxSpiritObjectImpl implements PxAddressSpecifierXml {
	/** Reads the baseAddress child of the given element. */
	public PxAddressSpecifierXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxLongConfigurableElement getBaseAddress() {
		// A long configurable value can hold addresses above 2147483647, which an integer one
		// could not.
		return configurable(PxLongConfigurableElementImpl::new, "baseAddress");
	}
}
