/*
 * Provides the start-up notice as a format string, so it must go through a formatter such as
 * printf; it ends with a blank line.
 */
package com.raltetor.px.common;

/**
 * The copyright notice printed when the program starts.
 */
public final class CopyrightMessage
{
	private CopyrightMessage()
	{
	}

	/** Returns the full notice as a format string (its line breaks are "%n"). */
	public static String getFullText()
	{
		return "Embedded platform design tool%n"
				+ "Copyright (c) Raltetor. All rights reserved.%n"
				+ "This program is protected by copyright law and international treaties.%n%n";
	}
}
