package com.raltetor.px.tree;

/* This is the base class for all Cursors */
abstract class CursorBase implements CandidateSource {
           Link node;
           public CursorBase getParent() {
               return this.parent;
           }
           public void setParent(CursorBase parent) {
               this.parent = parent;
           }
    /* The parent cursor, to implement scoping */
   CursorBase parent;
    /* Set the current pointer */
    protected void setNode(Link l) {
        node = l;
    }
    /* Get the link the Cursor points to */
   
    Link getNode() {
        return node;
    }
    /* Test if a given node is contained in this cursor or any ancestors
     * cursors 
     * @param q, the RangeNode to check for.  */
    boolean contains(RangeNode q) {

    	if(peekNode()==q){
    		return true;
    	}else if(parent == null){
    		return false;
    	}
    	return parent.contains(q);
    }


}
