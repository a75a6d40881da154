/*
 * Wraps a range node together with the link chain it was reached through, and lazily computes and
 * caches its start and end rectangles from that pair. The positional getters all read from the
 * start rectangle. The candidate counts as visible if its node or any element along the link chain
 * is visible.
 */
package com.raltetor.px.tree;

public class Candidate {
	private RangeNode node;
	private Link context;
	private Rect startCache, endCache;
	
	Candidate(RangeNode node, Link context) {
		this.node = node;
		this.context = context;
	}
	
	public RangeNode getNode() { return node; }
	
	public Rect getStart() {
		if (startCache == null) startCache = node.collectQuery(context);
		return startCache;
	}
	
	public Rect getEnd() {
		if (endCache == null) {
			endCache = node.collectQueryStats(context);
			// When the two rectangles are equal, the end cache reuses the start instance so both
			// share one object. getStart is called here first, so startCache is filled before the
			// assignment.
			if (endCache.equals(getStart())) endCache = startCache;
		}
		return endCache;
	}
	
	public long getStartTime() { return getStart().getLeft(); }	
	public int getStartIndex() { return getStart().getTop(); }
	public long getTimestamp() { return getStart().getOrigin(); }
	public int getSpan() { return getStart().getHeight(); }
	public Object getPayload() { return getNode().getPayload(); }
	public long getOwnLength() { return getNode().getOwnLength(); }
	public long getOwnCount() { return getNode().getSubtreeLength(); }
	public Rect getStats() { return getNode().getStats(); }

	public boolean isVisible() {
		if (getNode().isVisible()) return true;
		if (hasVisibleAncestor(context)) return true;
		return false;
	}
	
	/**
	 * Walks up parent links recursively, and a null link ends the walk with false.
	 */
	private static boolean hasVisibleAncestor(Link context) {
		if (context == null) return false;
		if (context.getElement().isVisible()) return true;
		if (hasVisibleAncestor(context.getParent())) return true;
		return false;
	}
}
