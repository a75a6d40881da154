package com.raltetor.px.lm.manager;

/**
 * A change of the list of libraries of a library manager.
 */
public interface LmLibraryListChangeEvent {

	/**
	 * The kinds of change of a library list.
	 */
	enum EventType {
		/** The list was replaced. */
		LIBRARY_LIST_SET,
		/** Libraries were added to the list. */
		LIBRARY_LIST_EXTENDED
	}

	/**
	 * Returns the kind of change.
	 */
	EventType getEventType();
}
