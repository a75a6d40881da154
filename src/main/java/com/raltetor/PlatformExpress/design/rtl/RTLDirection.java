/*
 * Wire port directions, with a text lookup that ignores case and surrounding blanks.
 */
package com.raltetor.PlatformExpress.design.rtl;

/**
 * The direction of a wire port.
 */
public enum RTLDirection {
	IN, OUT, INOUT;

	/**
	 * Returns the direction of the given name, in any case ("in", "OUT", ...), or null if there is none.
	 */
	public static RTLDirection getValue(String name) {
		if (name != null) {
			for (RTLDirection direction : values()) {
				// The name is trimmed before each compare, so " inout " matches INOUT.
				if (direction.name().equalsIgnoreCase(name.trim())) {
					return direction;
				}
			}
		}
		// A null or unmatched name returns null, not an exception.
		return null;
	}
}
