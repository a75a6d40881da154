package com.raltetor.PlatformExpress.xml;

/**
 * A prefix resolver holding an explicit set of prefix to namespace bindings.
 */
public interface PxPrefixSet extends PxPrefixResolver, Cloneable
{
	/**
	 * Binds a prefix to a namespace and returns the namespace previously bound to it.
	 */
	String addPrefix (String prefix, String namespace);

	/**
	 * Removes the binding of a prefix and returns the namespace it was bound to.
	 */
	String removePrefix (String prefix);

	/**
	 * Returns the namespace bound to a prefix, or null.
	 */
	String getNS (String prefix);

	/**
	 * Returns all bound prefixes.
	 */
	String [] getPrefixes ();

	/**
	 * Returns the prefixes bound to a namespace.
	 */
	String [] getPrefixes (String namespace);

	/**
	 * Returns a copy of this prefix set.
	 */
	Object clone ();
}
