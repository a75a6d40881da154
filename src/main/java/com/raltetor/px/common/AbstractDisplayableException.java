/*
 * Supplies the details and stack-dump choice of DisplayableExceptionIfc from the cause, so
 * subclasses only implement getTitle; an exception without a cause has null details and no stack
 * dump.
 */
package com.raltetor.px.common;

/**
 * Base of the checked exceptions that can be shown to the user; subclasses give the title.
 */
public abstract class AbstractDisplayableException extends Exception implements DisplayableExceptionIfc
{
	/** Creates the exception without a message. */
	public AbstractDisplayableException()
	{
		super();
	}

	/** Creates the exception with a message. */
	public AbstractDisplayableException(String message)
	{
		super(message);
	}

	/** Creates the exception with a message and its cause. */
	public AbstractDisplayableException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/** Returns the message of the cause, if any. */
	@Override
	public String getDetails()
	{
		// A cause without a message still gives null details.
		return getCause() == null ? null : getCause().getMessage();
	}

	/** Returns true when the exception has a cause, whose stack trace is then worth showing. */
	@Override
	public boolean shouldDumpStack()
	{
		return getCause() != null;
	}
}
