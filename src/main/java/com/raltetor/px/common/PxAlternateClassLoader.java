/*
 * Loads a named class through a URL class loader, parent first as URLClassLoader does, and
 * instantiates it; every instantiation failure reaches the caller as InvocationTargetException.
 */
package com.raltetor.px.common;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader tried for user classes that the library class path does not hold.
 */
public class PxAlternateClassLoader extends URLClassLoader
{
	/** Creates a loader over the given class path. */
	public PxAlternateClassLoader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}

	/**
	 * Loads the named class and returns a new instance of it made with its no-argument constructor.
	 * @throws InvocationTargetException if the class cannot be instantiated (the cause tells why)
	 */
	public Object load(String className) throws ClassNotFoundException, InvocationTargetException
	{
		// Outside the try, so a missing class stays a ClassNotFoundException instead of being
		// wrapped.
		Class<?> type = loadClass(className);
		try
		{
			return type.getDeclaredConstructor().newInstance();
		}
		catch (InvocationTargetException e)
		{
			throw e;
		}
		catch (ReflectiveOperationException e)
		{
			// E.g. a class without a no-argument constructor, or an abstract one, lands here.
			throw new InvocationTargetException(e, e.getMessage());
		}
	}
}
