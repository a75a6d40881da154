/*
 * Reads a service of a transactional port. It collects its type names from anywhere inside the
 * element and maps its initiative text onto the Initiative enum.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxServiceTypeXml;
import com.raltetor.px.xml.access.abstraction.PxTypeNameXml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The service of a transactional port (component or abstraction definition).
 */
public class PxServiceTypeXmlImpl extends PxSpiritObjectImpl implements PxServiceTypeXml {
	/** Reads the given element. */
	public PxServiceTypeXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} The type names are those of the service and of its service type definitions. */
	@Override
	public PxTypeNameXml[] getTypeNames() {
		// getElementsByTagNameNS searches all descendants, not only direct children, so typeName
		// elements nested in service type definitions are included, in document order.
		NodeList names = getElement().getElementsByTagNameNS(SPIRIT_NS, "typeName");
		PxTypeNameXml[] result = new PxTypeNameXml[names.getLength()];
		for (int i = 0; i < result.length; i++)
			result[i] = new PxTypeNameXmlImpl((Element) names.item(i));
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public Initiative getInitiative() {
		// Returns null when the initiative child is missing or its trimmed text matches no
		// constant's toString.
		return valueOf(Initiative.class, text("initiative"));
	}
}
