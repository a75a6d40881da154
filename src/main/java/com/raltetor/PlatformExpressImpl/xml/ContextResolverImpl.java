/*
 * Builds a prefix resolver for a node from the namespace declarations in scope there. All
 * instances count as one, so intern returns the shared instance and equality treats any two as the
 * same.
 */
package com.raltetor.PlatformExpressImpl.xml;

import org.apache.xml.utils.PrefixResolver;
import org.apache.xml.utils.PrefixResolverDefault;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Resolves prefixes from the namespace declarations in scope at the context node.
 */
public class ContextResolverImpl implements PxPrefixResolverInternal
{
	private static final ContextResolverImpl SHARED = new ContextResolverImpl ();

	/**
	 * Creates a context resolver.
	 */
	public ContextResolverImpl ()
	{
	}

	/**
	 * Returns a resolver reading the declarations in scope at the node (at the root element for a document).
	 */
	@Override
	public PrefixResolver getResolver (Node node)
	{
		// A document holds no declarations itself, so its root element is used.
		if (node instanceof Document)
			node = ((Document) node).getDocumentElement ();

		// A new resolver is made on each call, bound to that node.
		return new PrefixResolverDefault (node);
	}

	/**
	 * Returns the shared context resolver.
	 */
	@Override
	public PxPrefixResolverInternal intern ()
	{
		return SHARED;
	}

	/**
	 * All context resolvers resolve alike, so they are all equal.
	 */
	@Override
	public boolean equals (Object other)
	{
		// Agrees with hashCode, so as map keys all instances share one entry.
		return other instanceof ContextResolverImpl;
	}

	/**
	 * Returns the same hash for every context resolver.
	 */
	@Override
	public int hashCode ()
	{
		return ContextResolverImpl.class.hashCode ();
	}
}
