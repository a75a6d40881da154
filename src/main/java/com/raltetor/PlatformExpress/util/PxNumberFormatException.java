/*
 * Runtime exception created only through two newException overloads, both of which return the
 * nested DisplayableNFException. The three-argument form puts a decoded prefix before the text,
 * adds the details on a new line when they are not blank, and keeps the cause. The nested class
 * decodes its own label strings at load time, using its own helper pair with a separate key and
 * mask table, and builds its details from the cause the same way as the illegal-arguments
 * exception.
 */
package com.raltetor.PlatformExpress.util;

import com.raltetor.px.common.DisplayableExceptionIfc;

public class PxNumberFormatException extends RuntimeException
{
	/**
	 * Decoded once when the class loads and placed at the start of every message from the
	 * three-argument newException.
	 */
	private static final String prefix = decryptString(29, prepareChars(""));

	private static class DisplayableNFException extends PxNumberFormatException implements DisplayableExceptionIfc
	{
		private static final String strings[];

		static
		{
			String decoded[] = new String[3];
			int count = 0;
			// packed entries, each prefixed by its length
			String packed = "";
			int packedLength = "".length();
			// The initial literal sets the first chunk's length, and each later length is read as
			// a char from the packed data.
			int chunkLength = 21;
			int pos = -1;
			while(true)
			{
				pos++;
				// Uses the nested helpers, whose key and masks differ from the outer class's pair.
				decoded[count++] = decryptString2(44, prepareChars2(packed.substring(pos, pos + chunkLength)));
				if((pos += chunkLength) >= packedLength)
					break;
				chunkLength = packed.charAt(pos);
			}
			strings = decoded;
		}

		DisplayableNFException(String s, Throwable throwable)
		{
			super(s, throwable);
		}

		@Override
		public String getTitle()
		{
			return strings[1];
		}

		@Override
		public boolean shouldDumpStack()
		{
			return false;
		}

		@Override
		public String getDetails()
		{
			// Built only when a cause exists; newException(s) has none, so details end up null.
			String details = getCause() != null ? strings[0] + getCause().getClass().getName() + PxUtility.newline + strings[2] + getCause().getMessage() : "";
			return details != null && details.trim().length() != 0 ? details : null;
		}

		private static char[] prepareChars2(String chars)
		{
			char cs[] = chars.toCharArray();
			if(cs.length < 2)
				cs[0] ^= 0x22;
			return cs;
		}

		// XOR-decodes the characters with the key combined with a 7-entry rotating mask
		private static String decryptString2(int key, char chars[])
		{
			for(int i = 0; i < chars.length; i++)
			{
				int mask;
				switch(i % 7)
				{
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 34;
					break;
				}
				chars[i] = (char)(chars[i] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}
	}


	private PxNumberFormatException(String s, Throwable throwable)
	{
		super(s, throwable);
	}

	public static PxNumberFormatException newException(String s)
	{
		// No cause is attached, so getDetails returns null for exceptions made by this overload.
		return new DisplayableNFException(s, null);
	}

	public static PxNumberFormatException newException(String text, String details, Throwable throwable)
	{
		// For example, details of null or "  " add nothing, while "x" adds a newline and then "x".
		// text is added as given, and a null text becomes "null".
		String message = prefix + text + "" + (details != null && details.trim().length() != 0 ? PxUtility.newline + details : "");
		return new DisplayableNFException(message, throwable);
	}

	private static char[] prepareChars(String chars)
	{
		char cs[] = chars.toCharArray();
		if(cs.length < 2)
			cs[0] ^= 0x45;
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
				mask = 106;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 110;
				break;
			case 3:
				mask = 90;
				break;
			case 4:
				mask = 109;
				break;
			case 5:
				mask = 14;
				break;
			default:
				mask = 69;
				break;
			}
			// Same XOR scheme as the nested helper, but with the outer key table.
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
