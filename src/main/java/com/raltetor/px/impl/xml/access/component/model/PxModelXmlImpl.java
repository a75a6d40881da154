/*
 * Wraps the model element of a component or abstractor and reads its views, ports and model
 * parameters. Each array comes through the inherited read helper from the two-name path it is
 * given, a list element and then its repeated child.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.common.PxModelParameterImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxModelParameter;
import com.raltetor.px.xml.access.component.model.PxModelXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxViewXml;

import org.w3c.dom.Element;

/**
 * The model of a component or abstractor.
 */
public class PxModelXmlImpl extends PxSpiritObjectImpl implements PxModelXml {
	/** Reads the given element. */
	public PxModelXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxViewXml[] getViews() {
		// Each view read here decides on its own whether it is a hierarchy reference or a
		// component model representation.
		return read(PxViewXml[]::new, PxViewXmlImpl::new, "views", "view");
	}

	/** {@inheritDoc} */
	@Override
	public PxPortXml[] getPorts() {
		return read(PxPortXml[]::new, PxPortXmlImpl::new, "ports", "port");
	}

	/** {@inheritDoc} */
	@Override
	public PxModelParameter[] getParameters() {
		return read(PxModelParameter[]::new, PxModelParameterImpl::new, "modelParameters", "modelParameter");
	}
}
