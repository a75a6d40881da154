/*
 * Reads a fileSetRefGroup element as the list of file set names in its fileSetRef children.
 */
package com.raltetor.px.impl.xml.access.component.common;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.common.PxFileSetRefGroupXml;

import org.w3c.dom.Element;

/**
 * A group of file set references.
 */
public class PxFileSetRefGroupXmlImpl extends PxSpiritObjectImpl implements PxFileSetRefGroupXml {
	/** Reads the given element. */
	public PxFileSetRefGroupXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getFileSetsRef() {
		// A single name is passed, so the fileSetRef names are looked up relative to the group
		// element itself.
		return references("fileSetRef");
	}
}
