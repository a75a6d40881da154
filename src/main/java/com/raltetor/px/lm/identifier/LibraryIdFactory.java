/*
 * Builds value-type identifiers. A directory library is keyed by its absolute, normalized path
 * string, and a document by its library plus a '/'-separated relative location. Both types define
 * equals and hashCode, so they serve as keys in the handler map, the document cache and the
 * manager's list.
 */
package com.raltetor.px.lm.identifier;

import java.io.File;
import java.util.Objects;

/**
 * Creates the identifiers of libraries and of their documents.
 */
public final class LibraryIdFactory {

	/** Handler identifier of a library that is a directory tree of documents. */
	private static final String DIRECTORY_HANDLER = "dir";

	private LibraryIdFactory() {
	}

	/**
	 * Returns the identifier of the directory library at the given path; relative paths are taken from the
	 * working directory.
	 */
	public static LibraryId getLibraryId(String path) {
		// Normalizing makes lib/../lib and ./lib equal to lib, so they map to one handler.
		// Symbolic links are not resolved, so two links to one directory stay two libraries.
		return new DirectoryLibraryId(new File(path).getAbsoluteFile().toPath().normalize().toString());
	}

	/**
	 * Returns the identifier of the document at the given location, relative to the library.
	 */
	public static LmDocumentId getDocumentId(LibraryId library, String fileLocation) {
		// The platform separator is turned into '/', so the same file gives equal ids on Windows
		// and on Unix.
		return new DocumentId(library, fileLocation.replace(File.separatorChar, '/'));
	}

	/** A directory library, equal to any other of the same location. */
	private static final class DirectoryLibraryId implements LibraryId {
		private final String location;

		DirectoryLibraryId(String location) {
			this.location = location;
		}

		@Override
		public String getHandlerId() {
			return DIRECTORY_HANDLER;
		}

		@Override
		public String getLibraryLocation() {
			return location;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof DirectoryLibraryId && location.equals(((DirectoryLibraryId) other).location);
		}

		@Override
		public int hashCode() {
			return location.hashCode();
		}

		@Override
		public String toString() {
			return location;
		}
	}

	/** A document of a library, located by a '/'-separated path relative to the library. */
	private static final class DocumentId implements LmDocumentId {
		private final LibraryId library;
		private final String location;

		DocumentId(LibraryId library, String location) {
			this.library = library;
			this.location = location;
		}

		@Override
		public LibraryId getLibraryId() {
			return library;
		}

		@Override
		public String getFileLocation() {
			return location;
		}

		@Override
		public boolean equals(Object other) {
			// Locations are compared as exact text, so two spellings that differ only in letter
			// case are two documents.
			return other instanceof DocumentId && library.equals(((DocumentId) other).library)
					&& location.equals(((DocumentId) other).location);
		}

		@Override
		public int hashCode() {
			return Objects.hash(library, location);
		}

		@Override
		public String toString() {
			return library + "/" + location;
		}
	}
}
