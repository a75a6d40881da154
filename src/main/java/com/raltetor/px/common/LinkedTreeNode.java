/*
 * Implements a tree in which every node is also the ordered list of its own children. The children
 * form a doubly linked chain through each child's sibling fields, and the parent's first, last and
 * size fields track the ends and the count. Every structural change goes through insertBefore and
 * unlink, which bump the parent's modCount so that iterators over those children fail fast after a
 * change made elsewhere. Index-based List methods position one cached iterator, starting from
 * whichever is nearer: a fresh start or the cached position.
 */
package com.raltetor.px.common;

import java.util.AbstractList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

// LinkedTreeNode provides a re-implementation of java.util.AbstractList
// based on a doubly linked list.
//
// The methods to insert and delete nodes from arbitrary points in the
// list can complete in O(1) time if an iterator to that part of the list
// already exists.
public class LinkedTreeNode<T extends LinkedTreeNode> extends AbstractList<T> {

  // The actual data members
  T               first            = null;
  /**
   * first and last are the ends of this node's own child list, and both are null when it has no
   * children.
   */
  T               last             = null;
  int             size             = 0;
  /**
   * Shared by get, set, add(int, T), remove(int), indexOf and lastIndexOf, and reused only while
   * its expectedModCount still matches modCount.
   */
  LinkedNodeIterator cachedIterator   = null;

  /**
   * These are this node's links inside its parent's child list, and all three are null while the
   * node is detached.
   */
  T               parentNode       = null;
  T               previousSibling  = null;
  T               nextSibling      = null;

  public T        getFirst()             { return first; }
  public T        getLast()              { return last; }

  //
  // internal routines for maintaining the list
  //
  private static <T extends LinkedTreeNode> void unlink (T node) {
    // A node without a parent has no list to repair, so only its own links are cleared.
    if (node.parentNode != null) {
      node.parentNode.modCount++;
      node.parentNode.size--;

      // Removing the head or the tail moves the parent's first or last pointer; otherwise the two
      // neighbours are joined to each other.
      if (node.previousSibling == null)
        node.parentNode.first = (T)node.nextSibling;
      else
        ((LinkedTreeNode) node.previousSibling).nextSibling = node.nextSibling;

      if (node.nextSibling == null)
        node.parentNode.last = (T)node.previousSibling;
      else
        ((LinkedTreeNode) node.nextSibling).previousSibling = node.previousSibling;
    }

    node.parentNode      = null;
    node.previousSibling = null;
    node.nextSibling     = null;
  }

  private static final String insertErrorMessage =
    decode(53, toChars(""));
  /**
   * Appends when nextSibling is null, otherwise splices the node in just ahead of it; nextSibling
   * must be a child of this node.
   */
  private void insertBefore (T newNode,
                             T nextSibling) {
    if (newNode == null) throw new NullPointerException();
    if (nextSibling != null && nextSibling.parentNode != this)
      throw new NoSuchElementException(insertErrorMessage);

    // Detaching first lets a node that is already in some list, this one included, be moved here;
    // unlink fixes its old parent's size and modCount.
    unlink(newNode);
    modCount++;
    size++;

    if (nextSibling == null) {
      newNode.previousSibling = this.last;
      this.last = newNode;
    }
    else {
      newNode.previousSibling = nextSibling.previousSibling;
      nextSibling.previousSibling = newNode;
    }

    // previousSibling now holds the node before the insertion point, and when there is none the
    // new node becomes the head.
    if (newNode.previousSibling == null)
      this.first = newNode;
    else
      ((LinkedTreeNode)newNode.previousSibling).nextSibling = newNode;

    newNode.nextSibling = nextSibling;

    newNode.parentNode  = this;

  }

  // positions an iterator at the given index, reusing the cached
  // ListIterator where possible
  @Override
  public T get (int i) {
    // A position is reused only when it is no farther from i than index 0 is. With the cursor at
    // 10, i = 8 takes two backward steps, but i = 3 gives distance 7 > 3, so a new iterator is
    // built.
    if (cachedIterator == null || cachedIterator.expectedModCount != modCount
        || Math.abs(i - cachedIterator.nextIndex()) > i) {
      cachedIterator = new LinkedNodeIterator(i);
    }
    else
      cachedIterator.seek(i);

    // next returns element i and sets lastMoved to 1, which set and remove below rely on to act on
    // that element.
    return cachedIterator.next();
  }

  @Override
  public boolean add (T newNode) throws ClassCastException {
    insertBefore (newNode, null);
    return true;
  }

  @Override
  public T set (int i, T node) {
    // get leaves cachedIterator on element i, so the iterator's set replaces exactly that node.
    T replaced = get (i);
    cachedIterator.set (node);
    return replaced;
  }

  @Override
  public void add (int i, T node) {
    if (i == this.size) {
      add(node);
    }
    else {
      if (cachedIterator == null || cachedIterator.expectedModCount != modCount
          || Math.abs(i - cachedIterator.nextIndex()) > i) {
        cachedIterator = new LinkedNodeIterator(i);
      }
      else
        cachedIterator.seek(i);

      cachedIterator.add(node);
    }
  }

  @Override
  public T remove (int i) {
    T node = get(i);
    cachedIterator.remove();
    return node;
  }

  @Override
  public int indexOf(Object o) {
    // Matching uses equals, which is identity here, and after a forward step previousIndex is the
    // index of the node just returned.
    cachedIterator = new LinkedNodeIterator(0);
    while (true) {
      if (!cachedIterator.hasNext())
        return -1;
      T node = cachedIterator.next();
      if (node.equals(o))
        return cachedIterator.previousIndex();
    }
  }

  @Override
  public int lastIndexOf(Object o) {
    // The scan starts past the end, and after each previous call nextIndex is the index of the
    // returned node.
    cachedIterator = new LinkedNodeIterator(size);
    while (true) {
      if (!cachedIterator.hasPrevious())
        return -1;
      T node = cachedIterator.previous();
      if (node.equals(o))
        return cachedIterator.nextIndex();
    }
  }

  @Override
  public Iterator<T> iterator () {
    return listIterator();
  }

  @Override
  public ListIterator<T> listIterator (int i) {
    return new LinkedNodeIterator(i);
  }

  /**
   * cursor is the index of the gap the iterator sits in. While lastMoved is 1 or 0, current is the
   * node just before that gap, or null at the head; after previous it is -1 and current is the
   * node just after the gap. A lastMoved of 0 also means nothing can be removed or set.
   */
  private class LinkedNodeIterator implements ListIterator<T> {
    T       current;
    int     cursor;
    int     lastMoved;
    int     expectedModCount;

    LinkedNodeIterator(int index) {
      this.cursor = 0;
      this.current = null;
      this.lastMoved  = 0;
      this.expectedModCount = modCount;

      if (index < 0 || index > size)
        throw new IndexOutOfBoundsException();

      // Starts from the nearer end: for size 10, index 4 walks forward from 0, and index 7 walks
      // back from 10.
      if (index <= size / 2) {
        cursor  = 0;
        current = null;
      }
      else {
        cursor  = size;
        current = last;
      }

      seek(index);
    }

    void seek(int i) {
      if (i < 0 || i > size)
        throw new IndexOutOfBoundsException();

      boolean hasNext = true;
      while (true) {
	// Steps backward while the target is left of the cursor and forward while it is right,
	// returning once cursor equals i.
	if (i < cursor) {
	  previous(); continue;
	}
	if (hasNext) {
	  if (i <= cursor) return;
	  else {
	    hasNext = false;
	  }
	}

	next();
	hasNext = true;
      }
    }

    void checkModCount()
      throws ConcurrentModificationException {
      if (modCount != expectedModCount)
        throw new ConcurrentModificationException();
    }

    void checkCanRemove() throws IllegalStateException {
      if (lastMoved == 0)
        throw new IllegalStateException();
    }

    @Override
    public boolean hasNext() {
      checkModCount();
      // After a backward move, current itself is the next element; otherwise the next element is
      // current's successor, or the head when current is null.
      return current == null ? (LinkedTreeNode.this.first != null) :
        (lastMoved < 0 ? true : current.nextSibling != null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T next() throws NoSuchElementException {
      if (!hasNext())
        throw new NoSuchElementException();
      current = lastMoved < 0 ? current :
        (current == null ? (LinkedTreeNode.this.first) :
         (T)current.nextSibling);
      lastMoved = 1;
      cursor++;
      return current;
    }

    @Override
    public boolean hasPrevious() {
      checkModCount();
      return (current == null) ? false :
	(lastMoved >= 0 ? true : current.previousSibling != null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T previous() throws NoSuchElementException {
      if (!hasPrevious())
        throw new NoSuchElementException();
      // After a forward or neutral move, the node before the gap is the one returned, so only the
      // cursor moves; consecutive backward moves step to the predecessor.
      current = (lastMoved < 0) ? (T)current.previousSibling : current;
      cursor--;
      lastMoved = -1;
      return current;
    }

    @Override
    public int nextIndex() {
      checkModCount();
      return cursor;
    }

    @Override
    public int previousIndex() {
      checkModCount();
      return cursor - 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void remove() {
      checkModCount();
      checkCanRemove();

      // The predecessor is read before unlink clears the links, and it is the node before the gap
      // whichever way the last move went.
      T cur = (T)current.previousSibling;
      unlink (current);

      // the removed node was before the cursor after a forward move
      if (lastMoved > 0)
        cursor--;
      current   = cur;
      lastMoved = 0;
      expectedModCount = modCount;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(T newNode) {
      checkModCount();
      checkCanRemove();

      // The successor is read before unlinking so that the replacement lands in the same place,
      // leaving the cursor unchanged.
      T next = (T)current.nextSibling;
      unlink(current);
      insertBefore(newNode, next);
      current = newNode;
      expectedModCount = modCount;
    }

    @Override
    public void add(T newNode) {
      checkModCount();
      // Fetching the next element moves the cursor past it and the new node goes in front of it,
      // so in both branches the cursor ends just after the new node.
      T next = (hasNext() ? next () : null);
      if (next == null)
        cursor++;
      insertBefore(newNode, next);
      current = newNode;
      lastMoved = 0;
      expectedModCount = modCount;
    }
  }

  // non-List-specific API
  public boolean remove(T node) {
    // Only a direct child is detached; any other node yields false and is left in place.
    if (node.getParentNode() == this) {
      node.remove();
      return true;
    }
    else
      return false;
  }

  @Override
  public int      size()                 { return size; }
  public T        getParentNode()        { return parentNode; }
  public T        getNextSibling()       { return nextSibling; }
  public T        getPreviousSibling()   { return previousSibling; }
  public void     remove()               { unlink (this); }

  // identity comparison
  @Override
  public boolean equals(Object o) { return o == this; }

  // prepares the encoded message text for decoding
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 9;
    return chars;
  }

  // decodes the encoded message text with a rotating key
  private static String decode(int seed, char[] chars) {
    // Each character is XORed with the seed combined with a key picked by its position modulo 7,
    // and the resulting string is interned.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:  key = 40;  break;
        case 1:  key = 69;  break;
        case 2:  key = 104; break;
        case 3:  key = 67;  break;
        case 4:  key = 70;  break;
        case 5:  key = 113; break;
        default: key = 9;   break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }

}
