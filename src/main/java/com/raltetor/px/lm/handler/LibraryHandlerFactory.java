/*
 * Keeps one DirectoryLibraryHandler per LibraryId in a static concurrent map, so every caller
 * shares that handler's cached scan.
 */
package com.raltetor.px.lm.handler;

import com.raltetor.px.lm.identifier.LibraryId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the handler of a library; each library has one handler, shared by all its users.
 */
public final class LibraryHandlerFactory {

	private static final Map<LibraryId, DirectoryLibraryHandler> HANDLERS = new ConcurrentHashMap<LibraryId, DirectoryLibraryHandler>();

	private LibraryHandlerFactory() {
	}

	/**
	 * Returns the handler that reads the library.
	 */
	public static LibraryHandler getLibraryHandler(LibraryId libraryId) {
		return getEditableLibraryHandler(libraryId);
	}

	/**
	 * Returns the handler that reads the library and adds documents to it.
	 */
	public static LibraryHandlerEdit getEditableLibraryHandler(LibraryId libraryId) {
		// computeIfAbsent creates a handler at most once per id, even under concurrent calls.
		// Entries are never removed, and both getters return the same instance.
		return HANDLERS.computeIfAbsent(libraryId, DirectoryLibraryHandler::new);
	}
}
