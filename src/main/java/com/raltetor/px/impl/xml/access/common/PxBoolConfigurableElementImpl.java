/*
 * Marks a configurable value as boolean format. All attribute parsing happens in the
 * PxConfigurabilityDescriptorImpl constructor.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxBoolConfigurableElement;

import java.util.function.UnaryOperator;

/**
 * A configurable value of boolean format.
 */
public class PxBoolConfigurableElementImpl extends PxConfigurabilityDescriptorImpl implements PxBoolConfigurableElement {
	/** Reads the value of a source element, whose attributes are looked up by local name. */
	public PxBoolConfigurableElementImpl(Object source, UnaryOperator<String> attributes, String value) {
		// The source object is kept only for equality when the value has no id.
		super(source, attributes, value);
	}
}
