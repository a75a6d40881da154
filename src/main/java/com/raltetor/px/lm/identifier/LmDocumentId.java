package com.raltetor.px.lm.identifier;

/**
 * Identifies a document of a library by its library and its location in it.
 */
public interface LmDocumentId {

	/**
	 * Returns the library that holds the document.
	 */
	LibraryId getLibraryId();

	/**
	 * Returns the location of the document, relative to its library.
	 */
	String getFileLocation();
}
