/*
 * Keeps nodes that carry their own previous, next and owning-list links in a doubly linked list
 * exposed as a java.util List. Every structural change goes through the static unlink and insert,
 * which keep first, last, size and modCount in step with the node links. Index-based get, set, add
 * and remove place one cached LinkedNodeIterator and then act through it. The cache is replaced
 * whenever modCount has moved past it or whenever starting from an end is shorter.
 */
package com.raltetor.px.common;

import java.util.AbstractList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 A list implementation based on LinkedListNode objects that are linked
 together in a doubly-linked fashion. Positional access (get, set, add and
 remove by index) reuses a cached iterator, so that walking the list from the
 last accessed position or from the nearer end is avoided where possible.

 @see com.raltetor.px.common.LinkedListNode
*/
public class LinkedNodeList<T extends LinkedListNode<T>> extends AbstractList<T> {

    private T first = null;
    private T last = null;
    private int size = 0;
    private LinkedNodeIterator cachedIterator = null;

    public T getFirst() { return first; }
    public T getLast() { return last; }

    /**
     * Detaches a node from whichever list owns it by rejoining its neighbours or moving first and
     * last; a node with no list only has its links cleared.
     */
    static <T extends LinkedListNode<T>> void unlink(LinkedListNode<T> node) {
        if(node.list != null) {
            node.list.modCount++;
            node.list.size--;
            if(node.previous == null) node.list.first = node.next;
            else node.previous.next = node.next;
            if(node.next == null) node.list.last = node.previous;
            else node.next.previous = node.previous;
        }
        node.list = null;
        node.previous = null;
        node.next = null;
    }

    public void insert(T node, T next) throws NoSuchElementException {
        if(node == null) throw new NullPointerException();
        if(next != null && next.list != this)
            throw new NoSuchElementException(foreignNodeMessage);
        // Unlinking first lets a node already in this or another list be moved rather than linked
        // into two lists.
        unlink(node);
        modCount++;
        size++;
        // A null successor means append. For A,B and insert(X,B): X.previous=A, B.previous=X,
        // A.next=X, X.next=B.
        if(next == null) {
            node.previous = last;
            last = node;
        } else {
            node.previous = next.previous;
            next.previous = node;
        }
        if(node.previous == null) first = node;
        else node.previous.next = node;
        node.next = next;
        node.list = this;
    }

    public boolean add(T node) throws ClassCastException {
        insert(node, null);
        return true;
    }

    public T get(int index) {
        // The expectedModCount test comes first, so the nextIndex() call that follows never meets
        // a stale iterator. With the cache at 10, index 3 gives |3-10|=7>3 and builds a new
        // iterator; index 8 gives 2 and seeks from the cache.
        if(cachedIterator == null ||
           cachedIterator.expectedModCount != modCount ||
           Math.abs(index - cachedIterator.nextIndex()) > index
        ) {
            cachedIterator = new LinkedNodeIterator(index);
        } else cachedIterator.seek(index);

        // After seeking, next() returns the node at index and leaves the iterator positioned on
        // it, which set and remove below rely on.
        return cachedIterator.next();
    }

    public T set(int index, T element) {
        LinkedListNode<T> node = get(index);
        // get left current on the replaced node with a forward state, so the iterator's set swaps
        // that node for element in place.
        cachedIterator.set(element);
        return (T)node;
    }

    public void add(int index, T element) {
        if(index == size) add(element);
        else {
            if(cachedIterator == null
            || cachedIterator.expectedModCount != modCount
            || Math.abs(index - cachedIterator.nextIndex()) > index)
                cachedIterator = new LinkedNodeIterator(index);
            else cachedIterator.seek(index);
            // The iterator add inserts before the node at index, so element takes that index.
            cachedIterator.add(element);
        }
    }

    public T remove(int index) {
        LinkedListNode<T> node = get(index);
        cachedIterator.remove();
        return (T)node;
    }

    public int indexOf(Object o) {
        cachedIterator = new LinkedNodeIterator(0);
        for(;;) {
            if(!cachedIterator.hasNext()) return -1;
            // Matching uses the node's equals with o as argument, so a node type may match
            // non-node values.
            if(cachedIterator.next().equals(o)) break;
        }
        // After next() returned the match, previousIndex is the match's index.
        return cachedIterator.previousIndex();
    }

    public int lastIndexOf(Object o) {
        cachedIterator = new LinkedNodeIterator(size);
        for(;;) {
            if(!cachedIterator.hasPrevious()) return -1;
            if(cachedIterator.previous().equals(o)) break;
        }
        // After previous() returned the match, nextIndex is the match's index.
        return cachedIterator.nextIndex();
    }

    public Iterator<T> iterator() {
        return listIterator();
    }

    public ListIterator<T> listIterator(int index) {
        return new LinkedNodeIterator(index);
    };

    public ListIterator<T> listIterator(T node) {
        if(node != null && node.getList() != this) throw new NoSuchElementException();
        // Starting from a node skips the walk from an index; its position is worked out only when
        // an index is asked for.
        return new LinkedNodeIterator(node);
    }

    public boolean remove(T node) {
        if(node.getList() == this) {
            node.remove();
            return true;
        }
        return false;
    }

    public int size() { return size; }

    private class LinkedNodeIterator implements ListIterator<T> {
        /**
         * After next(), current is the last node returned; after previous(), it is the node next()
         * would return. Null with a non-negative state means before the first node.
         */
        T current;
        int nextIndex;
        /**
         * State 0, left by construction, remove and add, is stepped like forward, but remove and
         * set reject it.
         */
        int lastReturnState = 0; // 0: uninitialized, 1: forward, -1: reverse
        int expectedModCount;

        /**
         * Starts from the nearer end and seeks. From the end, current=last with state 0, so
         * previous() returns last.
         */
        LinkedNodeIterator(int index) {
            nextIndex = 0;
            expectedModCount = modCount;
            if(index < 0 || index > size) throw new IndexOutOfBoundsException();
            if(index <= size / 2) {
                nextIndex = 0;
                current = null;
            } else {
                nextIndex = size;
                current = last;
            }
            seek(index);
        }

        LinkedNodeIterator(T node) {
            this(0);
            if(node != null) {
                current = node;
                // -1 marks the index as unknown until syncIndex counts it.
                nextIndex = -1;
                lastReturnState = -1;
            }
        }

        // Computes the index lazily when the iterator was started from a node
        private void syncIndex() {
            // Counts the nodes from current back to the start. For the third node with state -1,
            // nextIndex goes -1 to 2; with state 1 the extra step gives 3.
            if(nextIndex != -1) return;

            LinkedListNode<T> cursor = current;
            for(;;) {
                if(cursor != null) {
                    nextIndex++;
                    cursor = cursor.previous;
                } else {
                    if(lastReturnState >= 0) nextIndex++;
                    return;
                }
            }
        }

        void seek(int index) {
            if(index < 0 || index > size) throw new IndexOutOfBoundsException();
            syncIndex();
            for(;;) {
                // Steps back until nextIndex is not above index, then forward until equal, so
                // next() then returns the node at index.
                if(index >= nextIndex) {
                    for(;;) {
                        if(index <= nextIndex) return;
                        next();
                    }
                } else {
                    previous();
                }
            }
        }

        void checkModCount() throws ConcurrentModificationException {
            if(modCount != expectedModCount) throw new ConcurrentModificationException();
        }

        void checkCanRemove() throws IllegalStateException {
            if(lastReturnState == 0) throw new IllegalStateException();
        }

        public boolean hasNext() {
            checkModCount();
            if(current == null) {
                if(first == null) return false; // empty list
            } else {
                // After previous(), current itself is still to be returned by next().
                if(lastReturnState < 0) return true; // last call was previous()
                if(current.next == null) return false; // at end of list
            }
            return true;
        }

        public T next() throws NoSuchElementException {
            if(!hasNext()) throw new NoSuchElementException();
            // Only a forward or initial state advances, since after previous() the node to return
            // is already current.
            if(lastReturnState >= 0) current = current == null? first : current.next;
            lastReturnState = 1;
            if(nextIndex >= 0) nextIndex++;
            return current;
        }

        public boolean hasPrevious() {
            checkModCount();
            if(current == null) return false; // at start of list
            if(lastReturnState >= 0) return true; // last call was next()
            if(current.previous == null) return false; // at start of list
            return true;
        }

        public T previous() throws NoSuchElementException {
            if(!hasPrevious()) throw new NoSuchElementException();
            // After next() the node to return is current itself, so a direction change yields the
            // same node again.
            if(lastReturnState < 0) current = current.previous;
            if(nextIndex >= 0) nextIndex--;
            lastReturnState = -1;
            return current;
        }

        public int nextIndex() {
            checkModCount();
            syncIndex();
            return nextIndex;
        }

        public int previousIndex() {
            checkModCount();
            syncIndex();
            return nextIndex - 1;
        }

        public void remove() {
            checkModCount();
            checkCanRemove();
            // Keeping the predecessor lets next() continue at prev.next, or at first when prev is
            // null.
            LinkedListNode<T> prev = current.previous;
            unlink(current);
            current = (T)prev;
            // After previous(), nextIndex already equals the removed node's index, so only a
            // forward step needs lowering.
            if(lastReturnState > 0 && nextIndex > 0) nextIndex--;
            lastReturnState = 0;
            expectedModCount = modCount;
        }

        public void set(T element) {
            checkModCount();
            checkCanRemove();
            LinkedListNode<T> next = current.next;
            unlink(current);
            // Reinserting before the old successor keeps element at the replaced node's position.
            insert(element, (T)next);
            current = element;
            expectedModCount = modCount;
        }

        public void add(T element) {
            checkModCount();
            // Stepping past the successor both finds the node to insert before and raises
            // nextIndex to the new element's index plus one. For 1,2,3 at nextIndex 1, successor 2
            // moves nextIndex to 2 and element sits at 1.
            LinkedListNode<T> successor = hasNext()? next() : null;
            if(successor == null && nextIndex >= 0) nextIndex++;
            insert(element, (T)successor);
            current = element;
            // State 0 makes next() return the successor.
            lastReturnState = 0;
            expectedModCount = modCount;
        }

    }

    /**
     * Message for insert when the given successor belongs to another list, built once at class
     * load.
     */
    private static final String foreignNodeMessage = buildString(106,
        prepareChars(""));

    private static class IntNode extends LinkedListNode<IntNode> {

        int value;

        public IntNode(int l_value) { value = l_value; }

        /**
         * Equal to another IntNode or any Number with the same int value, which lets
         * indexOf(Integer) find nodes.
         */
        public boolean equals(Object o) {
            if(o == null) return false;
            if(o instanceof IntNode) {
                return value == ((IntNode)o).value;
            }
            if(o instanceof Number) {
                return value == ((Number)o).intValue();
            }
            return false;
        }

        public String toString() {
            return Integer.toString(value);
        }
    }

    /**
     * Builds 1,2,3,4, prints it forwards and backwards, and inserts 1 at index 3, giving
     * 1,2,3,1,4. It then prints indexOf 0 and lastIndexOf 3.
     */
    public static void main(String args[]) {

        LinkedNodeList<IntNode> list = new LinkedNodeList<IntNode>();

        Integer one = new Integer(1);
        list.add(new IntNode(1));
        list.add(new IntNode(2));
        list.add(new IntNode(3));
        list.add(new IntNode(4));
        System.out.println(list);

        for(ListIterator itr = list.listIterator(list.size());;)
            if(itr.hasPrevious()) System.out.println(itr.previous());
            else break;

        list.add(3, new IntNode(1));
        System.out.println(list);

        System.out.println(list.indexOf(one));
        System.out.println(list.lastIndexOf(one));

    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        // For inputs shorter than two characters the first character is XORed with a fixed mask
        // before the array is returned for buildString to change in place.
        if(chars.length < 2) chars[0] ^= 0x42;
        return chars;
    }

    /**
     * Each character is XORed with key XOR one of seven masks picked by its position modulo 7, and
     * the interned result is returned.
     */
    private static String buildString(int key, char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
                case 0: mask = 5; break;
                case 1: mask = 68; break;
                case 2: mask = 114; break;
                case 3: mask = 85; break;
                case 4: mask = 117; break;
                case 5: mask = 33; break;
                default: mask = 66; break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
