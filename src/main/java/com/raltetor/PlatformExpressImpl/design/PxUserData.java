package com.raltetor.PlatformExpressImpl.design;

/**
 * A user data entry.
 */
public interface PxUserData {
	/** Sets the value. */
	void setValue(Object value);
}
