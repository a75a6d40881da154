/*
 * Reads a default value driver. The driver element itself is the configurable value.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxDefaultValueDriverXml;

import org.w3c.dom.Element;

/**
 * A default value driver.
 */
public class PxDefaultValueDriverXmlImpl extends PxSpiritObjectImpl implements PxDefaultValueDriverXml {
	/** Reads the given element. */
	public PxDefaultValueDriverXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getDefaultValue() {
		// The element itself is passed to the factory, not a child, so its own attributes and text
		// become the value, and a new descriptor is made on every call.
		return PxConfigurabilityDescriptorFactory.newConfigDescriptor(getElement());
	}
}
