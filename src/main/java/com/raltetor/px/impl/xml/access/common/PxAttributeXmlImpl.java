/*
 * Holds an attribute's local name and value as a fixed pair, with no link back to a DOM element.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxAttributeXml;

/**
 * An attribute of an element: its local name and its value.
 */
public class PxAttributeXmlImpl implements PxAttributeXml {
	/**
	 * Both fields are set once in the constructor and never changed.
	 */
	private final String name;
	private final String value;

	/** Creates the attribute. */
	public PxAttributeXmlImpl(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return name;
	}

	/** {@inheritDoc} */
	@Override
	public String getValue() {
		return value;
	}
}
