package com.raltetor.PlatformExpress.design;

/**
 * The bounds of a vector.
 */
public interface PxVector {
	/** Returns the left bound. */
	int getLeftBound();

	/** Returns the right bound. */
	int getRightBound();
}
