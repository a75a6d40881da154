package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;
import com.raltetor.px.internal.xpath.eval.XPValue;

import java.text.MessageFormat;

public class XPUnimplemented
	extends AbstractXPFunction
{

	private String functionName;
	
	private final static String 
	unimplementedMessage = decodeString (75, toXorChars (""));
	
	private static char[] toXorChars( String in )
	{
		char[] chars = in.toCharArray();
		if ( chars.length<2 )
		chars [ 0 ] ^= 60;
		return chars;
	}

	// Decodes an encoded string
	private static String decodeString( int key, char[] chars )
	{
		int bound=chars.length;
		int i=0;
		while (bound>i)
		{
			chars[i]=(char)(chars[i]^(key^(i%7==0?'.':i%7==1?'p':i%7==2?'\u0007':i%7==3?'?':i%7==4?'W':i%7==5?'U':'<')));
			i++;
		}
		return new String(chars).intern();
	}
	
	public XPUnimplemented( final String funcName )
	{
		functionName = funcName;
	}

	@Override
	protected String getFunctionName()
	{
		return functionName;
	}

	@Override
	public XPValue evaluate (final XPFunctionContext ctxt)
	    throws DependencyExpressionException
	{
		final String msg =
		    MessageFormat.format (unimplementedMessage, getFunctionName());
		throw new DependencyExpressionException (msg);
	}

}
