/*
 * Holds two factors, one per axis, fixed at construction. Any double, including zero, negative or
 * NaN, is stored and returned unchanged.
 */
package com.raltetor.px.tree;

/**
 * The scale factors that a range node applies to its subtree along its two axes.
 */
public class Scale {
	private final double x;
	private final double y;

	/**
	 * Creates the scale with its factor along the timestamp axis and along the version axis.
	 */
	public Scale(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns the factor along the timestamp axis.
	 */
	public double getX() {
		return x;
	}

	/**
	 * Returns the factor along the version axis.
	 */
	public double getY() {
		return y;
	}
}
