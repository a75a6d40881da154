/*
 * Sweeps an integer index axis over a set of candidates, each covering its start index up to start
 * index plus span. Candidates wait in byDepth, ordered by start. Each next() jumps to the nearest
 * event, which is either the earliest end among ready candidates or the next pending start. It
 * then drops the ended candidates from ready and admits those starting at that position. ready
 * therefore holds the candidates covering the current position, and the leaf queries collapse it
 * into distinct entries.
 */
package com.raltetor.px.tree;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;

public class CandidateIterator {
	private Iterator sourceIterator = null;
	/**
	 * Holds candidates not yet reached, in start order. Two candidates with the same start that
	 * compareCandidates ties keep only one entry.
	 */
	private TreeSet byDepth;
	/**
	 * Holds candidates covering the current position, ordered by end index, so the first one is
	 * the next to expire.
	 */
	private TreeSet ready;
	/**
	 * The next candidate from byDepth not yet admitted, or null once the source is exhausted.
	 */
	private Candidate current = null;
	/**
	 * A distinct view of ready, built on demand by countDistinct. next() clears it because it
	 * changes ready.
	 */
	private TreeSet leafSet = null;
	private RangeNode root;
	private Rect bounds;
	/**
	 * The position returned by the latest next(); it stays 0 before the first call.
	 */
	private int lastMin;
	
	private DepthComparator depthOrder = new DepthComparator();
	private EndComparator endOrder = new EndComparator();
	private TieComparator tieOrder = new TieComparator();

	private class DepthComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Candidate c1 = (Candidate) o1;
			Candidate c2 = (Candidate) o2;
			// Orders by start index and breaks ties with compareCandidates, so different
			// candidates sharing a start both stay in the set.
			int ret = c1.getStartIndex() - c2.getStartIndex();
			if (ret == 0) ret = compareCandidates(c1, c2);
			return ret;
		}
	}
			
	private class EndComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Candidate c1 = (Candidate) o1;
			Candidate c2 = (Candidate) o2;
			// The end is start index plus span, the first index no longer covered; for example,
			// start 3 with span 2 ends at 5.
			int ret = (c1.getStartIndex() + c1.getSpan()) - (c2.getStartIndex() + c2.getSpan());
			if (ret == 0) ret = compareCandidates(c1, c2);
			return ret;
		}
	}
	private class TieComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Candidate c1 = (Candidate) o1;
			Candidate c2 = (Candidate) o2;
			return compareCandidates(c1, c2);
		}
	}

	CandidateIterator(TreeSet candidates, Rect bounds, RangeNode root) {
		this.bounds = bounds;
		this.root = root;
		byDepth = new TreeSet(depthOrder);
		if (candidates != null) {
			Iterator iter = candidates.iterator();
			while (iter.hasNext()) {
				Candidate c = (Candidate) iter.next();
				byDepth.add(c);
			}
		}
		ready = new TreeSet(endOrder);
	}

	public int next() throws NoSuchElementException {
		// peekMin runs before the iterator exists, so the first call returns the bounds top, or 0
		// without bounds.
		lastMin = peekMin();
		leafSet = null;
		if (sourceIterator == null) {
			sourceIterator = byDepth.iterator();
			if (sourceIterator.hasNext()) current = (Candidate) sourceIterator.next();
			else current = null;
		}
		// drop ready candidates that end at or before the new position
		while (!ready.isEmpty()) {
			Candidate c = (Candidate) ready.first();
			int end = c.getStartIndex() + c.getSpan(); 
			// An end equal to the position means the candidate no longer covers it: a candidate
			// with start 3 and span 2 leaves when the sweep reaches 5.
			if (end > lastMin) break;
			ready.remove(c);
		}
		// move candidates starting at the new position into the ready set
		while (current != null && current.getStartIndex() == lastMin) {
			ready.add(current);
			if (sourceIterator.hasNext()) {
				current = (Candidate) sourceIterator.next();
			} else {
				current = null;
			}
		}
		return lastMin;
	}
	
	public int advanceTo(int i) throws NoSuchElementException {
		// Moving backwards is refused.
		if (lastMin > i) throw new NoSuchElementException();
		int ret = lastMin;
		// Repeats next() while the next event lies at or before i, so ret ends as the last event
		// position not past i, or as lastMin if no event is reached.
		try {
			while (peekMin() <= i) ret = next();
		} catch (NoSuchElementException ex) {
			// Running out of events is tolerated only while i is still before the bound end.
			if (i >= getBoundEnd()) throw ex;
		}
		return ret;
	}

	public boolean hasNext() {
		// Before the sweep starts, the initial position is always still to be returned.
		if (sourceIterator == null) return true;
		if (current != null) return true;
		if (ready.isEmpty()) return false;
		if (bounds != null) {
			Candidate c = (Candidate) ready.first();
			int end = c.getStartIndex() + c.getSpan(); 
			// With no pending starts, more remains only if the earliest ready end falls inside the
			// bounds.
			if (!(end < bounds.getTop() + bounds.getHeight())) return false;
		}
		return true;
	}
	
	public int peekMin() throws NoSuchElementException {
		int min = Integer.MAX_VALUE;
		if (sourceIterator == null) {
			if (bounds == null) return 0;
			return bounds.getTop();
		} else {	
			if (!ready.isEmpty()) {
				Candidate c = (Candidate) ready.first();
				min = c.getStartIndex() + c.getSpan(); 
				if (bounds != null) {
					// An end at or past the bound end does not count as an event, which matches
					// hasNext.
					if (min >= bounds.getTop() + bounds.getHeight()) min = Integer.MAX_VALUE;
				}
			}
			// The next event is the earlier of the first ready end and the next pending start; for
			// example, an end at 7 and a start at 5 give 5.
			if (current != null) min = Math.min(min, current.getStartIndex());
		}
		// With no ready end inside the bounds and no pending start, the sweep is finished.
		if (min == Integer.MAX_VALUE) throw new NoSuchElementException();
		return min;
	}
	
	public int size() {
		if (ready == null) return 0;
		return ready.size();
	}
	
	/**
	 * Counts the ready candidates whose node and whole link chain are invisible.
	 */
	public int countPending() {
		int ret = 0;
		if (ready == null) return ret;
		Iterator iter = ready.iterator();
		while (iter.hasNext()) {
			Candidate c = (Candidate) iter.next();
			if (!c.isVisible()) ret++;
		}
		return ret;
	}
	
	public boolean hasReady() {
		if (ready == null) return false;
		return !ready.isEmpty();
	}

	public RangeNode getRoot() {
		return root;
	}

	public long getBoundEnd() {
		// Without bounds, the end is taken from the root's count plus its width.
		if (bounds == null) return getRoot().count() + getRoot().width(); 
		return bounds.getTop() + bounds.getHeight();
	}
	
	/**
	 * Returns how many ready candidates remain after merging those that compareCandidates ties. A
	 * single ready entry skips building leafSet, and a built leafSet is reused until next() clears
	 * it.
	 */
	private int countDistinct() {
		int size = size();
		if (size > 1) {
			if (leafSet == null) {
				Iterator iter = ready.iterator();
				leafSet = new TreeSet(tieOrder);
				while (iter.hasNext()) {
					Candidate c = (Candidate) iter.next();
					leafSet.add(c);
				}
			}
		}		
		return leafSet == null ? size : leafSet.size();
	}

	public Candidate peekLeaf() {
		int size = countDistinct();
		switch (size) {
			case 0: return null;
			case 1: return (Candidate) ready.first(); 
		}
		// With several distinct entries, the first in tie order is returned.
		return (Candidate) leafSet.first();
	}
	
	public Candidate[] toCandidateArray() {
		int i = 0;
		Iterator iter;
		int size = countDistinct();
		Candidate array[] = new Candidate[size];
		if (size == 1) {
			Candidate leaf = (Candidate) ready.first();
			array[0] = leaf;
			return array;
		}
		// A size of 0 yields an empty array.
		if (size <= 1) return array;
		iter = leafSet.iterator();
		while (iter.hasNext()) {
			Candidate leaf = (Candidate) iter.next();
			array[i++] = leaf;
		}
		return array;
	}
	
	/**
	 * Composites wrapping the same tree root tie at 0, so the sets keep only one of them. Nodes
	 * that differ, or are equal but have unequal parents, are ordered by identity hash. Equal
	 * nodes under equal parents are ordered by absolute offset.
	 */
	private static int compareCandidates(Candidate c1, Candidate c2) {
		RangeNode n1 = c1.getNode();
		RangeNode n2 = c2.getNode();
		if ((n1 instanceof Composite) && (n2 instanceof Composite)) {
			TreeNode root1 = ((Composite) n1).getWrappedRoot();
			TreeNode root2 = ((Composite) n2).getWrappedRoot();
			if (root1 == root2) return 0;
		}
		if (!n1.equals(n2) || !n1.getParent().equals(n2.getParent()))
			return System.identityHashCode(n1) < System.identityHashCode(n2) ? -1 : 1;
		return n1.getAbsoluteOffset() - n2.getAbsoluteOffset(); 
	}
}
