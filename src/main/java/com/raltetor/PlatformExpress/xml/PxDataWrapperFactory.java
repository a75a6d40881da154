/*
 * Abstract factory for wrappers that present data nodes, element proxies or named context nodes as
 * PxElement objects. Each newInstance overload funnels into the array-and-resolver form, which
 * builds a PxDataWrapperFactoryImpl from the root element names and an optional prefix resolver.
 * The class also holds a process-wide initialized flag, which the static initializer sets when the
 * class loads and which other classes read or change through the static accessors.
 */
package com.raltetor.PlatformExpress.xml;

import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;

public abstract class PxDataWrapperFactory
{
	/**
	 * Shared by every caller in the process, not per factory instance.
	 */
	private static boolean initialized = false;

	static 
	{
		// The flag starts false, so on first load needsInitialization returns true and the flag
		// becomes true.
		if (PxDataWrapperFactory.needsInitialization ())
			PxDataWrapperFactory.setInitialized (true);
	}

	public static PxDataWrapperFactory newInstance (String rootElement)
	{
		return PxDataWrapperFactory.newInstance (rootElement, null);
	}

	public static PxDataWrapperFactory newInstance (String [] rootElements)
	{
		return PxDataWrapperFactory.newInstance (rootElements, null);
	}

	public static PxDataWrapperFactory newInstance (String rootElement, PxPrefixResolver resolver)
	{
		// A null root gives an empty array rather than an array holding null, so newInstance(null)
		// passes String[0] to the implementation.
		String [] rootElements = new String [(rootElement == null) ? 0 : 1];

		if (rootElement != null)
			rootElements [0] = rootElement;

		return PxDataWrapperFactory.newInstance (rootElements, resolver);
	}

	public static PxDataWrapperFactory newInstance (String [] rootElements,
                                                    PxPrefixResolver resolver)
	{
		return new PxDataWrapperFactoryImpl (rootElements, resolver);
	}

	public static void setInitialized (boolean initialized)
	{
		PxDataWrapperFactory.initialized = initialized;
	}

	public static boolean isInitialized ()
	{
		return PxDataWrapperFactory.initialized;
	}

	public static boolean needsInitialization ()
	{
		// Always the inverse of isInitialized.
		return (PxDataWrapperFactory.isInitialized ()) ? false : true;
	}

	/**
	 * Each newWrapper variant returns the wrapper for a different starting point; the createAll
	 * and name-based forms may throw PxXMLException.
	 */
	public abstract PxElement newWrapper (PxDataNode contextNode);
	
	public abstract PxElement newWrapper (PxDataNode contextNode, boolean createAll) 
		throws PxXMLException;
	  
	public abstract PxElement newWrapper (PxElement proxy);
	  
	public abstract PxElement newWrapper (String contextNodeName) 
		throws PxXMLException;

    /**
     * Return the prefix resolver used by the data wrapper factory.
     */
    public abstract PxPrefixResolver getPrefixResolver ();

    /**
     * Return the declared schema roots.
     */
    public abstract String [] getDeclaredSchemaRoots ();

} // end class PxDataWrapperFactory
