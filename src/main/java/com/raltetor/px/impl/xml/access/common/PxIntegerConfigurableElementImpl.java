/*
 * Adds an int reading of a configurable value, on top of the shared scaled integer parse.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;

import java.util.function.UnaryOperator;

/**
 * A configurable integer value.
 */
public class PxIntegerConfigurableElementImpl extends PxConfigurabilityDescriptorImpl implements PxIntegerConfigurableElement {
	/** Reads the value of a source element, whose attributes are looked up by local name. */
	public PxIntegerConfigurableElementImpl(Object source, UnaryOperator<String> attributes, String value) {
		super(source, attributes, value);
	}

	/** {@inheritDoc} */
	@Override
	public int getIntValue() {
		// The long is cast to int and keeps only its low 32 bits, so 0x100000000 gives 0. A
		// missing or unparsable default also gives 0.
		return (int) longValue();
	}
}
