package com.raltetor.PlatformExpress.xml;

import java.io.InputStream;

/**
 * Applies an XSLT stylesheet to XML data.
 */
public interface PxXSLTTransformer
{
	/**
	 * Transforms a stream and returns the transformed data as a stream.
	 */
	InputStream transform (InputStream in) throws PxXMLException;

	/**
	 * Transforms the document of a data node and returns the transformed document.
	 */
	PxDataNode transform (PxDataNode dataNode) throws PxXMLException;

	/**
	 * Transforms the document of a wrapper and returns the root element of the output.
	 */
	PxElement transform (PxDataWrapper wrapper) throws PxXMLException;
}
