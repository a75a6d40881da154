package com.raltetor.px.tree;

public interface TreeFilter {
	/* should this range node be included */
	public boolean shouldInclude(RangeNode rn);
	/* should this range node be treated as a leaf, without descending into it */
	public boolean isLeaf(RangeNode rn);
}
