/*
 * Holds a value reference to a port of the design itself: the port name, an optional bit range and
 * the owning design. Equality covers all four, with the design compared by identity. The hash
 * leaves out the design, which still agrees with equals. The text form prints the range only when
 * a left bound is set.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxExternalPortReference;

import java.util.Objects;

/**
 * Reference of an adhoc connection to a port of the design itself, optionally restricted to a
 * bit range.
 */
public class PxExternalPortReferenceImpl implements PxExternalPortReference {

	/**
	 * Name of the referenced port; it is never checked for null.
	 */
	private final String name;
	/**
	 * Together with right, null means the whole port.
	 */
	private final Integer left;
	private final Integer right;
	/**
	 * Compared by identity in equals; subclasses may pass null here.
	 */
	private final PxDesign design;

	/**
	 * @param name the name of the referenced port
	 * @param left the left bound of the referenced range, or null for the whole port
	 * @param right the right bound of the referenced range, or null for the whole port
	 * @param design the design owning the port
	 */
	public PxExternalPortReferenceImpl(String name, Integer left, Integer right, PxDesign design) {
		this.name = name;
		this.left = left;
		this.right = right;
		this.design = design;
	}

	/**
	 * Returns the name of the referenced port.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the left bound of the referenced range, or null.
	 */
	@Override
	public Integer getLeft() {
		return left;
	}

	/**
	 * Returns the right bound of the referenced range, or null.
	 */
	@Override
	public Integer getRight() {
		return right;
	}

	@Override
	public boolean equals(Object other) {
		// An exact class match is required, so a subclass instance never equals a base instance,
		// and the subclass can cast safely after calling this.
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		PxExternalPortReferenceImpl ref = (PxExternalPortReferenceImpl) other;
		// Two references to the same port in different design objects are not equal, even when all
		// other fields match.
		return Objects.equals(name, ref.name) && Objects.equals(left, ref.left)
				&& Objects.equals(right, ref.right) && design == ref.design;
	}

	@Override
	public int hashCode() {
		// The design is left out of the hash; equal references still hash alike because equality
		// also requires equal name and bounds.
		return Objects.hash(name, left, right);
	}

	@Override
	public String toString() {
		// A reference to port data with left 7 and right 0 prints as "data[7:0]"; with no left
		// bound it prints just "data".
		return left == null ? name : name + "[" + left + ":" + right + "]";
	}
}
