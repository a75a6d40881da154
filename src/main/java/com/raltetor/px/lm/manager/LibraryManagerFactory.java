/*
 * Makes a new DirectoryLibraryManager on each call; managers share handlers but keep their own
 * list, stamps and listeners.
 */
package com.raltetor.px.lm.manager;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.lm.identifier.LibraryId;

import java.util.List;

/**
 * Creates library managers.
 */
public final class LibraryManagerFactory {

	private LibraryManagerFactory() {
	}

	/**
	 * Returns a new manager of the given libraries, in search order; a library that cannot be read is reported
	 * and left out, so that the manager still serves the others.
	 */
	public static LibraryManager getLibraryManager(List<LibraryId> libraries) throws LibraryManagerException {
		LibraryManager manager = new DirectoryLibraryManager();
		try {
			// Errors from libraries that are not directories are logged and swallowed, and the
			// other libraries stay in the list.
			manager.setLibraryList(libraries);
		} catch (LibraryManagerException e) {
			PxLog.error(null, e.getMessage());
		}
		return manager;
	}
}
