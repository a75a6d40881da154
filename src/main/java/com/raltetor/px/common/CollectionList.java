package com.raltetor.px.common;

import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * this is a really basic adapter for Collections to List. <br>
 * the list iterator does not support modification. <br>
 */
public class CollectionList<E> extends AbstractSequentialList<E> implements List<E> {
    private Collection<E> collection;

    public CollectionList(Collection<E> col) {
        collection = col;
    }

    @Override
    public int size() {
        return collection.size();
    }

    @Override
    public ListIterator<E> listIterator(int idx) {
        return new CollListIter(idx);
    }

    private class CollListIter implements ListIterator<E> {
        CollListIter(int idx) {
            @SuppressWarnings("unused")
            final boolean xmlFlag = XMLDocument.isPrimaryFlagSet();
            if (idx < 0 || idx > collection.size()) {
                throw new IndexOutOfBoundsException();
            }

            iterator = collection.iterator();
            cursor = 0;
            // fast forward to the right spot, since iterator doesn't have
            // any way to do the same thing.
            while (cursor < idx) {
                next();
            }
        }

        @Override
        public void add(E obj) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public boolean hasPrevious() {
            return (cursor > 0);
        }

        @Override
        public E next() {
            final Object ret = iterator.next();
            cursor++;
            return (E)ret;
        }

        @Override
        public int nextIndex() {
            return cursor;
        }

        @Override
        public E previous() {
            // since the iterator returned from the collection can only go
            // in one direction, if we want to go backwards, we have to go
            // back to the origin and stop at the preceding point.
            final int here = cursor - 1; // this is where another previous would be called

            if (here < 0) {
                throw new NoSuchElementException();
            }

            iterator = collection.iterator();
            cursor = 0;

            Object ret = null;
            while (cursor <= here) {
                ret = next();
            }

            // step back so that the next call to next() returns the same element again
            iterator = collection.iterator();
            cursor = 0;
            while (cursor < here) {
                next();
            }

            return (E)ret;
        }

        @Override
        public int previousIndex() {
            return cursor - 1;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void set(E o) {
            throw new UnsupportedOperationException();
        }

        private Iterator<E> iterator;
        int cursor;
    }

}
