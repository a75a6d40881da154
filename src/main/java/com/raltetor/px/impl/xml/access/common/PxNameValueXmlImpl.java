/*
 * Reads any element that pairs a name with a configurable value child, such as a parameter or a
 * define.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxNameValueXml;

import org.w3c.dom.Element;

/**
 * A name and configurable value pair (parameter, define or name value pair element).
 */
public class PxNameValueXmlImpl extends PxObjectXmlImpl implements PxNameValueXml {
	/** Reads the given element. */
	public PxNameValueXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getValue() {
		// Only the first direct value child is read; a missing one gives null.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "value");
	}
}
