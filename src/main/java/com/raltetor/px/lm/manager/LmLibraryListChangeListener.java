package com.raltetor.px.lm.manager;

/**
 * Listens for changes of the list of libraries of a library manager.
 */
public interface LmLibraryListChangeListener {

	/**
	 * Called after the list of libraries has changed.
	 */
	void libraryListChanged(LmLibraryListChangeEvent event);
}
