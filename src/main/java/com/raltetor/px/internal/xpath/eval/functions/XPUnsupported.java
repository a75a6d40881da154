/*
 * Defines a variant of XPUnimplemented whose evaluate throws a DependencyExpressionException. The
 * exception message is built by MessageFormat from this class's own decoded pattern and the
 * function name kept by the parent constructor.
 */
package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;
import com.raltetor.px.internal.xpath.eval.XPValue;

import java.text.MessageFormat;

public class XPUnsupported
	extends XPUnimplemented
{

	/**
	 * The call resolves to this class's private decodeString and toXorChars, so the pattern uses
	 * key 46 and this class's mask, not the parent's.
	 */
	private final static String unsupportedMessage =
	    decodeString (46, toXorChars (""));
	
	private static char[] toXorChars( String in )
	{
		char[] chars = in.toCharArray();
		if ( chars.length<2 )
		chars [ 0 ] ^= 98;
		return chars;
	}

	// Decodes an encoded string
	private static String decodeString( int key, char[] chars )
	{
		int bound=chars.length;
		int i=0;
		while (bound>i)
		{
			chars[i]=(char)(chars[i]^(key^(i%7==0?'}':i%7==1?'E':i%7==2?'\'':i%7==3?':':i%7==4?'\\':i%7==5?'*':'b')));
			i++;
		}
		return new String(chars).intern();
	}
	public XPUnsupported( final String funcName )
	{
		super (funcName);
	}

	@Override
	public XPValue evaluate (final XPFunctionContext ctxt)
	    throws DependencyExpressionException
	{
		final String msg =
		    MessageFormat.format (unsupportedMessage, getFunctionName());
		throw new DependencyExpressionException (msg);
	}

}
