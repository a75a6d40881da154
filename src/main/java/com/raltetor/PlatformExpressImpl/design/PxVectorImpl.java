/*
 * Mutable pair of integer bounds, built either from literal values or by evaluating a vector
 * description's left and right expressions in an owner. Equality compares bounds with any
 * PxVector, and toString prints them as [left:right].
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.px.xml.access.component.common.PxVectorXml;

/**
 * The left and right bounds of a vector.
 */
public class PxVectorImpl implements PxVector {

	private int left;
	private int right;

	/**
	 * Creates a vector with the given bounds.
	 */
	public PxVectorImpl(long left, long right) {
		// The long bounds are narrowed by a cast, which keeps only their low 32 bits.
		this.left = (int) left;
		this.right = (int) right;
	}

	/**
	 * Creates a vector whose bounds are the values of the vector XML evaluated in the owner.
	 *
	 * @param owner the configurable resolving the bound expressions, may be null
	 * @param vectorXml the vector description
	 */
	public PxVectorImpl(PxConfigurable owner, PxVectorXml vectorXml) {
		this(PxConfigUtility.getIntegerValue(owner, vectorXml.getLeft()),
				PxConfigUtility.getIntegerValue(owner, vectorXml.getRight()));
	}

	/**
	 * Returns the left bound.
	 */
	@Override
	public int getLeftBound() {
		return left;
	}

	/**
	 * Returns the right bound.
	 */
	@Override
	public int getRightBound() {
		return right;
	}

	/**
	 * Sets the left bound.
	 */
	public void setLeftBound(int bound) {
		left = bound;
	}

	/**
	 * Sets the right bound.
	 */
	public void setRightBound(int bound) {
		right = bound;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof also rejects null, and any PxVector with the same bounds counts as equal, not
		// only this class.
		if (!(other instanceof PxVector)) {
			return false;
		}
		PxVector vector = (PxVector) other;
		return vector.getLeftBound() == left && vector.getRightBound() == right;
	}

	@Override
	public int hashCode() {
		// Combines both bounds; for example, [7:0] gives 31*7+0 = 217, and equal bounds always
		// give equal hashes.
		return 31 * left + right;
	}

	@Override
	public String toString() {
		return "[" + left + ":" + right + "]";
	}
}
