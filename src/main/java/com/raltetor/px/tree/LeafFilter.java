/*
 * Treats childless nodes as leaves, includes a leaf only if it has a payload, and includes every
 * non-leaf node.
 */
package com.raltetor.px.tree;

public class LeafFilter implements TreeFilter {
	@Override
	public boolean isLeaf(RangeNode node) { return !node.hasChildren(); }
    @Override
    public boolean shouldInclude(RangeNode node) {
    	return isLeaf(node) ? node.getPayload() != null : true; 
    }
}
