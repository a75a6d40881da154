/*
 * Reads a component generator: its groups, phase, executable and parameters, each from direct
 * SPIRIT children through the base class path helpers.
 */
package com.raltetor.px.impl.xml.access.component;

import com.raltetor.px.impl.xml.access.common.PxNameValueXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.component.PxComponentGeneratorXml;

import org.w3c.dom.Element;

/**
 * A generator of a component.
 */
public class PxComponentGeneratorXmlImpl extends PxObjectXmlImpl implements PxComponentGeneratorXml {
	/** Reads the given element. */
	public PxComponentGeneratorXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getGroups() {
		// Returns every direct group child's trimmed text in document order, or an empty array
		// when there are none.
		return texts("group");
	}

	/** {@inheritDoc} */
	@Override
	public String getPhase() {
		return text("phase");
	}

	/** {@inheritDoc} */
	@Override
	public String getGeneratorExe() {
		return text("generatorExe");
	}

	/** {@inheritDoc} */
	@Override
	public PxNameValueXml[] getParameters() {
		// Reads the parameter elements under the first parameters child only, each wrapped as a
		// name-value pair.
		return read(PxNameValueXml[]::new, PxNameValueXmlImpl::new, "parameters", "parameter");
	}
}
