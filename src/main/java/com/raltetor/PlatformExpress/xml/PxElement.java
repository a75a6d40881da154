package com.raltetor.PlatformExpress.xml;

/**
 * Wraps an element of an XML document: attributes, children, text and XPath queries.
 */
public interface PxElement extends PxContainer
{
	/**
	 * Returns the value of an attribute, or null when it is absent.
	 */
	String getAttribute (String name);

	/**
	 * Returns the value of an attribute of a namespace, or null when it is absent.
	 */
	String getAttribute (String nsURL, String name);

	/**
	 * Tells whether the element has an attribute.
	 */
	boolean hasAttribute (String name);

	/**
	 * Tells whether the element has an attribute of a namespace.
	 */
	boolean hasAttribute (String nsURL, String name);

	/**
	 * Sets an attribute.
	 */
	void setAttribute (String name, String value) throws PxXMLException;

	/**
	 * Removes an attribute.
	 */
	void removeAttribute (String name) throws PxXMLException;

	/**
	 * Appends a text node.
	 */
	PxDataWrapper addText (String contents) throws PxXMLException;

	/**
	 * Inserts a text node before a child of this element.
	 */
	PxDataWrapper insertText (String contents, PxDataWrapper before) throws PxXMLException;

	/**
	 * Replaces the text content of the element.
	 */
	void setValue (String value) throws PxXMLException;

	/**
	 * Returns the parent element, or null.
	 */
	PxElement getParentElement ();

	/**
	 * Returns the child elements.
	 */
	PxElement [] getChildElements ();

	/**
	 * Returns the child elements with a name.
	 */
	PxElement [] getChildElements (String name);

	/**
	 * Returns the first child element with a name, or null.
	 */
	PxElement getChildElement (String name);

	/**
	 * Returns the value of the first child element with a name.
	 */
	String getChildValue (String name);

	/**
	 * Returns the namespace prefix of the element.
	 */
	String getPrefix ();

	/**
	 * Returns the local name of the element.
	 */
	String getLocalName ();

	/**
	 * Returns the namespace of the element.
	 */
	String getNamespaceURI ();

	/**
	 * Returns the name of the element as written in the document.
	 */
	String getNameFromDocument ();

	/**
	 * Returns the first element selected by an XPath expression, or null.
	 */
	PxElement getElement (String xpath) throws PxXMLException;

	/**
	 * Returns the elements selected by an XPath expression.
	 */
	PxElement [] getElements (String xpath) throws PxXMLException;

	/**
	 * Returns the string value of an XPath expression.
	 */
	String getValue (String xpath) throws PxXMLException;

	/**
	 * Returns the boolean value of an XPath expression.
	 */
	boolean getBoolean (String xpath) throws PxXMLException;

	/**
	 * Returns the numeric value of an XPath expression.
	 */
	double getNumber (String xpath) throws PxXMLException;

	/**
	 * Returns the first node selected by an XPath expression, or null.
	 */
	PxDataWrapper getNode (String xpath) throws PxXMLException;

	/**
	 * Returns the nodes selected by an XPath expression.
	 */
	PxDataWrapper [] getNodes (String xpath) throws PxXMLException;

	/**
	 * Returns the value of an XPath expression as an integer (decimal, hexadecimal or binary).
	 */
	long getPxInteger (String xpath) throws PxXMLException;

	/**
	 * Returns the value of the element as an integer (decimal, hexadecimal or binary).
	 */
	long getPxInteger () throws PxXMLException;

	/**
	 * Returns the element of this document that carries an id, or null.
	 */
	PxElement resolveId (String id);
}
