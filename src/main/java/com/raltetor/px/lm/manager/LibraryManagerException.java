/*
 * Checked exception carrying a message, and optionally a cause, for library read, write and lookup
 * failures.
 */
package com.raltetor.px.lm.manager;

/**
 * Signals that a library or one of its documents cannot be read, written or found.
 */
public class LibraryManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with its message.
	 */
	public LibraryManagerException(String message) {
		super(message);
	}

	/**
	 * Creates the exception with its message and cause.
	 */
	public LibraryManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
