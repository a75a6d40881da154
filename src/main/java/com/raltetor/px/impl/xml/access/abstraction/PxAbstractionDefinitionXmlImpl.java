/*
 * Wraps an abstractionDefinition DOM element and reads its logical ports when asked. getPorts
 * gives read an array constructor, an element constructor and the child path ports then port, so
 * each port element found becomes a PxAbstractionPortXmlImpl.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxAbstractionDefinitionXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractionPortXml;

import org.w3c.dom.Element;

/**
 * An abstraction definition document.
 */
public class PxAbstractionDefinitionXmlImpl extends PxSpiritObjectImpl implements PxAbstractionDefinitionXml {
	/** Reads the given abstractionDefinition element. */
	public PxAbstractionDefinitionXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxAbstractionPortXml[] getPorts() {
		return read(PxAbstractionPortXml[]::new, PxAbstractionPortXmlImpl::new, "ports", "port");
	}
}
