/*
 * Reads an address space element. Range and width come through a block size reader on the same
 * element, address unit bits as an integer configurable value, and executable images from
 * executableImage children. Each getter builds its reader on demand from the element kept by the
 * superclass.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.impl.xml.access.common.PxIntegerConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.component.addressspace.PxAddressSpaceXml;
import com.raltetor.px.xml.access.component.addressspace.PxBlockSizeXml;
import com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml;

import org.w3c.dom.Element;

/**
 * An address space of a component.
 */
public class PxAddressSpaceXmlImpl extends PxObjectXmlImpl implements PxAddressSpaceXml {
	/** Reads the given element. */
	public PxAddressSpaceXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxBlockSizeXml getBlockSize() {
		// As in the address block, the block size reader is handed this element itself and finds
		// range and width beneath it.
		return new PxBlockSizeXmlImpl(getElement());
	}

	/** {@inheritDoc} */
	@Override
	public PxIntegerConfigurableElement getAddressUnitBits() {
		// addressUnitBits is read as an integer configurable element, unlike range, which the
		// block size reader reads as a long.
		return configurable(PxIntegerConfigurableElementImpl::new, "addressUnitBits");
	}

	/** {@inheritDoc} */
	@Override
	public PxExecutableImageXml[] getExecutableImages() {
		// Only one name is passed rather than a container and item pair, so the images are looked
		// up by the executableImage name alone.
		return read(PxExecutableImageXml[]::new, PxExecutableImageXmlImpl::new, "executableImage");
	}
}
