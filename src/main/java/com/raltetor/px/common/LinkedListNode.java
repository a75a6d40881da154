/*
 * Holds the links of a node in a doubly linked list; the fields are package-private, so only this
 * package changes them, and remove hands the node to LinkedNodeList.unlink.
 */
package com.raltetor.px.common;

/**
 * A node of a LinkedNodeList: it knows its list and its neighbours, so that it can remove itself.
 */
public abstract class LinkedListNode<T extends LinkedListNode<T>>
{
	/** The list that holds the node, or null. */
	LinkedNodeList<T> list;
	/** The previous node, or null. */
	T previous;
	/** The next node, or null. */
	T next;

	/** Returns the list that holds the node, or null. */
	public LinkedNodeList<T> getList()
	{
		return list;
	}

	/** Removes the node from its list. */
	public void remove()
	{
		LinkedNodeList.unlink(this);
	}
}
