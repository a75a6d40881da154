/*
 * Wraps a view of a model, reading its environment identifiers and its parameters under
 * parameters/parameter, and chooses which model representation describes it.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.common.PxNameValueXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.component.model.PxEnvIdentifierXml;
import com.raltetor.px.xml.access.component.model.PxModelRepresentationXml;
import com.raltetor.px.xml.access.component.model.PxViewXml;

import org.w3c.dom.Element;

/**
 * A view of a model.
 */
public class PxViewXmlImpl extends PxObjectXmlImpl implements PxViewXml {
	/** Reads the given element. */
	public PxViewXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxEnvIdentifierXml[] getEnvIdentifiers() {
		return read(PxEnvIdentifierXml[]::new, PxEnvIdentifierXmlImpl::new, "envIdentifier");
	}

	/** {@inheritDoc} */
	@Override
	public PxModelRepresentationXml getModelRepresentation() {
		// Both representations wrap this view element, not a child. A hierarchyRef child selects
		// the hierarchy reference form; any view without one, even an empty view, gets the
		// component model form.
		return find("hierarchyRef") != null
				? new PxHierarchyRefModelRepresentationImpl(getElement())
				: new PxComponentHwModelRepresentationImpl(getElement());
	}

	/** {@inheritDoc} */
	@Override
	public PxNameValueXml[] getParameters() {
		return read(PxNameValueXml[]::new, PxNameValueXmlImpl::new, "parameters", "parameter");
	}
}
