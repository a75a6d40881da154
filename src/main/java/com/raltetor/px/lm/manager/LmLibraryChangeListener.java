package com.raltetor.px.lm.manager;

import com.raltetor.px.lm.identifier.LibraryId;

/**
 * Listens for changes of the content of the libraries of a library manager.
 */
public interface LmLibraryChangeListener {

	/**
	 * Called when the documents of the library have changed since the manager last read it.
	 */
	void libraryChanged(LibraryId library);
}
