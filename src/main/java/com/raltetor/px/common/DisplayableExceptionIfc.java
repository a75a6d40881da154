package com.raltetor.px.common;

/**
 * An exception that can be shown to the user: a title, its message and optional details.
 */
public interface DisplayableExceptionIfc
{
	/** Returns the title of the message box that shows the exception. */
	String getTitle();

	/** Returns the details shown beside the message, or null. */
	String getDetails();

	/** Returns true if the stack trace should be shown too. */
	boolean shouldDumpStack();
}
