package com.raltetor.PlatformExpress.xml;

/**
 * A node of persistent data: gives access to the object holding the data.
 */
public interface PxDataNode
{
	/**
	 * Returns the primary object containing the data.
	 */
	Object getDataNode ();

	/**
	 * Returns the object that may be used to persist the edited data.
	 */
	Object getEditableDataNode ();
}
