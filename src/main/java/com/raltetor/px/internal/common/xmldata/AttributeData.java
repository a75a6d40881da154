package com.raltetor.px.internal.common.xmldata;

/**
 * An attribute handed to an element factory: name, namespace, prefix and value.
 */
public interface AttributeData
{
	/**
	 * Returns the local name of the attribute.
	 */
	String getLocalName ();

	/**
	 * Returns the namespace of the attribute, or null.
	 */
	String getNsUri ();

	/**
	 * Returns the prefix of the attribute, or null.
	 */
	String getPrefix ();

	/**
	 * Returns the value of the attribute.
	 */
	String getValue ();
}
