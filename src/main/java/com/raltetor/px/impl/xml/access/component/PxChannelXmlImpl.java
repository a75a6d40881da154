/*
 * Wraps a component channel element, exposing only the name and display name from PxObjectXmlImpl.
 */
package com.raltetor.px.impl.xml.access.component;

import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.component.PxChannelXml;

import org.w3c.dom.Element;

/**
 * A channel of a component.
 */
public class PxChannelXmlImpl extends PxObjectXmlImpl implements PxChannelXml {
	/** Reads the given element. */
	public PxChannelXmlImpl(Element element) {
		super(element);
	}
}
