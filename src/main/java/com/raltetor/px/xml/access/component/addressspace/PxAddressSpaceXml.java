package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * An address space of a component.
 */
public interface PxAddressSpaceXml extends PxObjectXml {
	/** Returns the range and width of the space. */
	PxBlockSizeXml getBlockSize();

	/** Returns the number of bits of an addressable unit, or null when the space does not give it. */
	PxIntegerConfigurableElement getAddressUnitBits();

	/** Returns the executable images. */
	PxExecutableImageXml[] getExecutableImages();
}
