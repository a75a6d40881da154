package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.common.PxLongConfigurableElement;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The base address of a memory block.
 */
public interface PxAddressSpecifierXml extends PxSpiritObject {
	/** Returns the base address. */
	PxLongConfigurableElement getBaseAddress();
}
