/*
 * Marks a configurable value as floating point format. It adds no parsing of its own; the text
 * stays available through getDefaultString.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxDoubleConfigurableElement;

import java.util.function.UnaryOperator;

/**
 * A configurable value of floating point format.
 */
public class PxDoubleConfigurableElementImpl extends PxConfigurabilityDescriptorImpl implements PxDoubleConfigurableElement {
	/** Reads the value of a source element, whose attributes are looked up by local name. */
	public PxDoubleConfigurableElementImpl(Object source, UnaryOperator<String> attributes, String value) {
		super(source, attributes, value);
	}
}
