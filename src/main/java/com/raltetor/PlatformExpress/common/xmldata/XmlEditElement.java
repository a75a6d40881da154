package com.raltetor.PlatformExpress.common.xmldata;

/**
 * Editable XML element of the DOM-backed model, seen both with and without namespaces.
 */
public interface XmlEditElement extends XmlEditElementNS
{
}
