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

	/** {@inheritDoc} The identifier is written language:tool:vendor. */
	@Override
	public String getTool() {
		String[] parts = text(getElement()).split(":", -1);
		return parts.length > 1 ? parts[1] : null;
	}
}
