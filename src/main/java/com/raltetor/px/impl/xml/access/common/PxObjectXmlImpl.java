/*
 * Base for elements named by name and displayName children. Both are read on demand as trimmed
 * text.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxObjectXml;

import org.w3c.dom.Element;

/**
 * Base of the access objects identified by a name and a display name.
 */
public abstract class PxObjectXmlImpl extends PxSpiritObjectImpl implements PxObjectXml {
	/** Reads the given element. */
	protected PxObjectXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		// Returns null when there is no direct name child; the displayName getter behaves the same
		// way.
		return text("name");
	}

	/** {@inheritDoc} */
	@Override
	public String getDisplayName() {
		return text("displayName");
	}
}
