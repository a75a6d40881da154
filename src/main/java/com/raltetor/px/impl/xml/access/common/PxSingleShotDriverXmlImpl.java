/*
 * Reads a single shot driver. Its offset and duration become configurable doubles, and its value
 * goes through the shared descriptor factory.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxDoubleConfigurableElement;
import com.raltetor.px.xml.access.common.PxSingleShotDriverXml;

import org.w3c.dom.Element;

/**
 * A single shot driver.
 */
public class PxSingleShotDriverXmlImpl extends PxSpiritObjectImpl implements PxSingleShotDriverXml {
	/** Reads the given element. */
	public PxSingleShotDriverXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxDoubleConfigurableElement getSingleShotOffset() {
		// configurable passes the singleShotOffset child, its attribute lookup and its trimmed
		// text to the double value constructor; a missing child gives null.
		return configurable(PxDoubleConfigurableElementImpl::new, "singleShotOffset");
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getSingleShotValue() {
		// The value is not given a fixed double type; the factory builds it from the child.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "singleShotValue");
	}

	/** {@inheritDoc} */
	@Override
	public PxDoubleConfigurableElement getSingleShotDuration() {
		// Built the same way as the offset, from the singleShotDuration child.
		return configurable(PxDoubleConfigurableElementImpl::new, "singleShotDuration");
	}
}
