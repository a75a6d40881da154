/*
 * Wraps a port of a model and tells wire ports from transactional ones by whether a wire child is
 * present.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.component.model.PxPortStyleXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;

import org.w3c.dom.Element;

/**
 * A port of a model.
 */
public class PxPortXmlImpl extends PxObjectXmlImpl implements PxPortXml {
	/** Reads the given element. */
	public PxPortXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getDescription() {
		return text("description");
	}

	/** {@inheritDoc} */
	@Override
	public PortStyle getStyle() {
		// A port without a wire child counts as transactional even if it has no transactional
		// child either.
		return find("wire") != null ? PortStyle.wire : PortStyle.transactional;
	}

	/** {@inheritDoc} */
	@Override
	public PxPortStyleXml getPortStyle() {
		// This uses the same test as getStyle, so for an unchanged element the style and the port
		// style wrapper always agree.
		return find("wire") != null
				? readOne(PxWireXmlImpl::new, "wire")
				: readOne(PxTransactionalXmlImpl::new, "transactional");
	}

	/** {@inheritDoc} */
	@Override
	public PortAccessType getPortAccessType() {
		return valueOf(PortAccessType.class, text("access", "portAccessType"));
	}

	/** {@inheritDoc} */
	@Override
	public String getPortAccessHandle() {
		return text("access", "portAccessHandle");
	}
}
