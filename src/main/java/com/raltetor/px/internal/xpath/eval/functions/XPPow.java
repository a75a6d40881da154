/*
 * Implements a two-argument power function: it converts base and exponent to numbers and returns
 * Math.pow of them, or NaN when either argument has no numeric form. FUNCTION_NAME takes table
 * entry 1, while getFunctionName returns entry 0.
 */
package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;
import com.raltetor.px.internal.xpath.eval.XPNumber;
import com.raltetor.px.internal.xpath.eval.XPValue;

public class XPPow
	extends AbstractXPFunction
{

	private static final String[] decodedStrings=new String[2];
	
	public static final String
   FUNCTION_NAME;
	
	private static char[] toXorChars( String in )
	{
		char[] chars = in.toCharArray();
		if ( chars.length<2 )
		chars [ 0 ] ^= 123;
		return chars;
	}

	// Decodes one entry of the encoded string table
	private static String decodeString( int key, char[] chars )
	{
		int bound=chars.length;
		int i=0;
		while (bound>i)
		{
			chars[i]=(char)(chars[i]^(key^(i%7==0?26:i%7==1?'N':i%7==2?'q':i%7==3?'1':i%7==4?'O':i%7==5?'u':'{')));
			i++;
		}
		return new String(chars).intern();
	}
	static
	{
		final String s="";
		int p=-1;
		char n = 3;
		int k = 0;
		int e = s.length();
		while (true)
		{
			p++;
			decodedStrings[k++] = decodeString(116,toXorChars(s.substring(p,p+n)));
			p+=n;
			if (p>=e)
			{
				break;
			}
			n = s.charAt(p);
		}
		FUNCTION_NAME = decodedStrings[1];
	}

	@Override
	protected String getFunctionName()
	{
		return decodedStrings[0];
	}

	@Override
	public XPValue evaluate (final XPFunctionContext ctxt)
		throws DependencyExpressionException
	{
		checkArgCount (ctxt, 2);
		final Number base = ctxt.evalArg (0).toNumber();
		final Number exp = ctxt.evalArg (1).toNumber();
		if (base == null || exp == null)
		{
			return new XPNumber (Double.NaN);
		}
		// Math.pow supplies the edge cases: 2 and 10 give 1024, a negative base with a fractional
		// exponent such as -8 and 1/3 gives NaN, and 0 with exponent -1 gives Infinity.
		return new XPNumber (Math.pow (base.doubleValue(), exp.doubleValue()));
	}

}
