package com.raltetor.px.tree;

/* This adapts a linked list to allow clients to "walk up" the list 
 * without knowing when they reach the end. If a null is reached,
 * advance just returns without moving further */
class LinkWalker {
    Link node;
    LinkWalker(Link link) {
        this.node = link;
    }
    RangeNode getElement() {
        try {
        	return node.getElement();
        } catch (NullPointerException e) {
            return null;
        }
    }
    boolean atEnd() {
        try {
        	return node.getParent()==null;
        } catch (NullPointerException e) {
            return true;
        }
    }
    void advance() {
        try {
        	node = node.getParent();
        } catch (NullPointerException e) {
            return;
        }
    }
}
