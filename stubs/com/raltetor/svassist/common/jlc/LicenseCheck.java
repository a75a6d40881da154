/*
 * Stand-in for the maker's licence product, which can't be had here. It always refuses:
 * no licence is ever granted, and nothing sets it otherwise.
 */
package com.raltetor.svassist.common.jlc;

/**
 * Stand-in for the licence check: always unlicensed.
 */
public final class LicenseCheck {
	private LicenseCheck() {
	}

	/**
	 * Tells whether the product is licensed.
	 *
	 * @return false, always
	 */
	public static boolean isLicensed() {
		return false;
	}
}
