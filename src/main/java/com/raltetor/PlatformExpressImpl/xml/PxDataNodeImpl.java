/*
 * Holds one DOM element, or null, taken directly, from a document's root or from another wrapper,
 * and hands it out unchanged.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A data node holding a DOM element.
 */
public class PxDataNodeImpl implements PxDataNode
{
	private final Element element;

	/**
	 * Creates an empty data node.
	 */
	public PxDataNodeImpl ()
	{
		// The cast picks the Element constructor, since a bare null would fit several.
		this ((Element) null);
	}

	/**
	 * Creates a data node holding an element.
	 */
	public PxDataNodeImpl (Element element)
	{
		this.element = element;
	}

	/**
	 * Creates a data node holding the root element of a document.
	 */
	public PxDataNodeImpl (Document document)
	{
		this ((document == null) ? null : document.getDocumentElement ());
	}

	/**
	 * Creates a data node holding the element of a wrapper.
	 */
	public PxDataNodeImpl (PxElement wrapper)
	{
		// The wrapper's node must be an Element, or the cast throws.
		this ((wrapper == null) ? null : (Element) wrapper.getDataNode ());
	}

	/**
	 * Returns the element, or null for an empty node.
	 */
	@Override
	public Object getDataNode ()
	{
		return element;
	}

	/**
	 * Returns the element, which is edited in place.
	 */
	@Override
	public Object getEditableDataNode ()
	{
		// This is the same element as getDataNode, so edits go straight into the DOM.
		return element;
	}
}
