package com.raltetor.px.lm.handler;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.lm.manager.LibraryManagerException;

import java.io.InputStream;

/**
 * A library handler that can also add documents to its library.
 */
public interface LibraryHandlerEdit extends LibraryHandler {

	/**
	 * Adds the document read from the stream as the object with the given identifier; an existing document of
	 * the object is replaced only when override is true.
	 */
	void addObject(InputStream document, VLNVT vlnvt, Boolean override) throws LibraryManagerException;
}
