/*
 * A plain checked exception carrying only a message, with no cause or title.
 */
package com.raltetor.px.common;

/**
 * Thrown when a user class cannot be found, loaded or instantiated.
 */
public class PxClassLoaderException extends Exception
{
	/** Creates the exception with a message. */
	public PxClassLoaderException(String message)
	{
		super(message);
	}
}
