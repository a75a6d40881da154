/*
 * Creates a new PxXSLTTransformerImpl on each call from a stylesheet name and a parameter list;
 * the private constructor leaves the static method as the only way in.
 */
package com.raltetor.PlatformExpress.xml;

import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpressImpl.xml.PxXSLTTransformerImpl;

/**
 * Hands out XSLT transformers.
 */
public class PxXSLTTransformerFactory
{
	private PxXSLTTransformerFactory ()
	{
	}

	/**
	 * Returns a transformer applying a stylesheet file with parameters.
	 */
	public static PxXSLTTransformer getTransformer (String stylesheet, PxParameterList parameters)
	{
		return new PxXSLTTransformerImpl (stylesheet, parameters);
	}
}
