package com.raltetor.PlatformExpressImpl.locator;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;

import java.util.Map;

/**
 * Stores the information of one kind that the index keeps about a library object, and reads it back.
 */
public interface PxLibraryObjectInformationProvider {

	/**
	 * Writes the information taken from the library object into its index entry.
	 */
	void write(PxElement source, PxElement target);

	/**
	 * Reads the information of the object from its index entry, by information key.
	 */
	Map<String, Object> read(VLNVT vlnvt, PxElement indexEntry);
}
