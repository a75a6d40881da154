package com.raltetor.px.xml.access.component.common;

import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The left and right bounds of a vector.
 */
public interface PxVectorXml extends PxSpiritObject {
	/** Returns the left bound. */
	PxIntegerConfigurableElement getLeft();

	/** Returns the right bound. */
	PxIntegerConfigurableElement getRight();
}
