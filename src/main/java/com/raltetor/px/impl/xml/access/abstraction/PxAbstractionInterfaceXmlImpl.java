/*
 * Reads one interface of an abstractor from its DOM element. getAbstractionType passes reference
 * the string form of the abstraction definition object type together with the child name
 * abstractionType. getPortMaps turns each portMap under portMaps into a PxPortMapXmlImpl, the same
 * port map reader that the component bus interface package uses.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.impl.xml.access.component.busifc.PxPortMapXmlImpl;
import com.raltetor.px.xml.access.abstraction.PxAbstractionInterfaceXml;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;

import org.w3c.dom.Element;

/**
 * An interface of an abstractor.
 */
public class PxAbstractionInterfaceXmlImpl extends PxObjectXmlImpl implements PxAbstractionInterfaceXml {
	/** Reads the given element. */
	public PxAbstractionInterfaceXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public VLNVT getAbstractionType() {
		return reference(SpiritObjectTypes.ABSTRACTION_DEF.toString(), "abstractionType");
	}

	/** {@inheritDoc} */
	@Override
	public PxPortMapXml[] getPortMaps() {
		return read(PxPortMapXml[]::new, PxPortMapXmlImpl::new, "portMaps", "portMap");
	}
}
