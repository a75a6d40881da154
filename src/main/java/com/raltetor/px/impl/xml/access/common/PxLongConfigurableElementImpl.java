/*
 * Adds a long reading of a configurable value, using the shared scaled integer parse.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxLongConfigurableElement;

import java.util.function.UnaryOperator;

/**
 * A configurable long value.
 */
public class PxLongConfigurableElementImpl extends PxConfigurabilityDescriptorImpl implements PxLongConfigurableElement {
	/** Reads the value of a source element, whose attributes are looked up by local name. */
	public PxLongConfigurableElementImpl(Object source, UnaryOperator<String> attributes, String value) {
		super(source, attributes, value);
	}

	/** {@inheritDoc} */
	@Override
	public long getLongValue() {
		// A result of 0 cannot tell a literal zero apart from a missing or unparsable default.
		return longValue();
	}
}
