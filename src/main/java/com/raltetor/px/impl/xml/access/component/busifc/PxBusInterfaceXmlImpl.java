/*
 * Reads a busInterface element. The mode is found by scanning for the first mode child and handing
 * it to PxBusInterfaceRoleXmlImpl.read, which picks the typed mode reader. Attributes are copied
 * into name and value pairs, with namespace declarations left out. Bus and abstraction types are
 * read as typed references, and port maps and parameters as lists under their container elements.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.impl.xml.access.common.PxAttributeXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxNameValueXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.common.PxAttributeXml;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;

import java.util.ArrayList;
import java.util.List;
import javax.xml.XMLConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A bus interface of a component.
 */
public class PxBusInterfaceXmlImpl extends PxObjectXmlImpl implements PxBusInterfaceXml {
	/** Reads the given element. */
	public PxBusInterfaceXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} The mode is read from the master, slave, system, mirrored or monitor child. */
	@Override
	public PxBusInterfaceRoleXml getBusInterfaceMode() {
		// mirroredMaster is searched for here although read has no case for it, so such a child
		// yields the base mode reader.
		List<Element> modes = children(getElement(), "master", "slave", "system", "mirroredMaster", "mirroredSlave",
				"mirroredSystem", "monitor");
		// An interface with none of these children gives null. If several are present, only the
		// first in the list that children returns is used.
		return modes.isEmpty() ? null : PxBusInterfaceRoleXmlImpl.read(modes.get(0));
	}

	/** {@inheritDoc} Namespace declarations are not attributes. */
	@Override
	public PxAttributeXml[] getAttributes() {
		// Attributes are read straight from the DOM element rather than through the superclass
		// helpers.
		NamedNodeMap attributes = getElement().getAttributes();
		List<PxAttributeXml> result = new ArrayList<PxAttributeXml>();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			// xmlns and xmlns:prefix declarations carry the XMLNS namespace URI and are skipped.
			// For example, attributes xmlns:spirit and foo="1" give one entry, foo with value 1.
			if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI()))
				result.add(new PxAttributeXmlImpl(attribute.getLocalName(), attribute.getNodeValue()));
		}
		// The array is presized to the list, so toArray fills it directly. With no attributes, the
		// result is an empty array, never null.
		return result.toArray(new PxAttributeXml[result.size()]);
	}

	/** {@inheritDoc} */
	@Override
	public VLNVT getBusType() {
		// The bus type is a reference labelled with the bus definition object type, and the
		// abstraction type below is labelled with the abstraction definition type.
		return reference(SpiritObjectTypes.BUS_DEFINITION.toString(), "busType");
	}

	/** {@inheritDoc} */
	@Override
	public VLNVT getAbstractionType() {
		return reference(SpiritObjectTypes.ABSTRACTION_DEF.toString(), "abstractionType");
	}

	/** {@inheritDoc} */
	@Override
	public PxPortMapXml[] getPortMaps() {
		// Port maps are read as portMap items under portMaps, with each item becoming a
		// PxPortMapXmlImpl.
		return read(PxPortMapXml[]::new, PxPortMapXmlImpl::new, "portMaps", "portMap");
	}

	/** {@inheritDoc} */
	@Override
	public PxNameValueXml[] getParameters() {
		return read(PxNameValueXml[]::new, PxNameValueXmlImpl::new, "parameters", "parameter");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isConnectionRequired() {
		return isTrue("connectionRequired");
	}
}
