/*
 * Builds VLNVT identifiers from a DOM element by reading its four identifier attributes, with or
 * without a namespace prefix, and passing them with the type to VLNVTFactory.
 */
package com.raltetor.px.impl.common.identifier;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;

import org.w3c.dom.Element;

/**
 * Reads identifiers from the vendor, library, name and version attributes of a DOM element.
 */
public final class VLNVTFactoryImpl
{
	/** Attribute holding the vendor. */
	private static final String VENDOR = "vendor";
	/** Attribute holding the library. */
	private static final String LIBRARY = "library";
	/** Attribute holding the name. */
	private static final String NAME = "name";
	/** Attribute holding the version. */
	private static final String VERSION = "version";

	private VLNVTFactoryImpl()
	{
	}

	/** Returns the identifier of the given type named by the element's attributes (namespaced or not). */
	public static VLNVT getVLNVTIdentifier(Element node, String type)
	{
		return VLNVTFactory.getVLNVTIdentifier(attribute(node, VENDOR), attribute(node, LIBRARY),
				attribute(node, NAME), attribute(node, VERSION), type);
	}

	private static String attribute(Element node, String name)
	{
		// An attribute named exactly vendor, with no prefix, wins; otherwise the scan accepts
		// x:vendor either by local name, when the parser was namespace aware, or by the
		// qualified-name suffix, when it was not.
		if (node.hasAttribute(name))
			return node.getAttribute(name);
		org.w3c.dom.NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			org.w3c.dom.Node attribute = attributes.item(i);
			String qualified = attribute.getNodeName();
			if (name.equals(attribute.getLocalName()) || qualified.endsWith(":" + name))
				return attribute.getNodeValue();
		}
		// A missing attribute reaches the factory as null.
		return null;
	}
}
