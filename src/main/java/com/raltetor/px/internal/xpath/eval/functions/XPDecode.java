/*
 * Provides a one-argument expression function that reads its argument as a string, converts it
 * with StringUtility.convertEngrStringToLong, and yields that number, or NaN when the conversion
 * throws NumberFormatException. Its name strings come from a static block that walks a
 * length-prefixed table and decodes each entry once at class load.
 */
package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;
import com.raltetor.px.internal.xpath.eval.XPNumber;
import com.raltetor.px.internal.xpath.eval.XPValue;

public class XPDecode
	extends AbstractXPFunction
{

	private static final String[] decodedStrings=new String[2];
	
	public static final String
   FUNCTION_NAME;
	
	private static char[] toXorChars( String in )
	{
		char[] chars = in.toCharArray();
		if ( chars.length<2 )
		chars [ 0 ] ^= 43;
		return chars;
	}

	// Decodes one entry of the encoded string table
	private static String decodeString( int key, char[] chars )
	{
		int bound=chars.length;
		int i=0;
		while (bound>i)
		{
			// XORs each char with the key and with one of seven mask chars chosen by position
			// modulo 7, so positions 0 and 7 use the same mask.
			chars[i]=(char)(chars[i]^(key^(i%7==0?'E':i%7==1?'A':i%7==2?'i':i%7==3?'u':i%7==4?'9':i%7==5?'7':'+')));
			i++;
		}
		return new String(chars).intern();
	}
	static
	{
		final String s="";
		int p=-1;
		char n = 6;
		int k = 0;
		int e = s.length();
		while (true)
		{
			p++;
			decodedStrings[k++] = decodeString(35,toXorChars(s.substring(p,p+n)));
			p+=n;
			if (p>=e)
			{
				break;
			}
			n = s.charAt(p);
		}
		FUNCTION_NAME = decodedStrings[0];
	}

	@Override
	protected String getFunctionName()
	{
		// Reports table entry 1, while FUNCTION_NAME holds entry 0.
		return decodedStrings[1];
	}

	@Override
	public XPValue evaluate (final XPFunctionContext ctxt)
		throws DependencyExpressionException
	{
		checkArgCount (ctxt, 1);
		final String data = evalStringArg (ctxt, 0);
		try
		{
			return new XPNumber (StringUtility.convertEngrStringToLong (data));
		}
		catch (final NumberFormatException e)
		{
			return new XPNumber (Double.NaN);
		}
	}

}
