package com.raltetor.PlatformExpressImpl.locator;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.locator.PxIndexerException;

/**
 * Checks a rule that a library object must meet to be indexed.
 */
public interface PxLibraryObjectRuleChecker {

	/**
	 * Checks the library object.
	 *
	 * @throws PxIndexerException if the object breaks the rule
	 */
	void check(PxElement document) throws PxIndexerException;
}
