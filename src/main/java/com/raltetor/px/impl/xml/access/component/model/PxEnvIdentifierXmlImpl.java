/*
 * Wraps an envIdentifier element of a view; getTool cuts the middle part out of the element's
 * text.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.model.PxEnvIdentifierXml;

import org.w3c.dom.Element;

/**
 * An environment identifier of a view.
 */
public class PxEnvIdentifierXmlImpl extends PxSpiritObjectImpl implements PxEnvIdentifierXml {
	/** Reads the given element. */
	public PxEnvIdentifierXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} The identifier is written language:tool:vendor; one without two colons is all tool. */
	@Override
	public String getTool() {
		String identifier = text(getElement());
		int first = identifier.indexOf(':');
		int last = identifier.lastIndexOf(':');
		// For "lang:tool:vend", first is 4 and last is 9, giving "tool". With one colon or none,
		// first equals last and the whole text is returned, colons included.
		return last > first ? identifier.substring(first + 1, last) : identifier;
	}
}
