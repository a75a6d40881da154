/*
 * Wraps a wireTypeDef element of a wire port and returns the text of its typeName child through
 * the inherited text helper.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.model.PxTypeDefXml;

import org.w3c.dom.Element;

/**
 * A type definition of a wire port.
 */
public class PxTypeDefXmlImpl extends PxSpiritObjectImpl implements PxTypeDefXml {
	/** Reads the given element. */
	public PxTypeDefXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getTypeName() {
		return text("typeName");
	}
}
