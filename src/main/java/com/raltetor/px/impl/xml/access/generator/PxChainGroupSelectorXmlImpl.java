/*
 * Wraps a groupSelector element and gives its group names and the operator that joins them; both
 * generator selectors read it from their groupSelector child.
 */
package com.raltetor.px.impl.xml.access.generator;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.generator.PxChainGroupSelectorXml;

import java.util.Arrays;

import org.w3c.dom.Element;

/**
 * A group selector.
 */
public class PxChainGroupSelectorXmlImpl extends PxSpiritObjectImpl implements PxChainGroupSelectorXml {
	/** Reads the given element. */
	public PxChainGroupSelectorXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getNames() {
		return texts("name");
	}

	/** Returns the operator, "or" (the schema default) when the attribute is absent. */
	@Override
	public String getMultipleGroupSelectionOperation() {
		String operator = attribute("multipleGroupSelectionOperator");
		// Any value that is present is returned as written, even one outside the schema's
		// operators.
		return operator == null ? "or" : operator;
	}

	/** Returns the operator and the group names. */
	@Override
	public String toString() {
		// For names a and b with no operator attribute, this prints "or [a, b]".
		return getMultipleGroupSelectionOperation() + " " + Arrays.toString(getNames());
	}
}
