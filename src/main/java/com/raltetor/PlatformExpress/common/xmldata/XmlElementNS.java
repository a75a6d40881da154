package com.raltetor.PlatformExpress.common.xmldata;

/**
 * Namespace-aware read-only view of an XML element.
 */
public interface XmlElementNS extends XmlElement
{
	/**
	 * Returns the namespace of the element, or null.
	 */
	String getNamespaceURL ();

	/**
	 * Returns the prefix of the element, or null.
	 */
	String getPrefix ();

	/**
	 * Returns the value of an attribute of a namespace, or null.
	 */
	String getAttribute (String localName, String namespaceURL);

	/**
	 * Returns the qualified names of the attributes.
	 */
	XmlQName [] getAttributeQNames ();

	/**
	 * Returns the child elements.
	 */
	XmlElementNS [] getChildElementsNS ();

	/**
	 * Returns the first child element with a local name in the namespace of this element, or null.
	 */
	XmlElementNS getChildElementNS (String localName);

	/**
	 * Returns the first child element with a local name and namespace, or null.
	 */
	XmlElementNS getChildElement (String localName, String namespaceURL);

	/**
	 * Returns the child elements with a local name and namespace.
	 */
	XmlElementNS [] getChildElements (String localName, String namespaceURL);
}
