package com.raltetor.px.internal.common.xmldata;

import com.raltetor.PlatformExpress.common.xmldata.XmlElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlException;

/**
 * Builds an element tree of a given implementation, one element at a time.
 */
public interface XmlElementFactory
{
	/**
	 * Creates an element with its attributes, as a child of parent or as a root when parent is null.
	 */
	XmlElement newElement (XmlElement parent, String namespaceURL, String localName, String prefix,
	                       AttributeData [] attributes) throws XmlException;

	/**
	 * Sets the text content of an element created by this factory.
	 */
	void setText (XmlElement element, String text) throws XmlException;
}
