/*
 * Reads a software function argument. It takes the name and display name from the base class, adds
 * a configurable value child and a dataType attribute.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxFunctionArgumentXml;

import org.w3c.dom.Element;

/**
 * An argument of a software function.
 */
public class PxFunctionArgumentXmlImpl extends PxObjectXmlImpl implements PxFunctionArgumentXml {
	/** Reads the given element. */
	public PxFunctionArgumentXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getValue() {
		// Returns null when there is no value child; otherwise the shared factory builds the
		// descriptor.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "value");
	}

	/** {@inheritDoc} */
	@Override
	public String getArgumentDataType() {
		// dataType is a SPIRIT attribute of the argument element, or null when absent.
		return attribute("dataType");
	}
}
