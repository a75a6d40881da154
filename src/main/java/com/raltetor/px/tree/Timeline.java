package com.raltetor.px.tree;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * We build a timeline from a RangeNode and pull out sequential Candidate's.
 * <p> A cursor on the RangeNode traverses the tree and returns each Candidate
 * in sequence. We call the current Candidate the candidate. Candidates in
 * progress are held in a pending TreeSet ordered by an EventOrder comparator.
 */
public class Timeline {
    private RangeNode source;
    private CandidateSource cursor = null;
    private Candidate current = null;
    private TreeSet pending;
    private long now;   // current time
    private Rect bound;
    private TreeFilter config;
    
    /**
     * EventOrder is a Candidate comparator used by the Timeline to order
     * candidate events for <code>TreeSet</code>.  Events are ordered by
     * start time plus timestamp first and start index plus span next.
     * @see TreeSet
     * @see Candidate
     */
    private class EventOrder implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Candidate f1 = (Candidate)o1;
            Candidate f2 = (Candidate)o2;
            long t1 = f1.getStartTime() + f1.getTimestamp();
            long t2 = f2.getStartTime() + f2.getTimestamp();
            if(t1<t2) return -1;
            if(t1>t2) return 1;
            int d1 = f1.getStartIndex()+ f1.getSpan()-(f2.getStartIndex()+f2.getSpan());
            if(d1==0) {
                RangeNode r1 = f1.getNode();
                RangeNode r2 = f2.getNode();
                if(r1 instanceof Composite &&
                   r2 instanceof Composite &&
                   ((Composite)r1).getWrappedRoot()==((Composite)r2).getWrappedRoot())
                    // equal if the same composite node
                    return 0;
                else if(r1.equals(r2) && r1.getParent().equals(r2.getParent()))
                    return r2.getAbsoluteOffset()-r1.getAbsoluteOffset();
                return 1;
            }
            return d1;
        }
    }

    private EventOrder order = new EventOrder();

    public Timeline(RangeNode source) {
        this(source, new LeafFilter());
    }
    
    public Timeline(RangeNode source, TreeFilter config) {
        this.config = config;
        this.source = source;
        if (source==null) return;
        if (source.getExtent()==null) bound = null;
        else bound = source.getBound();
        pending = new TreeSet( order );
    }
    
    /**
     * Retrieves the next event in the timeline.
     * @return the time of the next event in the timeline
     * @exception NoSuchElementException if <code>hasNext()</code> would return
     *                                   <code>false</code>.
     */
    public long nextTime() throws NoSuchElementException {
        int flag = RangeNode.checkState();
        
        if(getSource()==null) throw new NoSuchElementException();
        now = peekTime();
        boolean checkEmpty = true;
        
        // Populate edge case if needed.
        if(cursor==null) {
            cursor = getSource().createCursor(config);
            if( cursor.hasMore() ) {
                current = cursor.nextCandidate();
                if( flag != 0 ) checkEmpty = false;
            }
        }
        
        // Drop pending events that have ended by now.
        boolean examine;
        while(true) {
            if(checkEmpty && pending.isEmpty()) {
                examine = flag == 0;
                break;
            }
            Candidate f = (Candidate)pending.first();
            if(f.getStartTime()+f.getTimestamp() > now) {
                examine = true;
                break;
            }
            pending.remove(f);
            checkEmpty = true;
        }

        // Bring the candidates starting now into the pending set.
        while( !examine || ((current!=null) &&
               (current.getStartTime()==now)) ) {
            if(bound==null || (current.getStartTime()+
                               current.getTimestamp()<=
                               bound.getLeft()+
                               bound.getWidth())) {
                pending.add(current);
            }
            if( cursor.hasMore() ) {
                current = cursor.nextCandidate();
                if( flag != 0 ) current = null;
            }
            else current = null;
            examine = true;
        }
        
        return now;
    }
    
    /**
     * Advances the timeline to be at the given time/
     * @param to the time to advance to
     * @return the time after advancing
     * @exception NoSuchElementException if there is no source, the timeline
     * is already past <code>to</code>, or the events run out while
     * <code>to</code> is at or beyond the limit.
     */
    public long advanceTo(long to) throws NoSuchElementException {
        long n = now;
        if(getSource()==null || n > to) throw new NoSuchElementException();
        try {
            while(peekTime()<=to) n = nextTime();
            return n;
        }
        catch(NoSuchElementException e) {
            if(to>=getLimit()) throw e;
        }
        return n;
    }

    /** True if more are left.  
     *  @return true if more are left; otherwise false. */
    public boolean hasNext() {
        if(getSource()==null) return false;
        if(cursor==null) return true;
        if(current!=null) {
            if(bound==null)
                return true;
            if(current.getStartTime()+
               current.getTimestamp()<=bound.getLeft()+bound.getWidth())
                return true;
        }

        if(pending.isEmpty()) return false;
        if(bound==null) return true;
        Candidate f = (Candidate)pending.first();
        return f.getStartTime()+f.getTimestamp()<bound.getLeft()+
            bound.getWidth();
    }

    /**
     * Gets the time of the next event.
     * @return the time of the next event
     * @exception NoSuchElementException if <code>hasNext()</code> would return
     *                                   <code>false</code>.
     */
    public long peekTime() throws NoSuchElementException {
        long n = Long.MAX_VALUE;
        if(getSource()==null) throw new NoSuchElementException();
        if(cursor==null) {
            if(bound==null) return 0L;
            return bound.getLeft();
        }
        if(!pending.isEmpty()) {
            Candidate f = (Candidate)pending.first();
            n = f.getStartTime()+f.getTimestamp();
        }
        if(current!=null)
            n = Math.min(n, current.getStartTime());
        
        if(bound!=null && n >= bound.getLeft()+bound.getWidth())
            n = Long.MAX_VALUE;
        if(n == Long.MAX_VALUE) throw new NoSuchElementException();
        return n;
    }

    /**
     * Gets the number of events in progress at the timeline's internal time.
     * @return the number of events in progress
     */
    public int pendingCount() {
      return (pending==null) ? 0 : pending.size();
    }

    /**
     * Returns true if there are pending events at the time at which the
     * time line currently sits.
     * @return <code>true</code> if there are pending elements to report
     *         <code>false</code> otherwise
     */
    public boolean hasPending() {
      return (pending==null)? false : !pending.isEmpty();
    }

    /**
     * Returns true if some pending event is not visible.
     * @return <code>true</code> if some pending event is not visible.
     */
    public boolean hasUnfinished() {
        int flag = RangeNode.checkState();
        
        if(!hasPending()) return false;
        Iterator iter = pending.iterator();
        boolean checkNext = flag == 0;
        while( !checkNext || iter.hasNext() )
          { Candidate cc = (Candidate) iter.next();
            if(!cc.isVisible()) return true;
            checkNext = true; }
        return false;
    }

    /**
     * Creates an iterator over the pending events, bound and source of
     * this timeline.
     * @return an iterator on the events of this timeline
     */
    public CandidateIterator snapshot() {
        return new CandidateIterator(pending, bound, getSource());
    }

    /**
     * Returns the source from this timeline.
     * @return the source from this timeline
     */
    public RangeNode getSource() { return source; }

    /**
     * Returns the limit of the timeline -- the first time where there are no
     * elements left.
     * @return the limit of the timeline
     */
    public long getLimit() {
        if(bound!=null) return bound.getLeft()+bound.getWidth();
        Rect r = getSource().collectFiltered(config);
        return r.getLeft()+r.getWidth();
    }

}
