package com.raltetor.px.tree;

import com.raltetor.px.common.Assert;

import java.io.PrintStream;
import java.util.NoSuchElementException;

public class Composite extends RangeNode {

        private TreeNode root;

        /* A simple constructor. 
         * @param root the root of the modelling tree to wrap */
         Composite(TreeNode root) {
                this.root = root;
            }


        /* get the root of this Composite's children */
        TreeNode getWrappedRoot() {
            return this.root;
        }
       
        /* Create a cursor over this Composite. Cursors are like iterators,
         * they keep the place in a traversal. The best way to think of this
         * Composite is as a microcosm of the tree it encapsulates. So creating
         * a cursor over this Composite is the same as creating it over 
         * getRoot().createCursor(). The difference is that this Composite 
         * may be part of a larger tree, and a cursor over that tree would
         * traverse it (this). This Composite logically appears to be the root
         * of this microcosm. (See getRoot()).
    	 **/


        private class CompositeCursor extends CursorBase{
            CandidateSource delegate;
            CompositeCursor() {
                setNode(new Link(new Link(getRoot()), Composite.this));
            }
            CompositeCursor(CursorBase parent) {
                setParent(parent);
                setNode(new Link(parent.getNode(), Composite.this));
            }
            void setDelegate(CandidateSource delegate) {
                this.delegate = delegate;
            }
            @Override
            public RangeNode peekNode() {
                return Composite.this;
            }
            @Override
            public Candidate nextCandidate() throws NoSuchElementException {
                return delegate.nextCandidate();
            }
            @Override
        	public boolean hasMore() {
                return delegate.hasMore();
            }
        }

        @Override
        public CandidateSource createCursor(TreeFilter filter) {
            if(filter.shouldInclude(this)&&filter.isLeaf(this)) {
                return super.createCursor(filter);
            } else {
                CompositeCursor cc = new CompositeCursor();
                cc.setDelegate((CandidateSource)getWrappedRoot().createCursor(filter, cc));
                return cc;
            }
        }
        

/* Called internally to create a cursor with a parent reference for scoping. 
 * @param f the filter to use 
 * @param parent the parent who created this cursor */
        @Override
        CursorBase createCursor(TreeFilter f, CursorBase parent) {
            if(f.shouldInclude(this)&&f.isLeaf(this)) {
                return super.createCursor(f, parent);
            } else {
                if(parent != null && parent.contains(getWrappedRoot())) return null;
                CompositeCursor cc = new CompositeCursor(parent);
                cc.setDelegate((CandidateSource)getWrappedRoot().createCursor(f, cc));
                return cc;
            }
        }
        
        
        @Override
        public RangeNode addChildAt(RangeNode child, long x, int y, double scaleX,
              double scaleY) {
         
        	Assert.pxAssert(false, labels[0]);
           return null;
        }
      
        @Override
        public void removeChild(RangeNode child) {
            Assert.pxAssert(false, labels[1]);
        }
        @Override
        public boolean hasChildren() {
            return getWrappedRoot().hasChildren();
        }
        @Override
        public void setSubtreeSpan(long length, int width) {
            Assert.pxAssert(false, labels[3]);
       }
        @Override
        public long getSubtreeLength() {
            return (long) (getWrappedRoot().getSubtreeLength() * getScaleX());
        }
        @Override
        public int getSubtreeWidth() {
            return (int) (getWrappedRoot().getSubtreeWidth() * getScaleY());
        }
        @Override
        public boolean isActive() {
            return super.isActive()||getWrappedRoot().isActive();
        }
        @Override
        protected void dump(PrintStream p, String prefix) {
            super.dump(p, prefix);
            if(root != null) {
                p.println(prefix + labels[2]);
                root.dump(p, prefix + labels[4]);
            }
        }

    private static String[] labels;
    static {
        String[] temp = new String[5];
        int index=0;
        String seed = "";
        int parserIndex = seed.length();
        int counter = 37;
        int i = -1;
        outer: while (true) {
            int mask = 16;
            i++;
            String source = seed.substring(i, i + counter);
            int stage = -1;
            while (true) {
                String decoded = xorDecode(mask,prepare(source)).intern();
                switch (stage) {
                    case 0:
                        temp[index++] = decoded;
                        if ((i += counter) < parserIndex) {
                            counter = seed.charAt(i);
                            break;
                        }
                        labels = temp;
                        break outer;
                    default:
                        temp[index++] = decoded;
                        if ((i += counter) < parserIndex) {
                            counter = seed.charAt(i);
                            continue outer;
                        }
                        // continue with the second seed, decoded with another key
                        seed = "";
                        parserIndex = seed.length();
                        counter = 37;
                        i = -1;
                        break;
                }
                mask = 106;
                i++;
                source = seed.substring(i, i + counter);
                stage = 0;
            }
        }
    }
	
    private static char[] prepare(String input)
    {
        char[] temp = input.toCharArray();
            if(temp.length < 2)
                 temp[0] = (char)(temp[0] ^ 36);
            return temp;
    }

    private static String xorDecode(int key, char[] data)
    {
        int len = data.length;
        int key0 = key;
        
        for(int i=0;i<len;i++)
        {
            int k;
            switch(i%7) {
                case 0: k= 121; break;
                case 1: k= 81; break;
                case 2: k= 60; break;
                case 3: k= 38; break;
                case 4: k= 85; break;
                case 5: k= 62; break;
                default: k= 36;
            }
            data[i]=(char)(data[i]^(key0^k));
        }
        return new String(data);
    }
}
