package com.raltetor.PlatformExpress.util;

import com.raltetor.PlatformExpress.design.PxDesignException;

/**
 * A list of named string parameters.
 */
public interface PxParameterList
{
	/** Returns the value of the parameter, or null if there is none of that name. */
	String getParameter(String name);

	/** Returns the names of the parameters in their order. */
	String[] getParameterNames();

	/** Sets the value of a parameter. */
	void setParameter(String name, String value) throws PxDesignException;
}
