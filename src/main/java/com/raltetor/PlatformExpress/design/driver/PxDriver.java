package com.raltetor.PlatformExpress.design.driver;

/**
 * A driver of a port.
 */
public interface PxDriver {
	/** Returns the kind of driver. */
	int getType();
}
