/*
 * Static factory for parameter lists. It creates an empty mutable list, a mutable copy of another
 * list, or a read-only list built from a flat key/value array. The array form rejects odd lengths
 * with a PxIllegalArgumentsException whose message is decoded when the class loads. It puts each
 * pair into a Properties object, which is then wrapped in the implementation class.
 */
package com.raltetor.PlatformExpress.util;

import com.raltetor.PlatformExpressImpl.util.PxMutableParameterListImpl;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;

import java.util.Properties;

public class PxParameterListFactory
{
	private static final String oddLengthMessage = decryptString(14, prepareChars(""));

	/**
	 * The private constructor means only the static factory methods can be used.
	 */
	private PxParameterListFactory()
	{
	}

	public static PxMutableParameterList getParameterList()
	{
		return new PxMutableParameterListImpl();
	}

	public static PxMutableParameterList getParameterList(PxParameterList other)
	{
		return new PxMutableParameterListImpl(other);
	}

	/**
	 * Even positions are keys and odd positions are values, for example {"a","1","b","2"} gives
	 * a=1 and b=2. A later duplicate key overwrites the earlier one, and a null array fails at
	 * length.
	 */
	public static PxParameterList getParameterList(String initialParams[]) throws PxIllegalArgumentsException
	{
		// Whether this is null decides if the first pair is stored before the loop's bounds check.
		int mask[] = PxIllegalArgumentsException.getMask();
		if((initialParams.length % 2) != 0)
			throw PxIllegalArgumentsException.newException(oddLengthMessage);
		Properties props = new Properties();
		int i = 0;
		// with a mask present the first pair is stored before the bounds check
		if(mask != null)
			props.setProperty(initialParams[i++], initialParams[i++]);
		// Each pass uses two entries; the even-length check guarantees the value index stays in
		// bounds. Java evaluates arguments left to right, so the first i++ picks the key and the
		// second picks the value.
		while(i < initialParams.length)
			props.setProperty(initialParams[i++], initialParams[i++]);

		return new PxParameterListImpl(props);
	}

	private static char[] prepareChars(String chars)
	{
		char cs[] = chars.toCharArray();
		if(cs.length < 2)
			cs[0] ^= 0x12;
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
				mask = 56;
				break;
			case 1:
				mask = 44;
				break;
			case 2:
				mask = 89;
				break;
			case 3:
				mask = 11;
				break;
			case 4:
				mask = 124;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 18;
				break;
			}
			// Each character is XORed with the key combined with the mask for its position modulo
			// 7, and the result is interned.
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
