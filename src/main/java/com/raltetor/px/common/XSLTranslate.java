/*
 * Runs a document through the chain of XSLT stylesheets given to setOptions, either as a byte
 * stream or as a DOM. The stream form writes each result to bytes and parses them again as the
 * next input. The DOM form feeds each result tree straight into the next transform. Both use
 * transform, which resolves the stylesheet path and compiles it again on every call; with no
 * stylesheets, both return their input unchanged.
 */
package com.raltetor.px.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Converts documents with XSLT: the options are the stylesheets, applied in order. A relative stylesheet
 * path that does not exist from the working directory is taken from the installation directory.
 */
public class XSLTranslate implements AutoConverter
{
	private String[] stylesheets = new String[0];

	/** Sets the stylesheets to apply. */
	@Override
	public void setOptions(String[] options) throws RuntimeException
	{
		// Copies the array so that later changes by the caller do not alter the chain; null means
		// no stylesheets.
		stylesheets = options == null ? new String[0] : options.clone();
	}

	/** Transforms the document read from the stream with each stylesheet and returns the result's bytes. */
	@Override
	public InputStream convert(InputStream input) throws RuntimeException
	{
		return convert(input, null);
	}

	/**
	 * Transforms the document read from the stream with each stylesheet and returns the result's bytes; its
	 * relative references (such as its DTD) are taken from the document's path, when given.
	 */
	public InputStream convert(InputStream input, String location) throws RuntimeException
	{
		// The system id is a file URI of the given path, so relative references in the document
		// resolve against its file. It is carried into every pass so that each intermediate result
		// resolves the same way.
		String systemId = location == null ? null : new File(location).toURI().toString();
		Source source = new StreamSource(input, systemId);
		byte[] result = null;
		for (String stylesheet : stylesheets)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transform(stylesheet, source, new StreamResult(out));
			result = out.toByteArray();
			source = new StreamSource(new ByteArrayInputStream(result), systemId);
		}
		// With no stylesheets the input stream is handed back unread.
		return result == null ? input : new ByteArrayInputStream(result);
	}

	/** Transforms the document with each stylesheet and returns the result as a new document. */
	@Override
	public XMLDocument convert(XMLDocument document) throws RuntimeException
	{
		Document current = document.getDoc();
		for (String stylesheet : stylesheets)
		{
			DOMResult result = new DOMResult();
			transform(stylesheet, new DOMSource(current), result);
			// A DOMResult created without a node gets a new Document from the transformer, which
			// is why this cast holds.
			current = (Document) result.getNode();
		}
		// The original wrapper is returned only when no transform ran.
		return current == document.getDoc() ? document : new XMLDocument(current);
	}

	private static void transform(String stylesheet, Source source, javax.xml.transform.Result result)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(resolve(stylesheet)));
			transformer.transform(source, result);
		}
		catch (TransformerException e)
		{
			// Compile and transform errors become unchecked, prefixed with the stylesheet path and
			// the location of the error.
			throw new RuntimeException(stylesheet + ": " + e.getMessageAndLocation(), e);
		}
	}

	/** Returns the stylesheet file: as given if it exists or is absolute, else under the installation directory. */
	private static File resolve(String stylesheet)
	{
		File file = new File(stylesheet);
		if (file.isAbsolute() || file.exists())
			return file;
		return new File(PxHome.getPath(), stylesheet);
	}
}
