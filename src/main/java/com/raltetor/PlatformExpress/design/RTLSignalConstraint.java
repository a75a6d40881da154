package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.design.rtl.RTLDirection;

/**
 * A constraint on a logical wire port in a given mode.
 */
public interface RTLSignalConstraint {
	/** Returns the width, or null. */
	String getSignalWidth();

	/** Returns the presence (required, optional, illegal). */
	String getPresence();

	/** Returns the direction, or null. */
	RTLDirection getDirection();
}
