package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxPort;

/**
 * The internal view of a physical wire port.
 */
public interface PxPhysicalPortII extends PxPort {
	/** Returns the left bound. */
	int getLeftBound();

	/** Returns the right bound. */
	int getRightBound();

	/** Returns the width. */
	int getWidth();

	/** Returns the offset of the port in its bus. */
	int getOffset();

	/** Sets the offset of the port in its bus. */
	void setOffset(int offset);

	/** Tells whether the port selects a single bit. */
	boolean isBitSelect();
}
