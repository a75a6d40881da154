/*
 * Reads a type name element: its own trimmed text and its implicit flag.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxTypeNameXml;

import org.w3c.dom.Element;

/**
 * A type name of a service.
 */
public class PxTypeNameXmlImpl extends PxSpiritObjectImpl implements PxTypeNameXml {
	/** Reads the given element. */
	public PxTypeNameXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getValue() {
		// Uses the text of this element itself, trimmed, including any text of its descendants.
		return text(getElement());
	}

	/** {@inheritDoc} */
	@Override
	public boolean isImplicit() {
		// The flag is true only for a SPIRIT-namespaced implicit attribute equal to "true"; an
		// absent attribute gives false.
		return "true".equals(attribute("implicit"));
	}
}
