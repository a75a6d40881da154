/*
 * Wraps a subspaceMap element inside a bank and reports the SubSpaceMap block type and the
 * masterRef attribute; the subspace map of a memory map extends it with an address specifier.
 */
package com.raltetor.px.impl.xml.access.component.memmap;

import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.component.memmap.PxSubSpaceMapBaseXml;

import org.w3c.dom.Element;

/**
 * A subspace map within a bank.
 */
public class PxSubSpaceMapBaseXmlImpl extends PxObjectXmlImpl implements PxSubSpaceMapBaseXml {
	/** Reads the given element. */
	public PxSubSpaceMapBaseXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public MemoryBlockType getType() {
		return MemoryBlockType.SubSpaceMap;
	}

	/** {@inheritDoc} */
	@Override
	public String getMasterRef() {
		return attribute("masterRef");
	}
}
