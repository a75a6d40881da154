/*
 * Reads a logical port of an abstraction definition, meaning its logicalName text and its style;
 * both style methods decide by whether find returns a wire child.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxAbstractionPortXml;
import com.raltetor.px.xml.access.component.model.PxPortStyleXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;

import org.w3c.dom.Element;

/**
 * A logical port of an abstraction definition.
 */
public class PxAbstractionPortXmlImpl extends PxSpiritObjectImpl implements PxAbstractionPortXml {
	/** Reads the given element. */
	public PxAbstractionPortXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getLogicalName() {
		return text("logicalName");
	}

	/** {@inheritDoc} */
	@Override
	public PxPortXml.PortStyle getPortStyleType() {
		// Whenever find returns null for wire, the port is reported transactional, whether or not
		// a transactional child exists; getPortStyle below makes the same test.
		return find("wire") != null ? PxPortXml.PortStyle.wire : PxPortXml.PortStyle.transactional;
	}

	/** {@inheritDoc} */
	@Override
	public PxPortStyleXml getPortStyle() {
		// The wire reader is used only when a wire child exists; otherwise readOne is asked for
		// the transactional child instead.
		return find("wire") != null
				? readOne(PxAbstractionWireXmlImpl::new, "wire")
				: readOne(PxAbstractionTransactionalXmlImpl::new, "transactional");
	}
}
