/*
 * Wraps a memoryRemap element of a memory map; its only getter returns the state attribute through
 * the inherited attribute helper.
 */
package com.raltetor.px.impl.xml.access.component.memmap;

import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.component.memmap.PxMemoryRemapXml;

import org.w3c.dom.Element;

/**
 * A memory remap.
 */
public class PxMemoryRemapXmlImpl extends PxObjectXmlImpl implements PxMemoryRemapXml {
	/** Reads the given element. */
	public PxMemoryRemapXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getState() {
		return attribute("state");
	}
}
