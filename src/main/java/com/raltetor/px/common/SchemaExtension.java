package com.raltetor.px.common;

import org.xml.sax.SAXException;

/**
 * A check of a document beyond what its schema can express.
 */
public interface SchemaExtension
{
	/** Sets the options of the check. */
	void setOptions(String[] options) throws RuntimeException;

	/** Checks the document and throws if it breaks a rule. */
	void validate(XMLDocument document) throws SAXException;
}
