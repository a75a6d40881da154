package com.raltetor.PlatformExpress.validator;

/**
 * A configurable element seen by validators.
 */
public interface PxConfigurableElement {
	/** Returns the value as an integer. */
	long getPxInteger();
}
