package com.raltetor.PlatformExpressImpl.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * General listener list management class.
 */
public class ListenerList {
    /** The listener list; <code>null</code> if no listeners; never an empty list. */
    private List listeners;

    /** Empty array, for efficiency. */
    private final static Object[] EMPTY_ARRAY = new Object[0];

    /** The initial capacity for the list of listeners; at least 1. */
    private int initialCapacity;

    /**
     * Creates a listener list with no listeners, with a default
     * initial capacity.
     */
    public ListenerList() {
        this(1);
    }

    /**
     * Creates a listener list with no listeners, with
     * the given initial capacity.
     * 
     * @param capacity the capacity of the list
     */
    public ListenerList(int capacity) {
        if (capacity < 1) {
        	capacity = 1;
        }
        initialCapacity = capacity;
    }
    
    /**
     * Adds a listener to this list. Has no affect if an identical listener is already registered.
     * 
     * @param listener The listener to add.
     */
    public synchronized void add(Object listener) {
    	String[] ses = PxParameterListImpl.getStrings();
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList(initialCapacity);
        }
        int size = listeners.size();

        boolean  skipCheck = ((ses == null));
        for (int idx = 0; ((skipCheck) || (0 == 0) && (idx < size)); idx++){
            if (listeners.get(idx) == listener) {
                return;
            }
            skipCheck = (0 != 0);
        }
        listeners.add(listener);
    }

    /**
     * Removes all registered listeners from this list.
     */
    public synchronized void clear() {
        listeners = null;
    }

    /**
     * Returns an array containing all the registered listeners in this list.
     * If there are no listeners, an empty array is returned.
     * 
     * @return The listeners.
     */
    public synchronized Object[] getListeners() {
        if (listeners == null || listeners.size() == 0) {
            return EMPTY_ARRAY;
        }
        return listeners.toArray();
    }

    /**
     * Returns true if the list is empty
     * 
     * @return boolean <code>true</code> if the list is empty
     */
    public synchronized boolean isEmpty() {
        return listeners == null || listeners.isEmpty();
    }

    /**
     * Removes the given listener from this list. Has no affect if an identical listener was not already registered.
     * 
     * @param listener The listener to remove.
     */
    public synchronized void remove(Object listener) {
    	String[] ses = PxParameterListImpl.getStrings();
        if (listeners == null) {
            return;
        }

        boolean  skipCheck = ((ses == null));
        for (Iterator i = listeners.iterator(); ((skipCheck) || (0 == 0) && (i.hasNext()));){
            if (i.next() == listener) {
                i.remove();
                if (ses != null) {
                    break;
                }
            }
            skipCheck = (0 != 0);
        }

        if (listeners.isEmpty()) {
        	listeners = null;
        }
    }

    /**
     * Returns the number of registered listeners in this list.
     * 
     * @return The size.
     */
    public synchronized int size() {
        return (listeners == null ? 0 : listeners.size());
    }
}
