/*
 * Holds a qualified name as three final strings and defines equality by local name and namespace
 * only, so names that differ just in prefix act as the same key in hash-based collections.
 */
package com.raltetor.px.internal.common.xmldata;

import com.raltetor.PlatformExpress.common.xmldata.XmlQName;

import java.util.Objects;

/**
 * Immutable qualified name; two names are equal when local name and namespace are.
 */
public class XmlQNameBase implements XmlQName
{
	private final String localName;
	private final String namespaceURL;
	private final String prefix;

	/**
	 * Creates a name from its local part, namespace and prefix.
	 */
	public XmlQNameBase (String localName, String namespaceURL, String prefix)
	{
		this.localName = localName;
		this.namespaceURL = namespaceURL;
		this.prefix = prefix;
	}

	/**
	 * Returns the local part of the name.
	 */
	@Override
	public String getLocalName ()
	{
		return localName;
	}

	/**
	 * Returns the namespace of the name.
	 */
	@Override
	public String getNamespaceURL ()
	{
		return namespaceURL;
	}

	/**
	 * Returns the prefix of the name.
	 */
	@Override
	public String getPrefix ()
	{
		return prefix;
	}

	/**
	 * Names are equal when their local names and namespaces are; the prefix does not count.
	 */
	@Override
	public boolean equals (Object other)
	{
		// Any XmlQName implementation can compare equal, read through its getters; a null part
		// matches only null.
		if (!(other instanceof XmlQName))
			return false;

		XmlQName name = (XmlQName) other;

		return Objects.equals (localName, name.getLocalName ()) && Objects.equals (namespaceURL, name.getNamespaceURL ());
	}

	/**
	 * Returns a hash of the local name and namespace.
	 */
	@Override
	public int hashCode ()
	{
		// The prefix is left out to stay consistent with equals.
		return Objects.hash (localName, namespaceURL);
	}

	/**
	 * Returns the name in {namespace}localName form.
	 */
	@Override
	public String toString ()
	{
		// For example, namespace urn:x and local name item give {urn:x}item; with a null namespace
		// only the local name is returned.
		return (namespaceURL == null) ? localName : "{" + namespaceURL + "}" + localName;
	}
}
