/*
 * Reads raw namespaced attributes from the DOM element behind an access object.
 */
package com.raltetor.px.xml.access.common;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;

import org.w3c.dom.Element;

/**
 * Helpers on the XML elements behind the access objects.
 */
public final class XmlUtilities {
	private XmlUtilities() {
	}

	/** Returns an attribute of the element read by an access object, or null when it is absent. */
	public static String getAttribute(PxSpiritObject object, String namespace, String name) {
		// Objects not backed by PxSpiritObjectImpl have no element, so they return null just like
		// a missing attribute.
		if (!(object instanceof PxSpiritObjectImpl))
			return null;
		Element element = ((PxSpiritObjectImpl) object).getElement();
		return element.hasAttributeNS(namespace, name) ? element.getAttributeNS(namespace, name) : null;
	}
}
