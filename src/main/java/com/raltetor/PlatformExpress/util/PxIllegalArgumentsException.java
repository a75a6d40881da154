/*
 * Runtime exception built only through newException, which always returns the nested
 * DisplayableIAException with no cause. That subclass supplies a title and, when a cause is
 * present, a details text from strings it decodes when the class loads. The static mask and flags
 * arrays are held here through public setters and getters. PxParameterListFactory reads the mask
 * to choose how it stores its first pair.
 */
package com.raltetor.PlatformExpress.util;

import com.raltetor.px.common.DisplayableExceptionIfc;

public class PxIllegalArgumentsException extends RuntimeException
{
	private static int[] mask;

	static
	{
		if((getMask() != null))
			setMask(new int[3]);
	}

	private static class DisplayableIAException extends PxIllegalArgumentsException implements DisplayableExceptionIfc
	{
		private static final String strings[];

		static
		{
			String decoded[] = new String[3];
			int count = 0;
			// packed entries, each prefixed by its length
			String packed = "";
			int packedLength = "".length();
			// The first chunk's length comes from this literal; after that, each length is read
			// from the packed data.
			int chunkLength = 21;
			int pos = -1;
			while(true)
			{
				pos++;
				decoded[count++] = decryptString(1, prepareChars(packed.substring(pos, pos + chunkLength)));
				if((pos += chunkLength) >= packedLength)
					break;
				chunkLength = packed.charAt(pos);
			}
			strings = decoded;
		}

		DisplayableIAException(String s, Throwable throwable)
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
			// Appends the cause's class name, a newline and its message to two decoded labels.
			// With no cause the result is empty, so an exception from newException(s) reports null
			// details.
			String details = getCause() != null ? strings[0] + getCause().getClass().getName() + PxUtility.newline + strings[2] + getCause().getMessage() : "";
			// A blank or empty details text is turned into null rather than returned.
			return details != null && details.trim().length() != 0 ? details : null;
		}

		private static char[] prepareChars(String chars)
		{
			char cs[] = chars.toCharArray();
			if(cs.length < 2)
				cs[0] ^= 0x2e;
			return cs;
		}

		// XOR-decodes the characters with the key combined with a 7-entry rotating mask
		private static String decryptString(int key, char chars[])
		{
			for(int i = 0; i < chars.length; i++)
			{
				int xorMask;
				switch(i % 7)
				{
				case 0:
					xorMask = 40;
					break;
				case 1:
					xorMask = 1;
					break;
				case 2:
					xorMask = 88;
					break;
				case 3:
					xorMask = 31;
					break;
				case 4:
					xorMask = 108;
					break;
				case 5:
					xorMask = 65;
					break;
				default:
					xorMask = 46;
					break;
				}
				// Each character is XORed with key combined with the mask chosen by its position
				// modulo 7.
				chars[i] = (char)(chars[i] ^ (key ^ xorMask));
			}
			return new String(chars).intern();
		}
	}


	private PxIllegalArgumentsException(String s, Throwable throwable)
	{
		super(s, throwable);
	}

	public static PxIllegalArgumentsException newException(String s)
	{
		// Passes a null cause, so getDetails returns null for exceptions made here.
		return new DisplayableIAException(s, null);
	}

	public static void setMask(int ai[])
	{
		mask = ai;
	}

	public static int[] getMask()
	{
		return mask;
	}

	private static int[] flags;

	public static void setFlags(int ai[])
	{
		flags = ai;
	}

	public static int[] getFlags()
	{
		return flags;
	}

}
