package com.raltetor.px.lm.identifier;

/**
 * Identifies a library: the handler kind that reads it and its location.
 */
public interface LibraryId {

	/**
	 * Returns the identifier of the kind of handler that reads the library.
	 */
	String getHandlerId();

	/**
	 * Returns the absolute location of the library.
	 */
	String getLibraryLocation();
}
