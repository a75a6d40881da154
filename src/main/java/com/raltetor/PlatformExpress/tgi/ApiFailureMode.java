/*
 * Defines three shared failure-mode constants: fail, error and warning. The static initializer
 * decodes a table of strings, takes three of them as the mode values and builds one instance for
 * each. Each instance registers itself in instanceMap under its value. fromValue matches an exact
 * value, and fromString checks that registry first and then accepts alternative spellings from the
 * table. Deserialization goes back through fromValue, so a stream can only ever yield the three
 * constants.
 */
package com.raltetor.PlatformExpress.tgi;

import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

public class ApiFailureMode
{
	/**
	 * The mode's string form, which toString, equals and hashCode all read, so it must not be
	 * null.
	 */
	private String value;
	/**
	 * Maps toString() to its instance; the constructor fills it and fromString reads it first.
	 */
	private static Map instanceMap;

	public static final String _failString;

	public static final String _errorString;

	public static final String _warningString;

	public static final String _fail;

	public static final String _error;

	public static final String _warning;

	public static final ApiFailureMode fail;

	public static final ApiFailureMode error;

	public static final ApiFailureMode warning;

	/**
	 * Decoded table in decoding order: entries 0, 4 and 5 become the mode values, and entries 1, 2
	 * and 3 are the extra spellings fromString accepts.
	 */
	private static final String strings[];

	static
	{
		String decoded[] = new String[6];
		int count = 0;
		// first packed block: entries are decoded with key 79, each prefixed by its length
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 7;
		int pos = -1;
		while(true)
		{
			// pos starts at -1, so the first increment reaches 0; later increments step past the
			// length character just read.
			pos++;
			decoded[count++] = decryptString(79, prepareChars(packed.substring(pos, pos + chunkLength)));
			if((pos += chunkLength) >= packedLength)
				break;
			// The character right after a chunk holds the next chunk's length as its char value.
			chunkLength = packed.charAt(pos);
		}
		// second packed block: entries are decoded with key 68
		packed = "";
		packedLength = "".length();
		chunkLength = 4;
		pos = -1;
		while(true)
		{
			pos++;
			// count is not reset, so this block's entries follow the first block's entries in
			// decoded.
			decoded[count++] = decryptString(68, prepareChars(packed.substring(pos, pos + chunkLength)));
			if((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
		_failString = strings[4];
		_warningString = strings[0];
		_errorString = strings[5];
		// Must exist before the three constructors below run, because each one puts itself into
		// this map.
		instanceMap = new HashMap();
		_fail = new String(_failString);
		_error = new String(_errorString);
		_warning = new String(_warningString);
		fail = new ApiFailureMode(_fail);
		error = new ApiFailureMode(_error);
		warning = new ApiFailureMode(_warning);
	}

	protected ApiFailureMode(String value)
	{
		this.value = value;
		// value is assigned first because toString(), used as the key here, returns it.
		instanceMap.put(toString(), this);
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Compares the argument with each constant's value in turn; null matches none of them, so it
	 * ends in IllegalArgumentException.
	 */
	public static ApiFailureMode fromValue(String value) throws IllegalStateException
	{
		if(ApiFailureMode.fail.value.equals(value))
			return fail;
		if(ApiFailureMode.error.value.equals(value))
			return error;
		if(ApiFailureMode.warning.value.equals(value))
			return warning;
		if("".equals(value))
			return warning;
		throw new IllegalArgumentException();
	}

	/**
	 * A registry hit wins; otherwise the alternative spellings are tried. A null argument misses
	 * the HashMap lookup and then fails with NullPointerException at value.equals.
	 */
	public static ApiFailureMode fromString(String value) throws IllegalStateException
	{
		ApiFailureMode inst = (ApiFailureMode) instanceMap.get(value);
		if(inst != null)
			return inst;
		if(value.equals(strings[1]))
			return fail;
		if(value.equals(strings[3]))
			return error;
		if(value.equals(strings[2]))
			return warning;
		throw new IllegalArgumentException();
	}

	@Override
	public String toString()
	{
		return value.toString();
	}

	/**
	 * Swaps a deserialized copy for the matching shared constant, so == comparisons keep working
	 * across serialization.
	 */
	private Object readResolve() throws ObjectStreamException
	{
		return ApiFailureMode.fromValue(getValue());
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof ApiFailureMode)
			return ((ApiFailureMode) obj).value.equals(value);
		return false;
	}

	@Override
	public int hashCode()
	{
		return value.hashCode();
	}

	/**
	 * A one-character chunk gets an extra XOR with a fixed value; longer chunks are returned
	 * unchanged.
	 */
	private static char[] prepareChars(String chars)
	{
		char cs[] = chars.toCharArray();
		if(cs.length < 2)
			cs[0] ^= 0x2c;
		return cs;
	}

	// XOR-decodes the characters with the key combined with a 7-entry rotating mask
	private static String decryptString(int key, char chars[])
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
			case 0:
				mask = 10;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 38;
				break;
			case 3:
				mask = 120;
				break;
			case 4:
				mask = 102;
				break;
			case 5:
				mask = 30;
				break;
			default:
				mask = 44;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
