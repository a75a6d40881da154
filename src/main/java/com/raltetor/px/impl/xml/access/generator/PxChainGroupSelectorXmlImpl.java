package com.raltetor.px.impl.xml.access.generator;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.generator.PxChainGroupSelectorXml;

import org.w3c.dom.Element;

/**
 * A group selector.
 */
public class PxChainGroupSelectorXmlImpl extends PxSpiritObjectImpl implements PxChainGroupSelectorXml {
	/** Reads the given element. */
	public PxChainGroupSelectorXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getNames() {
		return texts("name");
	}

	/** {@inheritDoc} */
	@Override
	public String getMultipleGroupSelectionOperation() {
		return attribute("multipleGroupSelectionOperator");
	}
}
