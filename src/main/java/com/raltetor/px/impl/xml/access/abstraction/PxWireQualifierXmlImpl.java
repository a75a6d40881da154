/*
 * Reads the four qualifier flags of a logical port, each from the text of a direct SPIRIT child.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxWireQualifierXml;

import org.w3c.dom.Element;

/**
 * The qualifier of a wire or transactional logical port.
 */
public class PxWireQualifierXmlImpl extends PxSpiritObjectImpl implements PxWireQualifierXml {
	/** Reads the given element. */
	public PxWireQualifierXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAddress() {
		// Each flag is true only when the child's trimmed text is exactly "true". An absent child,
		// "false", "TRUE" or "1" all give false, and the same holds for the other three flags.
		return isTrue("isAddress");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isData() {
		return isTrue("isData");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isClock() {
		return isTrue("isClock");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isReset() {
		return isTrue("isReset");
	}
}
