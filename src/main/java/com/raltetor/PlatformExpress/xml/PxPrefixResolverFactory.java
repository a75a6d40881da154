/*
 * Abstract factory for the prefix resolvers used by XPath queries: newInstance always returns the
 * one concrete implementation, whose methods give a default prefix set, an empty set or a
 * context-based resolver.
 */
package com.raltetor.PlatformExpress.xml;

import com.raltetor.PlatformExpressImpl.xml.PxPrefixResolverFactoryImpl;

/**
 * Creates prefix resolvers.
 */
public abstract class PxPrefixResolverFactory
{
	/**
	 * Returns a new prefix resolver factory.
	 */
	public static PxPrefixResolverFactory newInstance ()
	{
		// Every call builds a new factory, since no instance is cached or shared here.
		return new PxPrefixResolverFactoryImpl ();
	}

	/**
	 * Returns a new prefix set holding the default prefixes of the schemas.
	 */
	public abstract PxPrefixSet newDefaultResolver ();

	/**
	 * Returns a new empty prefix set.
	 */
	public abstract PxPrefixSet newPrefixSet ();

	/**
	 * Returns a resolver that resolves prefixes from the namespaces declared in the context node.
	 */
	public abstract PxPrefixResolver newContextPrefixResolver ();
}
