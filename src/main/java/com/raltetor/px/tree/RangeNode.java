/*
 * Models a tree of nodes, each with an optional own span, an optional scale and an optional
 * subtree span that acts as a clipping window when the node is active. A node's stats (own length
 * and count, subtree length and width) are carried up the ancestor chain by accumulate, which
 * scales, translates and, for active nodes, clips at each step. The chain ends at a stop node or
 * where a link walker ends. SubtreeCursor enumerates the leaves chosen by a TreeFilter by merging
 * the child cursors in a sorted set. Integer levels are stored relative to the parent, and
 * updateBounds carries min/max bound changes up to the root. addChildAt attaches a child, then
 * growMin places it above every level already in use.
 */
package com.raltetor.px.tree;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceImpl;
import com.raltetor.px.common.LinkedTreeNode;
import com.raltetor.px.design.MemMapFilterFactory;
import com.raltetor.px.design.memmap.MemoryMapSlave;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * A tree node that covers a range: its own span plus the span of its subtree,
 * optionally scaled. Each node also keeps a level offset relative to its parent
 * and the min/max level bounds of its subtree, which are propagated up the tree.
 */
public class RangeNode extends LinkedTreeNode<RangeNode> {

    //-------- members ---------
    private Scale scale;
    /**
     * The timestamp is read as the own length and the left translation, the version as the own
     * count and the top translation; null reads as 0 for both.
     */
    private VersionTag ownSpan;

    /**
     * Null makes getSubtreeLength and getSubtreeWidth return 0 and keeps isActive false, so the
     * node never clips.
     */
    protected VersionTag subtreeSpan;

    // level of this node, relative to its parent
    private int offset = 0;
    /**
     * Level extents of this node's subtree, relative to this node's own level. Both start at 0, so
     * this node's level is always inside them, and only updateBounds changes them, always
     * widening.
     */
    private int minBound = 0;
    private int maxBound = 0;
    /**
     * Takes effect only together with a non-null subtreeSpan; see isActive.
     */
    private boolean active;

    /**
     * A null flag reads as not visible.
     */
    private Flag visibility;
    private Object payload;
    private static int state;

    public RangeNode() {
    }

    public RangeNode(Object parameterPayload) {
        setPayload(parameterPayload);
    }

    /**
     * Two nodes are equal when their payloads are equal, or when both payloads are null; the
     * argument is cast without a type check, so a non-RangeNode argument raises
     * ClassCastException.
     */
    public boolean equals(Object parameterRHS) {
        if (parameterRHS == null) return false;
        RangeNode rhs = (RangeNode) parameterRHS;
        if (getPayload() == null) {
            if (rhs.getPayload() == null) {
                return true;
            } else {
                return false;
            }
        }

        if (getPayload().equals(rhs.getPayload())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An ordered cursor over the subtree: the cursors of all children are merged
     * through a sorted set.
     */
    private class SubtreeCursor extends CursorBase {

        /**
         * Stays null for a leaf cursor, which yields its own node once; for an inner node it holds
         * one entry per child that still has a candidate, in compareTo order.
         */
        private TreeSet pending;

        /**
         * Also marks exhaustion: it stays null when the filter excludes this node, and it is
         * cleared once a leaf has yielded or was dropped, which makes hasMore false.
         */
        TreeFilter filter;
        Link query;

        private static final String[] messages;

        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '<';
            int pos = -1;
            while (true) {
                pos++;
                decoded[count++] = decodeMessage(44, unmaskMessage(encoded.substring(pos, pos + chunkLength)));
                if ((pos += chunkLength) >= encodedLength) {
                    break;
                }
                chunkLength = encoded.charAt(pos);
            }
            messages = decoded;
        }

        /**
         * Pairs a child's cursor with that cursor's current candidate; a null current means the
         * child has nothing left and the entry is kept out of the set.
         */
        private class CursorEntry implements Comparable {
            Candidate current = null;
            CursorBase cursor;

            CursorEntry(RangeNode parm) {
                // The child cursor is built with this cursor as its parent, so it shares this
                // cursor's link and uses the same filter.
                cursor = parm.createCursor(filter, SubtreeCursor.this);
                // fetch the first element.
                advance();
            }

            void advance() {
                if ((cursor != null) && cursor.hasMore())
                    current = cursor.nextCandidate();
                else
                    current = null;
            }

            /**
             * Equality follows compareTo, so the TreeSet treats entries that order the same as
             * duplicates.
             */
            public boolean equals(Object that) {
                if (compareTo(that) == 0)
                    return true;
                else
                    return false;
            }

            /**
             * Orders entries by start time ascending, then by start index ascending, then by root
             * start and absolute level, where the larger value comes first. For example, with a
             * left root start of 10 and a right root start of 4, diff is -6 and the left entry
             * sorts first. Only entries with a non-null current reach this method, because
             * insertEntry never adds the others.
             */
            public int compareTo(Object parmRhs) {
                if (this == parmRhs)
                    return 0;

                CursorEntry rhs = (CursorEntry) parmRhs;

                long otherOffset = rhs.getOffset();
                if (getOffset() < otherOffset)
                    return -1;
                else if (getOffset() > otherOffset)
                    return 1;

                int phaseCompare = getDepth() - rhs.getDepth();
                if (phaseCompare != 0)
                    return phaseCompare;

                RangeNode lhsNode = current.getNode();
                RangeNode rhsNode = rhs.current.getNode();

                long diff = rhsNode.getAbsoluteStart() - lhsNode.getAbsoluteStart();
                if (diff < 0)
                    return -1;
                else if (diff > 0) {
                    return 1;
                } else {
                    diff = rhsNode.getAbsoluteOffset() - lhsNode.getAbsoluteOffset();

                    if (diff == 0) {
                        return 0;
                    }

                    // The level difference is cast to int and returned as is; a right level of 5
                    // against a left level of 2 gives 3, which puts the left entry after the right
                    // one.
                    return (int) diff;
                }
            }

            public long getOffset() {
                return current.getStartTime();
            }

            public int getDepth() {
                return current.getStartIndex();
            }

        }

        SubtreeCursor(TreeFilter newFilter) {
            // A top-level cursor starts a new link rooted at this node; child cursors reuse their
            // parent's link.
            setNode(new Link(RangeNode.this));
            populate(newFilter);
        }

        SubtreeCursor(TreeFilter newFilter, CursorBase newParent) {
            setParent(newParent);
            setNode(newParent.getNode());
            populate(newFilter);
        }

        // sets up the cursor: a leaf yields itself, otherwise one entry per child is merged.
        private void populate(TreeFilter newFilter) {
            // An excluded node leaves filter null, so the cursor is empty from the start.
            if (!newFilter.shouldInclude(RangeNode.this))
                return;

            filter = newFilter;

            if (newFilter.isLeaf(RangeNode.this)) {
                // The leaf's stats are carried up through the ancestors the link matches. If that
                // clips away a subtree that has a positive length or width (for example, a subtree
                // length of 16 whose transformed width comes out as 0 or less), the leaf is
                // dropped instead of yielded.
                Rect result = collectQuery(getNode());
                if ((result.getWidth() <= 0 && getSubtreeLength() > 0)
                        || (result.getHeight() <= 0 && getSubtreeWidth() > 0)) {
                    // subtree content that maps to nothing; report it on the owning slave's bus interface
                    filter = null;
                    // The error goes only to a parent whose payload is a MemoryMapSlave; for other
                    // parents the leaf is still dropped, but nothing is reported.
                    if (peekNode().getParent().getPayload() instanceof MemoryMapSlave) {
                        MemoryMapSlave memoryMapSlave = (MemoryMapSlave) peekNode().getParent().getPayload();
                        PxBusInterface busInterface = memoryMapSlave.getBusInterface();
                        ((PxBusInterfaceImpl) busInterface).addError(messages[1] + busInterface.getDisplayName() + messages[0]);
                    }
                }
                return;
            }

            if (!hasChildren()) {
                filter = null;
                return;
            }

            // One entry is made per child, and each entry fetches its first candidate when it is
            // constructed.
            pending = new TreeSet();
            RangeNode node;

            for (Iterator it = RangeNode.this.iterator(); it.hasNext();) {
                node = (RangeNode) it.next();
                insertEntry(new CursorEntry(node));
            }
        }

        private void insertEntry(CursorEntry entry) {
            // entries that compare equal to one already pending are advanced
            // until they can be added or run out of content.
            while (entry.current != null) {
                // A candidate that collides with an equal pending one is discarded by advancing,
                // so candidates that order the same come out only once.
                if (pending.add(entry)) {
                    return;
                }
                entry.advance();
            }
        }

        public RangeNode peekNode() {
            return RangeNode.this;
        }

        public Candidate nextCandidate() throws NoSuchElementException
        {
            // An exhausted cursor throws. An inner cursor keeps filter set, so once its set is
            // empty, TreeSet.first throws NoSuchElementException instead.
            if (this.filter == null)
                throw new NoSuchElementException();
            if (pending == null) {
                // leaf: yields itself once.
                this.filter = null;
                return new Candidate(RangeNode.this, this.getNode());
            }
            CursorEntry smallestEntry = null;
            smallestEntry = (CursorEntry) pending.first();
            // The entry is taken out before its current candidate changes, because changing a key
            // while the entry sits in the TreeSet would break the set's ordering.
            pending.remove(smallestEntry);

            Candidate smallest = smallestEntry.current;

            // reinsert this iterator if it's not empty.
            if (smallestEntry.cursor.hasMore()) {
                smallestEntry.current = smallestEntry.cursor.nextCandidate();
                insertEntry(smallestEntry);
            }

            return smallest;
        }

        /**
         * A leaf reports true until it has yielded itself; an inner cursor reports true while any
         * child entry is pending.
         */
        public boolean hasMore() {
            if (pending == null) {
                if (filter == null) {
                    return false;
                }
                return true;
            }
            return !pending.isEmpty();
        }

        private static char[] unmaskMessage(String chunk) {
            char[] chars = chunk.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x50;
            }
            return chars;
        }

        /**
         * Each character is XORed with the key combined with a mask that depends on the
         * character's position modulo 7; the result is interned.
         */
        private static String decodeMessage(int key, char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

    /**
     * builds a tree enumerator
     */
    public CandidateSource createCursor(TreeFilter newFilter) {
        return new SubtreeCursor(newFilter);
    }
    public CandidateSource resolveSelf(TreeFilter newFilter) {
        return createCursor(newFilter);
    }

    // permits internal cursors to chain.
    CursorBase createCursor(TreeFilter newFilter, CursorBase parentCursor) {
        return new SubtreeCursor(newFilter, parentCursor);
    }

    // Returns the next node on the way up to the given node, or null when
    // the given node is reached (or, for a null target, the root is passed).
    RangeNode findSibling(RangeNode stopNode) throws NoSuchElementException
    {
        if (stopNode == this)
            return null;
        if ((getParent() == null) && (stopNode != null))
            throw new NoSuchElementException();
        if (getParent() == null)
            return null;

        RangeNode result = getParent().resolveSelf(stopNode);
        if (result == null)
            throw new NoSuchElementException();

        return result;
    }

    /**
     * The walk stops only when the walker is at its end on this very node. Reaching the root
     * before that raises NoSuchElementException.
     */
    RangeNode findByMatcher(LinkWalker walker) throws NoSuchElementException
    {
        if (walker.atEnd() && walker.getElement() == this)
            return null;
        if (getParent() == null)
            throw new NoSuchElementException();

        RangeNode result = getParent().resolveSelf(walker);
        if (result == null)
            throw new NoSuchElementException();

        return result;
    }

    RangeNode resolveSelf(RangeNode stopNode) {
        return this;

    }

    RangeNode resolveSelf(LinkWalker walker) {
        return this;
    }

    /**
     * Counts the parent steps up to the target, so a grandparent gives 2. When the target is never
     * met, the NullPointerException from the root's null parent ends the search with -1, and that
     * -1 is passed back down unchanged.
     */
    int depthBetween(RangeNode parameterTarget) {
        if (parameterTarget == this)
            return 0;

        int result;
        try {
            result = getParent().depthBetween(parameterTarget);
        } catch (NullPointerException nfe) {
            return -1;
        }
        if (result >= 0) {
            return result + 1;
        } else {
            return result;
        }
    }

    public RangeNode getParent() {
        return getParentNode();
    }

    /**
     * The NullPointerException from a null parent ends the recursion with null, so a non-null
     * result can only come from an override higher in the tree.
     */
    public TreeNode getRoot() {
        try {
            return getParent().getRoot();
        } catch (NullPointerException e) {
            return null;
        }
    }

    // union of the stats of every candidate, each transformed by the nodes
    // above this one up to the given node.
    public Rect collectNodes(TreeFilter filterParm, RangeNode stopSW) {
        Rect stats = new Rect();
        CandidateSource candidateSrc = createCursor(filterParm);
        while (candidateSrc.hasMore()) {
            Rect frontStats = candidateSrc.nextCandidate().getStats();
            RangeNode caller = resolveSelf(stopSW);
            while ((caller = caller.findSibling(stopSW)) != null) {
                caller.accumulate(frontStats);
            }
            stats.union(frontStats);
        }
        return stats;
    }

    // union of the stats of every candidate, each transformed by the nodes
    // the walker matches above it.
    Rect collectMatches(TreeFilter filterParm, Link matcher) {
        Rect stats = new Rect();
        CandidateSource candidateSrc = createCursor(filterParm);
        // A single walker is created and shared by every candidate, and the walk starts at each
        // candidate's own node.
        LinkWalker walker = new LinkWalker(matcher);
        while (candidateSrc.hasMore()) {
            Candidate current = candidateSrc.nextCandidate();
            RangeNode caller = current.getNode();
            caller = caller.resolveSelf(walker);

            Rect frontStats = caller.getStats();
            while ((caller = caller.findByMatcher(walker)) != null) {
                caller.accumulate(frontStats);
            }
            stats.union(frontStats);
        }
        return stats;
    }

    /**
     * The extent filter comes from MemMapFilterFactory; a null stop node carries the transform all
     * the way to the root.
     */
    public Rect collectExtents(RangeNode stopSW) {
        TreeFilter filterParm = MemMapFilterFactory.getExtentFilter();
        return collectNodes(filterParm, stopSW);
    }

    public Rect collectFiltered(TreeFilter filterParm) {
        return collectNodes(filterParm, null);
    }

    public Rect collectAll() {
        return collectExtents(null);
    }

    /**
     * The Rect takes, in order, the own length, own count, subtree length and subtree width, which
     * is why spanSize reads the left, count reads the top, length reads the width and width reads
     * the height.
     */
    public Rect getStats() {
        return new Rect(getOwnLength(), getOwnCount(), getSubtreeLength(), getSubtreeWidth());
    }

    // the window this node clips its subtree to, in its parent's frame.
    public Rect getBound() {
        return getStats();
    }

    // this node's stats, transformed by each node above it up to the given node.
    public Rect collectRange(RangeNode stopSW) {

        Rect stats = getStats();

        RangeNode caller = resolveSelf(stopSW);
        while ((caller = caller.findSibling(stopSW)) != null) {
            caller.accumulate(stats);
        }

        return stats;
    }

    // this node's stats, transformed by each node above it that the link matches.
    public Rect collectQuery(Link link) {

        Rect stats = getStats();

        LinkWalker walker = new LinkWalker(link);
        RangeNode caller = resolveSelf(walker);
        while ((caller = caller.findByMatcher(walker)) != null) {
            caller.accumulate(stats);
        }

        return stats;
    }

    // like collectQuery, but only the own transforms of the matched nodes are applied.
    public Rect collectQueryStats(Link link) {

        Rect stats = getStats();

        LinkWalker walker = new LinkWalker(link);
        RangeNode caller = resolveSelf(walker);
        while ((caller = caller.findByMatcher(walker)) != null) {
            caller.accumulateOwn(stats);
        }

        return stats;
    }

    /**
     * The transformed left edge, which is the own length carried up to the stop node.
     */
    public long spanSizeTo(RangeNode stopSW) {
        return collectRange(stopSW).getLeft();
    }

    public long spanSize() {
        return spanSizeTo(null);
    }

    long spanSizeOf(Link link) {
        return collectQuery(link).getLeft();
    }

    public long getOwnLength() {
        if (ownSpan == null)
            return 0;
        return ownSpan.getTimestamp();
    }

    public int countTo(RangeNode stopSW) {
        return collectRange(stopSW).getTop();
    }

    public int countOf(Link link) {
        return collectQuery(link).getTop();
    }

    public int count() {
        return countTo(null);
    }

    public int getOwnCount() {
        if (ownSpan == null)
            return 0;
        return ownSpan.getVersion();
    }

    public long lengthTo(RangeNode stopSW) {
        return collectRange(stopSW).getWidth();
    }

    public long length() {
        return lengthTo(null);
    }

    public long getSubtreeLength() {
        if (subtreeSpan == null)
            return 0;
        return subtreeSpan.getTimestamp();
    }

    public int widthTo(RangeNode stopSW) {
        return collectRange(stopSW).getHeight();
    }

    public int width() {
        return widthTo(null);
    }

    public int getSubtreeWidth() {
        if (subtreeSpan == null)
            return 0;
        return subtreeSpan.getVersion();
    }

    /**
     * A node counts as active only when it is flagged and also has a subtree span, so clipping
     * never runs without a window.
     */
    public boolean isActive() {
        if (!active)
            return false;
        if (subtreeSpan == null)
            return false;
        return true;
    }

    /**
     * The node's own scale and translation are applied first, then the accumulator is intersected
     * with this node's stats, so the clip window is expressed in this node's parent frame.
     */
    void accumulate(Rect accumulator) {
        accumulateOwn(accumulator);
        if (isActive()) {
            accumulator.intersectWith(this.getStats());
        }
    }

    /**
     * Scaling is applied before translation, so the translation amounts themselves are never
     * scaled. A null scale or a null span skips that step.
     */
    void accumulateOwn(Rect accumulator) {
        if (scale != null)
            accumulator.scale(scale.getX(), scale.getY());
        if (ownSpan != null)
            accumulator.translate(ownSpan.getTimestamp(), ownSpan.getVersion());
    }

    RangeNode attachTo(RangeNode treeParent) {
        // The receiver is the node that gets attached under the given parent; no new node is
        // created.
        treeParent.add(this);
        return this;
    }

    /**
     * Attaches the receiver under childParent, then sets its own span and scale; zero deltas and a
     * 1.0 scale leave those fields null.
     */
    RangeNode createChild(RangeNode childParent, long deltaTime, int deltaWidth, double deltaScaleX, double deltaScaleY) {
        RangeNode newSpan = attachTo(childParent);

        newSpan.setOwnSpan(deltaTime, deltaWidth);

        newSpan.setScale(deltaScaleX, deltaScaleY);
        return newSpan;
    }

    /**
     * Sets this node's own span; a 0,0 span leaves no span at all.
     */
    public void setOwnSpan(long deltaTime, int deltaWidth) {
        // Storing null for zero keeps results the same, because getOwnLength reads 0 and
        // accumulateOwn skips the translation.
        if (deltaTime != 0 || deltaWidth != 0) {
            ownSpan = new VersionTag(deltaTime, deltaWidth);
        } else {
            ownSpan = null;
        }
    }

    public void setOwnSpan(VersionTag newOwnSpan) {
        ownSpan = newOwnSpan;
    }
    public void setOffset(long deltaTime, int deltaWidth) {
        setOwnSpan(deltaTime, deltaWidth);
    }

    // a 1.0, 1.0 scale leaves no scale at all.
    public void setScale(double deltaScaleX, double deltaScaleY) {
        // getScaleX and getScaleY report 1.0 while the scale is null.
        if (deltaScaleX != 1.0 || deltaScaleY != 1.0) {
            scale = new Scale(deltaScaleX, deltaScaleY);
        } else {
            scale = null;
        }
    }

    public void setScale(Scale newScale) {
        scale = newScale;
    }

    public void setActive(boolean flag) {
        active = flag;
    }
    public void setFixedSize(boolean flag) {
        setActive(flag);
    }

    double getScaleX() {
        if (scale == null)
            return 1.0;
        return scale.getX();
    }

    double getScaleY() {
        if (scale == null)
            return 1.0;
        return scale.getY();
    }

    /**
     * Sets the span of the subtree.
     */
    public void setSubtreeSpan(long deltaTime, int deltaWidth) {
        // Unlike setOwnSpan, a 0,0 subtree span is still stored, so an active node with a zero
        // window clips everything it covers.
        subtreeSpan = new VersionTag(deltaTime, deltaWidth);
    }
    public void setSubtreeSpan(VersionTag tag) {
        subtreeSpan = tag;
    }
    public void setSize(long deltaTime, int deltaWidth) {
        setSubtreeSpan(deltaTime, deltaWidth);
    }
    public VersionTag getSubtreeSpan() {
        return subtreeSpan;
    }
    public VersionTag getExtent() {
        return getSubtreeSpan();
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object parameterPayload) {
        this.payload = parameterPayload;
    }

    /**
     * Prints the timeline entries from startOffset up to endOffset.
     *
     * @param startOffset first time to print
     * @param endOffset   printing stops at the first time beyond this one
     */
    public void dumpRange(long startOffset, long endOffset) {
        Timeline timeline = new Timeline(this);
        while (timeline.hasNext()) {
            long tag = timeline.nextTime();
            if (tag < startOffset) {
                continue;
            }
            if (tag > endOffset) {
                return;
            }
            if (timeline.hasPending()) {

                CandidateIterator snapshot = timeline.snapshot();
                // blank padding as wide as the heading of the first line
                String prefix = null;

                while (snapshot.hasNext()) {

                    // The 40 is only the initial buffer capacity; the buffer grows as needed.
                    StringBuffer buf = new StringBuffer(80 / 2);

                    // Only the first line of a time carries the hex heading; the prefix is built
                    // from that heading's length, so later lines line up under it.
                    if (prefix == null) {
                        StringBuffer prefixBuilder = new StringBuffer();
                        buf.append(strings[7] + Long.toHexString(tag) + strings[3]);

                        int len = buf.length();

                        for (; len-- > 0;) {
                            prefixBuilder.append(' ');
                        }

                        prefix = prefixBuilder.toString();

                    } else {
                        buf.append(prefix);
                    }

                    buf.append(strings[6]).append(snapshot.next()).append(strings[10]);

                    // The payload of the leaf at peekLeaf is printed, with the snapshot size
                    // appended when more than one entry is present.
                    if (snapshot.hasReady()) {
                        Object item = snapshot.peekLeaf().getPayload();
                        int count = snapshot.size();

                        if (item == null) {
                            buf.append(strings[11]);
                        } else {
                            buf.append(item);
                        }
                        if (count > 1) {
                            buf.append(strings[4]).append(count);
                        }

                    }
                    System.out.println(buf.toString());
                }
                continue;
            }
            System.out.println(strings[16] + Long.toHexString(tag) + "");
        }
    }

    public void dumpAll() {
        dumpRange(0, Long.MAX_VALUE);
    }

    public void dumpToStdout() {
        dump(System.out, "");
    }

    /*** Check whether a RangeNode has children ***/
    public boolean hasChildren() {
        return !isEmpty();
    }

    /**
     * Checks that the given node fits into the first subtree span found on the
     * way up from this node; nodes without any such span accept everything.
     */
    public void validateAttach(RangeNode newNode) throws ChainException {

        if (getSubtreeSpan() == null) {
            if (getParent() == null)
                return;
            getParent().validateAttach(newNode);
        } else {
            if (getStats().contains(newNode.collectRange(this))) {
                return;
            }
            throw new ChainException(newNode, this);
        }
        return;
    }

    /**
     * Prints the own span, the subtree span, the relative level and the payload. A Dumpable
     * payload also prints itself at a deeper indent before the children.
     */
    protected void dumpNode(PrintStream out, String indent) {
        if (ownSpan != null)
            out.println(indent + strings[17] + Long.toHexString(ownSpan.timestamp) + strings[9] + ownSpan.version);
        if (subtreeSpan != null) {
            out.println(indent + strings[15] + Long.toHexString(subtreeSpan.timestamp) + strings[1] + subtreeSpan.version);
        }
        out.println(indent + strings[12] + offset);

        out.println(indent + strings[5] + describe(payload));

        if (payload instanceof Dumpable) {
            ((Dumpable) payload).dump(out, indent + strings[8]);
        }

        dumpChildren(out, indent);
    }

    /**
     * Drops the package part, so "a.b.Foo" gives "Foo". A name without a dot is kept whole,
     * because lastIndexOf returns -1 and the substring then starts at 0.
     */
    protected static String simpleName(Object parameterObject) {
        if (parameterObject == null)
            return strings[2];
        String className = parameterObject.getClass().getName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * The identity hash tells apart nodes that equals treats as the same because their payloads
     * are equal.
     */
    protected static String describe(Object parameterObject) {
        String identityHash = Long.toHexString(System.identityHashCode(parameterObject));
        return simpleName(parameterObject) + strings[13] + identityHash + ")";
    }

    protected void dumpChildren(PrintStream out, String indent) {
        if (!isEmpty()) {
            out.println(indent + strings[14]);
        }

        // The indent is widened before the loop, so each child, and through recursion each
        // grandchild, prints one level deeper.
        indent += strings[0];

        Iterator it = iterator();
        while (it.hasNext()) {
            RangeNode node = (RangeNode) it.next();
            node.dump(out, indent);
        }
    }

    protected void dump(PrintStream out, String indent) {
        out.println(indent + describe(this));
        dumpNode(out, indent + strings[8]);
    }

    /**
     * @return this node's level relative to its parent
     */
    int getLevel() {
        return offset;
    }

    /**
     * @return this node's level plus the absolute level of its parent
     */
    int getAbsoluteOffset() {
        int absOffset = getLevel();
        if (getParent() != null) {
            absOffset += getParent().getAbsoluteOffset();
        }
        return absOffset;
    }

    /**
     * @return the start of the root node of this node's tree
     */
    long getAbsoluteStart() {
        return getRoot().getAbsoluteStart();
    }

    /**
     * Sets this node's absolute level; it is stored relative to the parent,
     * and the parent's bounds are updated.
     *
     * @param newOffset absolute level to give to this node
     */
    void setOffset(int newOffset) {

        if (getParent() != null) {
            newOffset -= getParent().getAbsoluteOffset();
        }
        this.offset = newOffset;

        if (getParent() != null) {
            getParent().updateBounds(this);
        }

    }

    /**
     * places this node just below the root's min bound, then lets the root grow
     */
    void growMax() {
        int finiteLevel = getRoot().getMinBound();
        if (finiteLevel == Integer.MAX_VALUE) {
            this.setOffset(0);
        } else {
            this.setOffset((finiteLevel) - (this.getMaxBound() + 1));
        }
        getRoot().growMax();
    }

    /**
     * places this node just above the root's max bound, then lets the root grow
     */
    void growMin() {
        int finiteLevel = getRoot().getMaxBound();

        if (finiteLevel == Integer.MIN_VALUE) {
            this.setOffset(0);
        } else {
            this.setOffset((finiteLevel) - (this.getMinBound() - 1));
        }
        getRoot().growMin();
    }

    /**
     * adds a node as a child of this node
     *
     * @param newChild      child to add
     * @return              the added node
     */
    public RangeNode addChild(RangeNode newChild) {
        // The defaults, time 0, width 0 and scale 1.0 by 1.0, leave the child with no own span and
        // no scale.
        return addChild(newChild, 0, 0);
    }
    public RangeNode addNode(RangeNode newChild) {
        return addChild(newChild);
    }
    public RangeNode addChild(RangeNode newChild, long newDeltaTime) {
        return addChild(newChild, newDeltaTime, 0);
    }
    public RangeNode addChild(RangeNode newChild, long newDeltaTime, int newDeltaWidth) {
        return addChild(newChild, newDeltaTime, newDeltaWidth, 1.0);
    }
    public RangeNode addChild(RangeNode newChild, long newDeltaTime, int newDeltaWidth, double newDeltaScaleX) {
        return addChildAt(newChild, newDeltaTime, newDeltaWidth, newDeltaScaleX, 1.0);
    }

    /**
     * A null child is ignored and gives null. Otherwise the child is attached, given its span and
     * scale, and then moved above every level in use under the root.
     */
    public RangeNode addChildAt(RangeNode newChild, long timestamp, int version, double scaleX, double scaleY) {
        if (newChild == null) {
            return null;
        }
        RangeNode result = newChild.createChild(this, timestamp, version, scaleX, scaleY);
        result.growMin();
        return result;
    }

    /**
     * removes a child node
     *
     * @param child  child to remove
     */
    public void removeChild(RangeNode child) {
        this.remove(child);
    }

    /**
     * Inserts a new node between this node and its parent.
     *
     * @return the node inserted, or null for a root node
     */
    public RangeNode insertParent() {

        if (getParent() == null) {
            return null;
        }
        RangeNode newParent = getParent().addChild(new RangeNode());
        newParent.attachTo(this.getParent());
        this.attachTo(newParent);

        return newParent;
    }

    int getMaxBound() {
        return this.maxBound;
    }

    int getMinBound() {
        return this.minBound;
    }

    /**
     * widens this node's min and max bounds to cover the given child,
     * and passes any change on to the parent.
     *
     * @param child RangeNode which bounds have changed
     */
    void updateBounds(RangeNode child) {

        boolean parentNeedsUpdates = false;

        int childMax = child.getMaxBound() + child.getLevel();
        if (childMax > getMaxBound()) {
            parentNeedsUpdates = true;
            this.maxBound = childMax;
        }

        int childMin = child.getMinBound() + child.getLevel();
        if (childMin < getMinBound()) {
            parentNeedsUpdates = true;
            this.minBound = childMin;
        }

        if (parentNeedsUpdates && getParent() != null) {
            this.getParent().updateBounds(this);
        }
    }

    public boolean isVisible() {
        if (this.visibility == null) {
            return false;
        }
        return this.visibility.getFlag();
    }

    public void setVisibility(Flag flag) {
        this.visibility = flag;
    }

    public static int checkState() {
        return state;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = 2;
        int pos = -1;
        int key = 79;
        while (true) {
            pos++;
            decoded[count++] = decode(key, unmask(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (key == 36) {
                break;
            }
            // the second block is decoded with another key
            encoded = "";
            encodedLength = "".length();
            chunkLength = 2;
            pos = -1;
            key = 36;
        }
        strings = decoded;
    }

    /**
     * Only single-character chunks get an extra XOR with a fixed value before decode.
     */
    private static char[] unmask(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask chosen by the character's position
     * modulo 7, and the result is interned. The static block uses this with one key for the first
     * block and another for the second.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
