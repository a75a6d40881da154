package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxPrefixResolver;

import org.apache.xml.utils.PrefixResolver;
import org.w3c.dom.Node;

/**
 * Internal view of a prefix resolver: the XPath engine resolver and the shared instance.
 */
public interface PxPrefixResolverInternal extends PxPrefixResolver
{
	/**
	 * Returns the XPath engine resolver to use for expressions evaluated on a node.
	 */
	PrefixResolver getResolver (Node node);

	/**
	 * Returns the shared instance equal to this resolver.
	 */
	PxPrefixResolverInternal intern ();
}
