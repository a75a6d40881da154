/*
 * Gives read access to a component element, and each getter wraps one part of that element in its
 * own typed reader. List getters pass read an array constructor, a per-item constructor and two
 * element names, container first and item second. Readers are therefore built at call time over
 * the element held by the superclass, not stored in fields. Single parts go through readOne with
 * one name. The identifier goes through identifier, labelled with the component object type.
 */
package com.raltetor.px.impl.xml.access.component;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.impl.xml.access.component.addressspace.PxAddressSpaceXmlImpl;
import com.raltetor.px.impl.xml.access.component.busifc.PxBusInterfaceXmlImpl;
import com.raltetor.px.impl.xml.access.component.filesets.PxFileSetXmlImpl;
import com.raltetor.px.impl.xml.access.component.memmap.PxMemoryMapXmlImpl;
import com.raltetor.px.impl.xml.access.component.model.PxModelXmlImpl;
import com.raltetor.px.xml.access.component.PxChannelXml;
import com.raltetor.px.xml.access.component.PxComponentGeneratorXml;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.component.addressspace.PxAddressSpaceXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import com.raltetor.px.xml.access.component.filesets.PxFileSetXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryMapXml;
import com.raltetor.px.xml.access.component.model.PxModelXml;

import org.w3c.dom.Element;

/**
 * A component document.
 */
public class PxComponentXmlImpl extends PxSpiritObjectImpl implements PxComponentXml {
	/** Reads the given component element. */
	public PxComponentXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public VLNVT getIdentifier() {
		// The type string from SpiritObjectTypes.COMPONENT labels the identifier as a component's.
		// Other readers in this package pass BUS_DEFINITION or ABSTRACTION_DEF in the same way.
		return identifier(SpiritObjectTypes.COMPONENT.toString());
	}

	/** {@inheritDoc} */
	@Override
	public PxBusInterfaceXml[] getBusInterfaces() {
		// busInterfaces is the container and busInterface the item, and each item becomes a
		// PxBusInterfaceXmlImpl. The other list getters below follow the same container and item
		// pattern.
		return read(PxBusInterfaceXml[]::new, PxBusInterfaceXmlImpl::new, "busInterfaces", "busInterface");
	}

	/** {@inheritDoc} */
	@Override
	public PxChannelXml[] getChannels() {
		return read(PxChannelXml[]::new, PxChannelXmlImpl::new, "channels", "channel");
	}

	/** {@inheritDoc} */
	@Override
	public PxAddressSpaceXml[] getAddressSpaces() {
		return read(PxAddressSpaceXml[]::new, PxAddressSpaceXmlImpl::new, "addressSpaces", "addressSpace");
	}

	/** {@inheritDoc} */
	@Override
	public PxMemoryMapXml[] getMemoryMaps() {
		return read(PxMemoryMapXml[]::new, PxMemoryMapXmlImpl::new, "memoryMaps", "memoryMap");
	}

	/** {@inheritDoc} */
	@Override
	public PxModelXml getModel() {
		// A component has one model, so readOne is given a single name rather than a container and
		// item pair.
		return readOne(PxModelXmlImpl::new, "model");
	}

	/** {@inheritDoc} */
	@Override
	public PxComponentGeneratorXml[] getComponentGenerators() {
		return read(PxComponentGeneratorXml[]::new, PxComponentGeneratorXmlImpl::new, "componentGenerators", "componentGenerator");
	}

	/** {@inheritDoc} */
	@Override
	public PxFileSetXml[] getFileSets() {
		return read(PxFileSetXml[]::new, PxFileSetXmlImpl::new, "fileSets", "fileSet");
	}

	/** {@inheritDoc} */
	@Override
	public XmlElementNS getVendorExtensions() {
		// The lambda wraps the found element twice, first with newDomReferenceNS and then with
		// newUnmodifiableReferenceNS. The extensions therefore come back as an XmlElementNS over
		// that element instead of a typed reader.
		return readOne(element -> XmlFactory.newUnmodifiableReferenceNS(XmlFactory.newDomReferenceNS(element)), "vendorExtensions");
	}
}
