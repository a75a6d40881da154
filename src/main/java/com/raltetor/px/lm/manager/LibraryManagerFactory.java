package com.raltetor.px.lm.manager;

import com.raltetor.px.lm.identifier.LibraryId;

import java.util.List;

/**
 * Creates library managers.
 */
public final class LibraryManagerFactory {

	private LibraryManagerFactory() {
	}

	/**
	 * Returns a new manager of the given libraries, in search order.
	 */
	public static LibraryManager getLibraryManager(List<LibraryId> libraries) throws LibraryManagerException {
		LibraryManager manager = new DirectoryLibraryManager();
		manager.setLibraryList(libraries);
		return manager;
	}
}
