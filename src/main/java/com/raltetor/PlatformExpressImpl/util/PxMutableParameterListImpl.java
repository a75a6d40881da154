/*
 * Keeps parameters as name/value strings in a map, in first set order, filled from another list or
 * through setParameter.
 */
package com.raltetor.PlatformExpressImpl.util;

import com.raltetor.PlatformExpress.util.PxMutableParameterList;
import com.raltetor.PlatformExpress.util.PxParameterList;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parameter list held in memory, in the order the parameters were first set.
 */
public class PxMutableParameterListImpl implements PxMutableParameterList
{
	/**
	 * Overwriting keeps a name's place; removing and setting again moves it to the end. Example:
	 * set a, set b, set a again gives [a, b]; a null value for a then gives [b].
	 */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	/** Creates an empty list. */
	public PxMutableParameterListImpl()
	{
	}

	/** Creates a list holding a copy of the other list's parameters. */
	public PxMutableParameterListImpl(PxParameterList other)
	{
		for (String name : other.getParameterNames())
			parameters.put(name, other.getParameter(name));
	}

	/** {@inheritDoc} */
	@Override
	public String getParameter(String name)
	{
		return parameters.get(name);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getParameterNames()
	{
		return parameters.keySet().toArray(new String[parameters.size()]);
	}

	/** Sets the value of a parameter, adding it if it is new; a null value removes it. */
	@Override
	public void setParameter(String name, String value)
	{
		if (value == null)
			parameters.remove(name);
		else
			parameters.put(name, value);
	}
}
