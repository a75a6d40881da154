package com.raltetor.PlatformExpress.common.xmldata;

/**
 * A namespace-qualified XML name.
 */
public interface XmlQName
{
	/**
	 * Returns the local part of the name.
	 */
	String getLocalName ();

	/**
	 * Returns the namespace of the name, or null.
	 */
	String getNamespaceURL ();

	/**
	 * Returns the prefix of the name, or null.
	 */
	String getPrefix ();
}
