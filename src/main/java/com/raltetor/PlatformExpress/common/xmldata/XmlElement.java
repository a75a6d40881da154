package com.raltetor.PlatformExpress.common.xmldata;

/**
 * Read-only view of an XML element.
 */
public interface XmlElement
{
	/**
	 * Returns the local name of the element.
	 */
	String getName ();

	/**
	 * Returns the value of an attribute without namespace, or null.
	 */
	String getAttribute (String name);

	/**
	 * Returns the names of the attributes.
	 */
	String [] getAttributeNames ();

	/**
	 * Returns the child elements.
	 */
	XmlElement [] getChildElements ();

	/**
	 * Returns the child elements with a local name.
	 */
	XmlElement [] getChildElements (String name);

	/**
	 * Returns the text content of the element.
	 */
	String getValue ();
}
