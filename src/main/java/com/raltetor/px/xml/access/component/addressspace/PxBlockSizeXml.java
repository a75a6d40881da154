package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.common.PxLongConfigurableElement;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The range and width of an address space or block.
 */
public interface PxBlockSizeXml extends PxSpiritObject {
	/** Returns the range. */
	PxLongConfigurableElement getRange();

	/** Returns the width. */
	PxIntegerConfigurableElement getWidth();
}
