package com.raltetor.PlatformExpress.xml;

import java.io.OutputStream;
import java.io.Writer;

/**
 * Wraps a node that may contain other nodes.
 */
public interface PxContainer extends PxDataWrapper
{
	/**
	 * Appends a new child element.
	 */
	PxElement addChild (String name) throws PxXMLException;

	/**
	 * Inserts a new child element before a child of this node (appends it when before is null).
	 */
	PxElement insertChild (String name, PxDataWrapper before) throws PxXMLException;

	/**
	 * Appends a comment.
	 */
	PxDataWrapper addComment (String value) throws PxXMLException;

	/**
	 * Inserts a comment before a child of this node.
	 */
	PxDataWrapper insertComment (String value, PxDataWrapper before) throws PxXMLException;

	/**
	 * Appends a processing instruction.
	 */
	PxDataWrapper addProcessingInstruction (String target, String contents) throws PxXMLException;

	/**
	 * Inserts a processing instruction before a child of this node.
	 */
	PxDataWrapper insertProcessingInstruction (String target, String contents, PxDataWrapper before) throws PxXMLException;

	/**
	 * Tells whether the wrapped node may be changed.
	 */
	boolean isModifiable ();

	/**
	 * Writes the wrapped node as XML text.
	 */
	void write (OutputStream out);

	/**
	 * Writes the wrapped node as XML text.
	 */
	void write (Writer out);
}
