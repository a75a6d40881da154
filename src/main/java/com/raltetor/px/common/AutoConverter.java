package com.raltetor.px.common;

import java.io.InputStream;

/**
 * Converts a document from one schema version to another.
 */
public interface AutoConverter
{
	/** Sets the options of the conversion (for the XSLT converters: the stylesheets). */
	void setOptions(String[] options) throws RuntimeException;

	/** Converts a document read from a stream and returns the stream of the result. */
	InputStream convert(InputStream input) throws RuntimeException;

	/** Converts a document and returns the result. */
	XMLDocument convert(XMLDocument document) throws RuntimeException;
}
