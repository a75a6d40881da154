/*
 * Presents an abstractor element as its identifier, interfaces, model and file sets. Each getter
 * reads the DOM through the base class path helpers and wraps what it finds in another access
 * object. Nothing is cached, so changes to the element show up on the next call.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.impl.xml.access.component.filesets.PxFileSetXmlImpl;
import com.raltetor.px.impl.xml.access.component.model.PxModelXmlImpl;
import com.raltetor.px.xml.access.abstraction.PxAbstractionInterfaceXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractorXml;
import com.raltetor.px.xml.access.component.filesets.PxFileSetXml;
import com.raltetor.px.xml.access.component.model.PxModelXml;

import org.w3c.dom.Element;

/**
 * An abstractor document.
 */
public class PxAbstractorXmlImpl extends PxSpiritObjectImpl implements PxAbstractorXml {
	/** Reads the given abstractor element. */
	public PxAbstractorXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public VLNVT getIdentifier() {
		// The identifier is built from the vendor, library, name and version child texts and
		// tagged with the abstractor type; a missing child passes null for that part.
		return identifier(SpiritObjectTypes.ABSTRACTOR.toString());
	}

	/** {@inheritDoc} */
	@Override
	public PxAbstractionInterfaceXml[] getAbstractorInterfaces() {
		// This is a two-step path: the first abstractorInterfaces child, then every
		// abstractorInterface under it. If the wrapper is absent, the result is an empty array.
		return read(PxAbstractionInterfaceXml[]::new, PxAbstractionInterfaceXmlImpl::new, "abstractorInterfaces", "abstractorInterface");
	}

	/** {@inheritDoc} */
	@Override
	public PxModelXml getModel() {
		return readOne(PxModelXmlImpl::new, "model");
	}

	/** {@inheritDoc} */
	@Override
	public PxFileSetXml[] getFileSets() {
		// Uses the same wrapper-then-items path as the interfaces, so fileSet elements not under
		// the first fileSets child are not returned.
		return read(PxFileSetXml[]::new, PxFileSetXmlImpl::new, "fileSets", "fileSet");
	}
}
