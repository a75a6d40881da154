/*
 * Holds a tag split into prefix and local name with the namespace bound to it, and matches DOM
 * nodes by namespace and local name, ignoring the prefix.
 */
package com.raltetor.PlatformExpressImpl.xml;

/**
 * The resolved parts of a qualified tag name: namespace, prefix and local name.
 */
public class NameBlock
{
	/** The namespace the prefix of the tag is bound to, or null. */
	public final String namespaceURI;

	/** The prefix of the tag, or null. */
	public final String prefix;

	/** The local part of the tag. */
	public final String localName;

	/**
	 * Creates a name block.
	 */
	public NameBlock (String namespaceURI, String prefix, String localName)
	{
		this.namespaceURI = namespaceURI;
		this.prefix = prefix;
		this.localName = localName;
	}

	/**
	 * Splits a tag into prefix and local name and binds the prefix with the given namespace.
	 */
	static NameBlock split (String tag, String namespaceURI)
	{
		int colon = tag.indexOf (':');

		// Example: "px:port" gives prefix px and local name port; for "port" the colon index is
		// -1, so there is no prefix and the whole tag is the local name.
		return new NameBlock (namespaceURI, (colon < 0) ? null : tag.substring (0, colon), tag.substring (colon + 1));
	}

	/**
	 * Tells whether a node has this namespace and local name.
	 */
	boolean matches (String nodeNamespace, String nodeLocalName)
	{
		// A null namespace matches only nodes without one.
		return localName.equals (nodeLocalName)
			&& ((namespaceURI == null) ? nodeNamespace == null : namespaceURI.equals (nodeNamespace));
	}
}
