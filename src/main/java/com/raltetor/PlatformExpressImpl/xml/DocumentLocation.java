/*
 * Finds the directory a DOM document came from and resolves relative file paths against it. A
 * location linked to the document as user data wins; otherwise it is derived from the document
 * URI. A null directory makes relative paths resolve against the working directory.
 */
package com.raltetor.PlatformExpressImpl.xml;

import java.io.File;
import java.net.URI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The place of the file a document was read from; resolves paths relative to it.
 */
public class DocumentLocation
{
	private static final String KEY = "px.documentLocation";

	/**
	 * May be null, since new File(null, path) is the same as new File(path).
	 */
	private final File directory;

	private DocumentLocation (File directory)
	{
		this.directory = directory;
	}

	/**
	 * Returns the location of the document of an element: the one linked to the document, else the
	 * directory of its document URI, else the working directory.
	 */
	public static DocumentLocation getDocumentLocation (Element element)
	{
		Document document = (element == null) ? null : element.getOwnerDocument ();

		if (document == null)
			return new DocumentLocation (null);

		Object linked = document.getUserData (KEY);

		if (linked instanceof DocumentLocation)
			return (DocumentLocation) linked;

		return new DocumentLocation (directoryOf (document.getDocumentURI ()));
	}

	private static File directoryOf (String uri)
	{
		if (uri == null)
			return null;

		try
		{
			URI parsed = new URI (uri);
			// Example: file:/work/lib/a.xml gives /work/lib; a URI of another scheme, or with
			// none, is used as a plain path.
			File file = "file".equals (parsed.getScheme ()) ? new File (parsed) : new File (uri);

			return file.getAbsoluteFile ().getParentFile ();
		}
		catch (Exception exception)
		{
			// Text that is not a URI, or a file URI that File rejects, is taken as a plain path.
			return new File (uri).getAbsoluteFile ().getParentFile ();
		}
	}

	/**
	 * Gives another document (for instance the result of a transformation) this location.
	 */
	public void link (Document document)
	{
		if (document != null)
			document.setUserData (KEY, this, null);
	}

	/**
	 * Returns the absolute path of an existing file named relative to this location, or null when there
	 * is no such file.
	 */
	public String resolvePath (String path)
	{
		if (path == null)
			return null;

		File file = new File (path);

		// Absolute paths are kept as they are.
		if (!file.isAbsolute ())
			file = new File (directory, path);

		// A missing file gives null, never a path.
		return file.exists () ? file.getAbsolutePath () : null;
	}
}
