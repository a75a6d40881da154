/*
 * Checked exception for failures in building or changing XML data; the two-argument form keeps the
 * underlying cause in the stack trace.
 */
package com.raltetor.PlatformExpress.common.xmldata;

/**
 * Signals that XML data could not be built or changed.
 */
public class XmlException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception with a message.
	 */
	public XmlException (String message)
	{
		super (message);
	}

	/**
	 * Creates an exception with a message and a cause.
	 */
	public XmlException (String message, Throwable cause)
	{
		super (message, cause);
	}
}
