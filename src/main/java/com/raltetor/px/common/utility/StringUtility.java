/*
 * Static string helpers that share no state besides two constants. Most of them stand alone.
 * convertEngrStringToLong parses numbers written in engineering or Verilog style, and numToVerilog
 * builds on it to print a value as a sized hexadecimal Verilog literal.
 */
package com.raltetor.px.common.utility;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String helpers: validity tests, indentation and padding, number formats and string arrays.
 */
public final class StringUtility
{
	/** The line separator of the platform. */
	public static final String newline = System.lineSeparator();

	/** The text of one indentation level. */
	private static final String INDENT = "    ";

	private StringUtility()
	{
	}

	/** Returns true if the string is not null and not empty. */
	public static boolean isValidString(String s)
	{
		return s != null && s.length() > 0;
	}

	/** Returns true if the string is not null and holds a character other than white space. */
	public static boolean isValidNonWhiteString(String s)
	{
		return s != null && s.trim().length() > 0;
	}

	/** Returns the indentation text of the given level. */
	public static String indent(int level)
	{
		// Level 2 gives eight spaces; zero or a negative level gives an empty string.
		return level > 0 ? INDENT.repeat(level) : "";
	}

	/** Returns the spaces that pad the string out to the given width (none if it is as wide already). */
	public static String pad(String s, int width)
	{
		// A null string pads like an empty one: pad(null, 3) is three spaces, and pad("abcd", 3)
		// is "".
		int length = s == null ? 0 : s.length();
		return length < width ? " ".repeat(width - length) : "";
	}

	/** Returns the stack trace of a throwable as text. */
	public static String getStackTrace(Throwable throwable)
	{
		StringWriter writer = new StringWriter();
		// printStackTrace also writes the causes, so the text holds the whole chain.
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/** Returns the elements of the first array followed by those of the second; a null array counts as empty. */
	public static String[] combineStringArrays(String[] first, String[] second)
	{
		// The result is always a new array and never one of the arguments, so the caller may
		// change it freely.
		if (first == null)
			return second == null ? new String[0] : second.clone();
		if (second == null)
			return first.clone();
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/** Returns the index of the string in the array, or -1; case is ignored unless caseSensitive is set. */
	public static int findInStringArray(String[] array, String s, boolean caseSensitive)
	{
		// Null entries in the array never match.
		if (array == null || s == null)
			return -1;
		for (int i = 0; i < array.length; i++)
		{
			if (caseSensitive ? s.equals(array[i]) : s.equalsIgnoreCase(array[i]))
				return i;
		}
		return -1;
	}

	/**
	 * Converts a number in engineering notation to a long: an optional sign, a decimal number, a hexadecimal
	 * one ("0x1F", "#1F"), or a Verilog literal ("8'hFF", "'b101", "'o17", "'d9"), followed by an optional
	 * magnitude suffix k, m, g or t (2^10, 2^20, 2^30, 2^40, either case).
	 * @throws NumberFormatException if the text is not such a number
	 */
	public static long convertEngrStringToLong(String s)
	{
		if (s == null)
			throw new NumberFormatException("null");
		// Underscores are dropped wherever they appear, so "1_000" reads as 1000.
		String text = s.trim().replace("_", "");
		boolean negative = false;
		if (text.startsWith("+") || text.startsWith("-"))
		{
			negative = text.charAt(0) == '-';
			text = text.substring(1);
		}
		long scale = 1;
		if (!text.isEmpty())
		{
			// The suffix is removed before the radix is chosen. So "4k" gives 4 * 1024 = 4096, and
			// "-2M" gives -(2 * 1048576) = -2097152.
			int shift = "kmgt".indexOf(Character.toLowerCase(text.charAt(text.length() - 1)));
			if (shift >= 0)
			{
				scale = 1L << (10 * (shift + 1));
				text = text.substring(0, text.length() - 1);
			}
		}
		int radix = 10;
		int tick = text.indexOf('\'');
		// Only the text after the base letter is kept, and any width before the tick is ignored,
		// so "8'hFF" and "'hFF" both give 255. A tick as the last character selects no base, and
		// the text then fails to parse.
		if (tick >= 0 && tick + 1 < text.length())
		{
			radix = radixOf(text.charAt(tick + 1), s);
			text = text.substring(tick + 2);
		}
		else if (text.startsWith("0x") || text.startsWith("0X"))
		{
			radix = 16;
			text = text.substring(2);
		}
		else if (text.startsWith("#"))
		{
			radix = 16;
			text = text.substring(1);
		}
		// Catches input that held only a sign, a prefix or a suffix, such as "-", "0x" or "k".
		if (text.isEmpty())
			throw new NumberFormatException(s);
		long value = Long.parseUnsignedLong(text, radix) * scale;
		return negative ? -value : value;
	}

	/**
	 * The original text is passed only for the exception message.
	 */
	private static int radixOf(char c, String s)
	{
		switch (Character.toLowerCase(c))
		{
			case 'h': return 16;
			case 'd': return 10;
			case 'o': return 8;
			case 'b': return 2;
			default: throw new NumberFormatException(s);
		}
	}

	/**
	 * Returns a value as a sized Verilog literal ("8'h1f"); a value that is a Verilog literal already is returned
	 * as it is, and a width below 1 gives a plain decimal number.
	 */
	public static String numToVerilog(String value, int width)
	{
		// Any text with a tick counts as a Verilog literal and is returned trimmed, without being
		// checked or resized.
		if (value.indexOf('\'') >= 0)
			return value.trim();
		long number = convertEngrStringToLong(value);
		if (width < 1)
			return Long.toString(number);
		if (width < 64)
			number &= (1L << width) - 1;
		return width + "'h" + Long.toHexString(number);
	}
}
