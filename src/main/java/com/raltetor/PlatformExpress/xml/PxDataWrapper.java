package com.raltetor.PlatformExpress.xml;

/**
 * Wraps one node of an XML document.
 */
public interface PxDataWrapper
{
	/**
	 * Returns the wrapped node.
	 */
	Object getDataNode ();

	/**
	 * Returns the factory that created this wrapper.
	 */
	PxDataWrapperFactory getFactory ();

	/**
	 * Returns the kind of the wrapped node (element, text, comment...).
	 */
	String getNodeType ();

	/**
	 * Returns the qualified name of the wrapped node.
	 */
	String getName ();

	/**
	 * Returns the text value of the wrapped node.
	 */
	String getValue ();

	/**
	 * Removes the wrapped node from its parent.
	 */
	void remove () throws PxXMLException;

	/**
	 * Returns an XPath expression that selects the wrapped node from the document root.
	 */
	String getXPathExpression ();

	/**
	 * Returns a readable path of the wrapped node, with the ids of its ancestors.
	 */
	String resolvePath ();
}
