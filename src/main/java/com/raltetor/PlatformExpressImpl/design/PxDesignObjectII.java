package com.raltetor.PlatformExpressImpl.design;

/**
 * The internal view of a design object.
 */
public interface PxDesignObjectII {
	/** Returns the nearest design or design instance that holds this object. */
	PxCommonDesign getNearestDesign();

	/** Tells whether the object stands for one that could not be read. */
	boolean isError();

	/** Tells whether the object is still part of its design. */
	boolean isValid();
}
