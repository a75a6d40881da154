package com.raltetor.PlatformExpress.xml;

/**
 * Resolves namespace prefixes used in XPath expressions.
 */
public interface PxPrefixResolver
{
}
