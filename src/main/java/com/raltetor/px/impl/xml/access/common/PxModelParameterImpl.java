/*
 * Reads a model parameter. The name and value come from the name-value base, and the dataType and
 * usageType attributes are added.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxModelParameter;

import java.util.Optional;

import org.w3c.dom.Element;

/**
 * A model parameter.
 */
public class PxModelParameterImpl extends PxNameValueXmlImpl implements PxModelParameter {
	/** Reads the given element. */
	public PxModelParameterImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getDataType() {
		return attribute("dataType");
	}

	/** {@inheritDoc} */
	@Override
	public UsageType getUsageType() {
		// An absent usageType, or one matching no constant, becomes UsageType.nontyped, so this
		// never returns null.
		return Optional.ofNullable(valueOf(UsageType.class, attribute("usageType"))).orElse(UsageType.nontyped);
	}
}
