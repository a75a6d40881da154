/*
 * Holds two stateless filters that walks over RangeNode trees share. Both include every node; they
 * differ only in which nodes count as leaves, that is, where the walk stops going down.
 */
package com.raltetor.px.design;

import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.TreeFilter;

/**
 * Gives the filters that walks over memory maps use.
 */
public final class MemMapFilterFactory {

	/** Every node, down to the nodes without children. */
	private static final TreeFilter EXTENT_FILTER = new TreeFilter() {
		@Override
		public boolean shouldInclude(RangeNode node) {
			return true;
		}

		@Override
		public boolean isLeaf(RangeNode node) {
			return !node.hasChildren();
		}
	};

	/** Every node; a node below the start of the walk that carries data is not entered. */
	private static final TreeFilter OPAQUE_FILTER = new TreeFilter() {
		@Override
		public boolean shouldInclude(RangeNode node) {
			return true;
		}

		@Override
		public boolean isLeaf(RangeNode node) {
			// A node without a parent, such as the root of a map, is entered even when it carries
			// data. Each node below it that carries data is reported but not entered, so its
			// children are skipped.
			return !node.hasChildren() || (node.getPayload() != null && node.getParent() != null);
		}
	};

	private MemMapFilterFactory() {
	}

	/**
	 * Returns the filter that walks a whole map to collect the extents of all its nodes.
	 */
	public static TreeFilter getExtentFilter() {
		return EXTENT_FILTER;
	}

	/**
	 * Returns the filter that stops at the nodes that carry data: a walk from the root of a map yields its
	 * top-level blocks.
	 */
	public static TreeFilter getOpaqueFilter() {
		return OPAQUE_FILTER;
	}
}
