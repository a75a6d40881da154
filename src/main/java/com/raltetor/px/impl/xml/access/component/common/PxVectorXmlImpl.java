/*
 * Reads a vector element's left and right bounds, each as an integer configurable element.
 */
package com.raltetor.px.impl.xml.access.component.common;

import com.raltetor.px.impl.xml.access.common.PxIntegerConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.component.common.PxVectorXml;

import org.w3c.dom.Element;

/**
 * A vector.
 */
public class PxVectorXmlImpl extends PxSpiritObjectImpl implements PxVectorXml {
	/** Reads the given element. */
	public PxVectorXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxIntegerConfigurableElement getLeft() {
		// Left and right are read independently, with no check between them. A vector written 7
		// down to 0 gives left 7 and right 0.
		return configurable(PxIntegerConfigurableElementImpl::new, "left");
	}

	/** {@inheritDoc} */
	@Override
	public PxIntegerConfigurableElement getRight() {
		return configurable(PxIntegerConfigurableElementImpl::new, "right");
	}
}
