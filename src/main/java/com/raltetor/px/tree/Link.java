package com.raltetor.px.tree;

/* A linked list for storing ancestor RangeNodes */
class Link {
    private Link parent;
    private RangeNode element;
    /* Create a tail link (top of linked list) */
    Link(RangeNode element) {
        this.element = element;
    }
    /* Create an internal link (in the middle of the linked list) */
    Link(Link parent, Composite element) {
        this.element = element;
        this.parent = parent;
    }
    Link getParent() {
        return this.parent;
    }
    RangeNode getElement() {
        return element;
    }
}
