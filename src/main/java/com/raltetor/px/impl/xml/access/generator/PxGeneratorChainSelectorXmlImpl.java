/*
 * Wraps a generator chain selector and reads the generator chain it refers to, its group selector
 * and its unique flag.
 */
package com.raltetor.px.impl.xml.access.generator;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.generator.PxChainGroupSelectorXml;
import com.raltetor.px.xml.access.generator.PxGeneratorChainSelectorXml;

import org.w3c.dom.Element;

/**
 * A generator chain selector.
 */
public class PxGeneratorChainSelectorXmlImpl extends PxSpiritObjectImpl implements PxGeneratorChainSelectorXml {
	/** Reads the given element. */
	public PxGeneratorChainSelectorXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public VLNVT getGeneratorChainRef() {
		// The GENERATOR_CHAIN type name is passed along with the element name, so the reference
		// helper builds the VLNVT with that object type.
		return reference(SpiritObjectTypes.GENERATOR_CHAIN.toString(), "generatorChainRef");
	}

	/** {@inheritDoc} */
	@Override
	public PxChainGroupSelectorXml getGroupSelector() {
		return readOne(PxChainGroupSelectorXmlImpl::new, "groupSelector");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isUnique() {
		// Only the exact attribute text "true" counts; an absent attribute gives false.
		return "true".equals(attribute("unique"));
	}
}
