/*
 * Reads a bridge element of a slave interface: the master interface it names, and whether it is
 * opaque.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.busifc.PxBridgeRefXml;

import org.w3c.dom.Element;

/**
 * A bridge of a slave interface.
 */
public class PxBridgeRefXmlImpl extends PxSpiritObjectImpl implements PxBridgeRefXml {
	/** Reads the given element. */
	public PxBridgeRefXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getMasterRef() {
		return attribute("masterRef");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isOpaque() {
		// Only the exact text true counts, so True, 1 or any other value gives false. The
		// constant-first equals cannot throw when the attribute value is null.
		return "true".equals(attribute("opaque"));
	}
}
