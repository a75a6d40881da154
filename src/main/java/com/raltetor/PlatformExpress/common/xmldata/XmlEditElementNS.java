package com.raltetor.PlatformExpress.common.xmldata;

/**
 * Namespace-aware editable view of an XML element.
 */
public interface XmlEditElementNS extends XmlElementNS
{
	/**
	 * Sets an attribute without namespace.
	 */
	void setAttribute (String name, String value);

	/**
	 * Replaces the text content of the element.
	 */
	void setValue (String value);

	/**
	 * Sets an attribute of a namespace.
	 */
	void setAttribute (String localName, String namespaceURL, String prefix, String value);

	/**
	 * Appends a child element with a local name, namespace and prefix.
	 */
	XmlEditElementNS addChild (String localName, String namespaceURL, String prefix);

	/**
	 * Appends a child element in the namespace and with the prefix of this element.
	 */
	XmlEditElementNS addChildNS (String localName);

	/**
	 * Removes a child element.
	 */
	void removeChild (XmlElement child);

	/**
	 * Returns the parent element, or null.
	 */
	XmlEditElementNS getParentEditElementNS ();

	/**
	 * Returns the first child element with a local name and namespace, or null.
	 */
	XmlEditElementNS getChildEditElement (String localName, String namespaceURL);

	/**
	 * Returns the child elements with a local name and namespace.
	 */
	XmlEditElementNS [] getChildEditElements (String localName, String namespaceURL);

	/**
	 * Returns the first child element with a local name in the namespace of this element, or null.
	 */
	XmlEditElementNS getChildEditElementNS (String localName);

	/**
	 * Returns the child elements with a local name in the namespace of this element.
	 */
	XmlEditElementNS [] getChildEditElementsNS (String localName);

	/**
	 * Returns the child elements.
	 */
	XmlEditElementNS [] getChildEditElementsNS ();
}
