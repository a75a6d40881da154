/*
 * Groups editing for either a component or a project and hands out one undo manager per owning
 * thread. It also keeps a holder slot that one undo manager at a time can take. Owners are
 * recorded with the thread that registered them, and push and pop keep a per-thread stack of
 * owners. owningThread therefore resolves to the registered thread of the top owner, and to the
 * current thread when there is no stack. The undo-manager map, the holder and the timestamps
 * belong to each instance, while owners and stacks are static.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.project.PxProject;

import java.util.HashMap;
import java.util.Stack;
import java.util.WeakHashMap;

public class EditorGroup
{
	private PxComponent component;
	private PxProject project = null;
	private boolean projectRelated = false;	
	/**
	 * Keyed by thread; as a WeakHashMap, an entry disappears once its thread key is otherwise
	 * unreachable.
	 */
	WeakHashMap undoManagers;
	/**
	 * Maps each registered owner to the thread that registered it; created on the first register.
	 */
	static HashMap owners;
	
	/**
	 * Holds each thread's own stack of StackEntry objects, set back to null once the stack
	 * empties.
	 */
	static final ThreadLocal stacks = new ThreadLocal();

	private long timestamp;
	/**
	 * High-water mark of every timestamp set, used by nextTimestamp.
	 */
	long maxTimestamp;
	/**
	 * The undo manager currently holding this group, or null when the slot is free.
	 */
	private PxUndoManager undoManager;

	EditorGroup(PxComponent component)
	{
		this.component = component;
		setProjectRelated(false);
	}

	EditorGroup(PxProject project)
	{
		this.project = project;
		setProjectRelated(true);
	}

	/**
	 * Registering the same owner a second time without unregister throws IllegalArgumentException
	 * naming the owner.
	 */
	static void register(Object owner)
	{
		try {
			if (owners == null)
				owners = new HashMap();
		} catch(IllegalArgumentException ex) {
			// wrapException returns its argument unchanged, so each such catch rethrows the same
			// exception.
			throw wrapException(ex);
		}
		try {
			if (owners.containsKey(owner))
				throw new IllegalArgumentException(
					decodedStrings[1] + owner + decodedStrings[0]);
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		owners.put(owner, Thread.currentThread());
	}
	
	static void unregister(Object owner)
	{
		try {
			if (owners != null)
				owners.remove(owner);
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
	}
	
	private static class StackEntry
	{
		Object owner;
		Thread thread;

		StackEntry(Object owner, Thread thread)
		{
			this.owner = owner;
			this.thread = thread;
		}
	}

	/**
	 * The entry records the owner's registered thread, so work pushed from another thread is
	 * attributed to the registering thread; unregistered owners map to the current thread.
	 */
	static void push(Object owner)
	{
		Thread thread = null;
		if (owners != null)
			thread = (Thread) owners.get(owner);
		if (thread == null)
			thread = Thread.currentThread();
		Stack stack = (Stack) stacks.get();
		if (stack == null)
		{
			stack = new Stack();
			stacks.set(stack);
		}
		stack.push(new StackEntry(owner, thread));
	}
	
	/**
	 * Must pair with an earlier push on the same thread, since without one the stack is null. The
	 * popped owner must equal the argument or IllegalArgumentException is thrown, after the entry
	 * has already been removed.
	 */
	static void pop(Object owner)
	{
		Stack stack = (Stack) stacks.get();
		StackEntry entry = (StackEntry) stack.pop();
		try {
			if (!entry.owner.equals(owner))
				throw new IllegalArgumentException();
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		try {
			// Dropping the empty stack makes owningThread fall back to the current thread.
			if (stack.isEmpty())
				stacks.set(null);
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
	}
	
	private Thread owningThread()
	{
		Stack stack = (Stack) stacks.get();
		if (stack != null)
			return ((StackEntry)stack.peek()).thread;
		else
			return Thread.currentThread();
	}
	
	/**
	 * Creates one PxUndoManagerImpl per owning thread on first use and returns that same one on
	 * later calls resolving to the same thread.
	 */
	PxUndoManagerImpl getUndoManager()
	{
		try {
			if (undoManagers == null)
				undoManagers = new WeakHashMap();
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		Thread thread = owningThread();
		PxUndoManagerImpl undoManager = (PxUndoManagerImpl) undoManagers.get(thread);
		if (undoManager == null) {
			undoManager = new PxUndoManagerImpl(this, 1);
			undoManagers.put(thread, undoManager);
		}
		return undoManager;
	}
	
	PxUndoManagerImpl findUndoManager()
	{
		try {
			if (undoManagers == null)
				return null;
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		return (PxUndoManagerImpl)undoManagers.get(owningThread());
	}
	
	/**
	 * Installs the given manager for the owning thread and returns the one it replaced, or null if
	 * there was none.
	 */
	PxUndoManagerImpl replaceUndoManager(PxUndoManagerImpl undoManager)
	{
		PxUserDataManager pxUserDataManager[] = PxDesignObjectImpl.getManagers();
 		
		PxUndoManagerImpl oldUndoManager = null;
		Thread thread = owningThread();
		try {
			if (undoManagers == null) {
				undoManagers = new WeakHashMap();
				// A map created just above is empty, so this lookup yields null either way.
				if (pxUserDataManager != null)
					oldUndoManager = (PxUndoManagerImpl) undoManagers.get(thread);
			} else
				oldUndoManager = (PxUndoManagerImpl) undoManagers.get(thread);
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		undoManagers.put(thread, undoManager);
		return oldUndoManager;
	}
	
	long getTimestamp()
	{
		return timestamp;
	}
	
	/**
	 * Setting 5 and then 3 leaves timestamp at 3 and maxTimestamp at 5, so nextTimestamp then
	 * returns 6.
	 */
	void setTimestamp(long timestamp)
	{
		try {
			this.timestamp = timestamp;
			if (timestamp > maxTimestamp)
				maxTimestamp = timestamp;
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
	}
	
	/**
	 * Moves past every timestamp seen so far, even after setTimestamp has lowered the current one.
	 */
	long nextTimestamp()
	{
		setTimestamp(maxTimestamp+1);
		return getTimestamp();
	}
	
	PxComponent getComponent()
	{
		return component;
	}
	
	PxProject getProject()
	{
		return project;
	}
	
	/**
	 * Succeeds when the slot is free or already held by this same manager, compared by identity.
	 * Otherwise another manager holds it and false is returned.
	 */
	synchronized boolean acquire(PxUndoManager undoManager)
	{
		try {
			if (this.undoManager == null) {
				this.undoManager = undoManager;
				return true;
			}
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		try {
			if (this.undoManager == undoManager)
				return true;
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		return false;
	}
	
	/**
	 * Swaps the holder only if it is currently oldUndoManager, so passing null as the old manager
	 * acts like acquire. It also returns true when the new manager already holds the slot.
	 */
	synchronized boolean compareAndAcquire(PxUndoManager oldUndoManager, PxUndoManager undoManager)
	{
		try {
			if (this.undoManager == oldUndoManager) {
				this.undoManager = undoManager;
				return true;
			}
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		try {
			if (this.undoManager == undoManager)
				return true;
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		return false;
	}
	
	/**
	 * Only the current holder frees the slot; a call with any other manager leaves it unchanged.
	 */
	synchronized void release(PxUndoManagerImpl undoManager)
	{
		try {
			if (this.undoManager == undoManager)
				this.undoManager = null;
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
	}
	
	/**
	 * Runs the same test as acquire without taking the slot; the answer can change once the lock
	 * is released.
	 */
	synchronized boolean isAvailableFor(PxUndoManagerImpl undoManager)
	{
		try {
			if (this.undoManager == null)
				return true;
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		try {
			if (this.undoManager == undoManager)
				return true;
		} catch(IllegalArgumentException ex) {
			throw wrapException(ex);
		}
		return false;
	}
	
	public boolean isProjectRelated() {
		return projectRelated;
	}

	public void setProjectRelated(boolean projectRelated) {
		this.projectRelated = projectRelated;
	}
	
	private static IllegalArgumentException wrapException(IllegalArgumentException illegalargumentException) {
		return illegalargumentException;
	}
	 
	private static char[] decodeChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 'T';
		return cs;
	}
	
	// XORs each character with the key and a position dependent value
	private static String decodeString(int i, char[] src) {
		char[] data = src;
		char[] cs = src;
		int sz = src.length;
		int k = i;
		for(int j = 0; j < sz; j++) {
			data[j] = (char)(data[j] ^ (k ^ (j % 7 == 0 ? 10 : j % 7 == 1 ? 123 : j % 7 == 2 ? 100 : j % 7 == 3 ? 61 : j % 7 == 4 ? 101 : j % 7 == 5 ? 71 : 84)));
		}
		return new String(cs).intern();
	}

	// Decodes the string table from length-prefixed chunks
	private static final String[] init() {
		String[] strs = new String[2];
		int strIndex = 0;
		String valstr = "";
		int valLen = "".length();
		char bitsz = '\u0010';
		int offset = -1;
		for(;;) {
			offset++;
			strs[strIndex++] = decodeString(98, decodeChars(valstr.substring(offset, offset + bitsz)));
			offset += bitsz;
			if(offset >= valLen)
				break;
			bitsz = valstr.charAt(offset);
		}
		return strs;
	}
	
	/**
	 * Supplies the text placed around the owner in register's duplicate-owner message.
	 */
	private static final String decodedStrings[] = init();
}
