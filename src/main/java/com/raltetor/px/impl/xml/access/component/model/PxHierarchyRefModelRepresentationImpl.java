/*
 * Reads the representation of a view that points at a design through a hierarchyRef child.
 * PxViewXmlImpl chooses it whenever such a child exists and builds it over the view element
 * itself.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.model.PxHierarchyRefModelRepresentation;

import org.w3c.dom.Element;

/**
 * A view holding a hierarchy reference.
 */
public class PxHierarchyRefModelRepresentationImpl extends PxSpiritObjectImpl implements PxHierarchyRefModelRepresentation {
	/** Reads the given view element. */
	public PxHierarchyRefModelRepresentationImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public VLNVT getHierarchyRef() {
		return reference(SpiritObjectTypes.DESIGN.toString(), "hierarchyRef");
	}
}
