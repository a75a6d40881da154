package com.raltetor.PlatformExpressII.locator;

import com.raltetor.PlatformExpress.xml.PxElement;

/**
 * Reads library objects.
 */
public interface PxLibraryHandler {
	/** Reads a library object. */
	PxElement readLibraryObject(String absoluteLibraryName, String pxObjectID) throws PxIndexerException;

	/** Reads a library object with the given mask. */
	PxElement readLibraryObject(String absoluteLibraryName, String pxObjectID, int mask) throws PxIndexerException;
}
