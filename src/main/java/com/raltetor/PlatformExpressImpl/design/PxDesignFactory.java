/*
 * Reads a design outside any project by delegating to PxDesignFactoryImpl with a null project and
 * null for the two trailing arguments.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;

/**
 * Reads designs that do not belong to a project.
 */
public class PxDesignFactory {

	/**
	 * Private, so the class is used only through its static method.
	 */
	private PxDesignFactory() {
	}

	/**
	 * Reads the design in the given directory or file, without a project and with the default
	 * configuration.
	 *
	 * @param pathname the design directory or file
	 * @return the design read
	 * @throws PxDesignException if the design can not be read
	 */
	public static PxDesign readDesign(String pathname) throws PxDesignException {
		return PxDesignFactoryImpl.readDesign(null, pathname, null, null);
	}
}
