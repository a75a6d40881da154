/*
 * Maps a system identifier to a file beside the parsed document, by its path first, then by its
 * last segment; null lets the parser resolve it.
 */
package com.raltetor.px.common;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves the external entities of a document (DTDs, included files) beside that document: a relative
 * system identifier is taken from the document's directory, and a missing file is looked up there by name.
 */
public class PxEntityResolver implements EntityResolver
{
	private final File directory;

	/** Creates the resolver for the document at the given path. */
	public PxEntityResolver(String documentPath)
	{
		directory = new File(documentPath).getAbsoluteFile().getParentFile();
	}

	/** Returns the entity's file found beside the document, or null to let the parser resolve it. */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
	{
		if (systemId == null || directory == null)
			return null;
		File file;
		try
		{
			URI uri = new URI(systemId);
			// A file URI is used as is, a relative one is taken under the directory, and any other
			// scheme gives null and falls to the name lookup.
			file = uri.isAbsolute() ? ("file".equals(uri.getScheme()) ? new File(uri) : null) : new File(directory, uri.getPath());
		}
		catch (URISyntaxException | IllegalArgumentException e)
		{
			file = new File(directory, systemId);
		}
		if (file == null || !file.isFile())
		{
			// E.g. a remote identifier ending in /dtd/px.dtd, or a missing relative dtd/px.dtd, is
			// tried as px.dtd beside the document.
			String name = systemId.substring(systemId.lastIndexOf('/') + 1);
			file = new File(directory, name);
			if (name.isEmpty() || !file.isFile())
				return null;
		}
		InputSource source = new InputSource(file.toURI().toString());
		source.setPublicId(publicId);
		return source;
	}
}
