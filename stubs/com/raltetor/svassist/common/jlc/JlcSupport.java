/*
 * Stand-in for the maker's licence product, which can't be had here. It sets up nothing:
 * the licence it would set up is never granted (see LicenseCheck).
 */
package com.raltetor.svassist.common.jlc;

/**
 * Stand-in for the licence client's set-up.
 */
public final class JlcSupport {
	private JlcSupport() {
	}

	/**
	 * Sets up the licence client; the stand-in has none to set up.
	 */
	public static void initialize() {
	}
}
