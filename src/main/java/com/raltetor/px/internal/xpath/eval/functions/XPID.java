/*
 * Implements an expression function that resolves configuration ids to typed value nodes. evaluate
 * collects id strings from its single argument. addDescriptors splits each one and looks every
 * part up in the configurable's id map. toNode then reads each descriptor's current value through
 * PxConfigUtility and wraps it in an XPNode. Descriptors gather in a LinkedHashSet, so an id named
 * twice yields one node, placed where it first appeared. The name and separator strings are
 * decoded once by the static block.
 */
package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPBoolean;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;
import com.raltetor.px.internal.xpath.eval.XPNode;
import com.raltetor.px.internal.xpath.eval.XPNumber;
import com.raltetor.px.internal.xpath.eval.XPSequence;
import com.raltetor.px.internal.xpath.eval.XPString;
import com.raltetor.px.internal.xpath.eval.XPValue;
import com.raltetor.px.xml.access.common.PxBoolConfigurableElement;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxDoubleConfigurableElement;
import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.common.PxLongConfigurableElement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class XPID
	extends AbstractXPFunction
{

	private static final String[] decodedStrings=new String[3];
	
	public static final String
   FUNCTION_NAME;
	
	private static char[] toXorChars( String in )
	{
		char[] chars = in.toCharArray();
		if ( chars.length<2 )
		chars [ 0 ] ^= 52;
		return chars;
	}

	// Decodes one entry of the encoded string table
	private static String decodeString( int key, char[] chars )
	{
		int bound=chars.length;
		int i=0;
		while (bound>i)
		{
			chars[i]=(char)(chars[i]^(key^(i%7==0?'e':i%7==1?'2':i%7==2?'B':i%7==3?'\u001b':i%7==4?'$':i%7==5?'&':'4')));
			i++;
		}
		return new String(chars).intern();
	}
	static
	{
		final String s="";
		int p=-1;
		char n = 2;
		int k = 0;
		int e = s.length();
		while (true)
		{
			p++;
			// Entries sit back to back: the first is n chars long, and the char right after each
			// entry gives the length of the next, so with n = 2 the first entry spans indexes 0
			// and 1 and index 2 holds the next length.
			decodedStrings[k++] = decodeString(26,toXorChars(s.substring(p,p+n)));
			p+=n;
			if (p>=e)
			{
				break;
			}
			n = s.charAt(p);
		}
		FUNCTION_NAME = decodedStrings[2];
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
		checkNoExtraArgs (ctxt, 1);
		final XPValue arg = ctxt.evalArg (0);
		final List<XPValue> args = arg.toList();
		final Set<PxConfigurabilityDescriptor> descriptors =
		    new LinkedHashSet<PxConfigurabilityDescriptor> ();
		// A sequence of several nodes is handled element by element, using each element's string
		// form as an id list, and an empty sequence skips the loop and ends in an empty result.
		// Any other value, including a single node, is read as one string through evalStringArg,
		// which evaluates argument 0 again.
		if (args.isEmpty() || (args.size() > 1 && args.get (0) instanceof XPNode))
		{
			for(final XPValue v : args) {
				addDescriptors (ctxt.getConfigurable(), descriptors, v.toString());
			}
		}
		else
		{
			final String id = evalStringArg (ctxt, 0);
			addDescriptors (ctxt.getConfigurable(), descriptors, id);
		}
		final List<XPValue> values = new ArrayList<XPValue> (descriptors.size ());
		for(final PxConfigurabilityDescriptor desc : descriptors) {
			final XPNode node = toNode (ctxt.getConfigurable(), desc);
			values.add (node);
		}
		return new XPSequence (values.toArray (new XPValue[values.size ()]));
	}

	/**
	 * Splits the id list and adds every descriptor found in the
	 * configurable's id map.
	 */
	private static void addDescriptors (
	    final PxConfigurable config,
	    final Set<PxConfigurabilityDescriptor> descriptors, final String idPath)
	{
		if (idPath == null) return;
		// String.split treats the decoded separator as a regular expression and drops trailing
		// empty pieces.
		final String[] ids = idPath.split(decodedStrings[1]);
		for(final String id : ids) {
			final PxConfigurabilityDescriptor desc = config.getConfigIDMap().get(id);
			// Ids absent from the map are skipped silently, so unknown ids shrink the result
			// rather than raise an error.
			if (desc != null)
			{
				descriptors.add (desc);
			}
		}
	}

	private static XPNode toNode (final PxConfigurable config,
	    final PxConfigurabilityDescriptor desc)
	{
		XPValue value = null;
		// The checks run in this order and the first matching type wins; a descriptor matching
		// none of them falls through to the string branch.
		if (desc instanceof PxBoolConfigurableElement)
		{
			value = new XPBoolean (PxConfigUtility.getBooleanValue(config, (PxBoolConfigurableElement) desc));
		}
		else if (desc instanceof PxDoubleConfigurableElement)
		{
			value = new XPNumber (PxConfigUtility.getDoubleValue(config, (PxDoubleConfigurableElement) desc));
		}
		else if (desc instanceof PxLongConfigurableElement)
		{
			value = new XPNumber (PxConfigUtility.getLongValue(config, (PxLongConfigurableElement) desc));
		}
		else if (desc instanceof PxIntegerConfigurableElement)
		{
			value = new XPNumber (PxConfigUtility.getIntegerValue(config, (PxIntegerConfigurableElement) desc));
		}
		else
		{
			//For anything that's not numeric or boolean, return its string value
			value = new XPString (PxConfigUtility.getStringValue(config, desc));
		}
		return new XPNode (value);
	}
}
