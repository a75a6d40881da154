package com.raltetor.PlatformExpress.xml;

/**
 * Names of the schemas and namespaces the XML layer knows.
 */
public interface PxSchemaDefs
{
}
