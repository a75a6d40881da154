package com.raltetor.PlatformExpressImpl.design;

/**
 * An object that releases what it holds.
 */
public interface Disposable {
	/** Releases what the object holds. */
	void dispose();
}
