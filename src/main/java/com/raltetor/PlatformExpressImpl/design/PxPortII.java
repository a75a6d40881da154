package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.rtl.RTLDirection;

/**
 * The internal view of a port.
 */
public interface PxPortII {
	/** Returns an identifier unique in the design. */
	Object getUniqueId();

	/** Returns the direction. */
	RTLDirection getDirection();
}
