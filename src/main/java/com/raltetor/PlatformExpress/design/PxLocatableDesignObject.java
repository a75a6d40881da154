package com.raltetor.PlatformExpress.design;

/**
 * A design object that has a data directory of its own.
 */
public interface PxLocatableDesignObject extends PxDesignObject {
	/** Returns the directory holding the instance data of this object. */
	String getInstanceDataDirectory();
}
