package com.raltetor.PlatformExpressII.hdlstyles;

/**
 * A reference to a class of a library.
 */
public interface PxClassReference {
	/** Returns the class name. */
	String getName();

	/** Returns the location of the class. */
	String getLocation();

	/** Returns the location of the library. */
	String getLibraryLocation();
}
