/*
 * Access types of a transactional port, with a text lookup that ignores case and surrounding
 * blanks.
 */
package com.raltetor.PlatformExpress.design.tlm;

/**
 * The access type of a transactional port: by reference or by pointer.
 */
public enum PortAccessType {
	ref, ptr;

	/**
	 * Returns the access type of the given name, in any case, or null if there is none.
	 */
	public static PortAccessType getValue(String name) {
		if (name != null) {
			for (PortAccessType type : values()) {
				// Trimming plus equalsIgnoreCase lets " PTR " match the constant ptr.
				if (type.name().equalsIgnoreCase(name.trim())) {
					return type;
				}
			}
		}
		// A null or unmatched name returns null.
		return null;
	}
}
