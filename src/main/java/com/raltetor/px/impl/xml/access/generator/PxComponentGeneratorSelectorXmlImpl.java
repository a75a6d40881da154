/*
 * Wraps a component generator selector; the only content read here is its groupSelector child,
 * wrapped as a PxChainGroupSelectorXmlImpl that supplies the group names and the operator joining
 * them.
 */
package com.raltetor.px.impl.xml.access.generator;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.generator.PxChainGroupSelectorXml;
import com.raltetor.px.xml.access.generator.PxComponentGeneratorSelectorXml;

import org.w3c.dom.Element;

/**
 * A component generator selector.
 */
public class PxComponentGeneratorSelectorXmlImpl extends PxSpiritObjectImpl implements PxComponentGeneratorSelectorXml {
	/** Reads the given element. */
	public PxComponentGeneratorSelectorXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxChainGroupSelectorXml getGroupSelector() {
		return readOne(PxChainGroupSelectorXmlImpl::new, "groupSelector");
	}
}
