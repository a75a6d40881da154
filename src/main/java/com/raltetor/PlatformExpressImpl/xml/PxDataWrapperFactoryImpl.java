/*
 * Creates wrappers for DOM nodes, choosing an element, document or generic wrapper by node type,
 * and for data nodes finds a declared schema root at or below the given node. The factory's prefix
 * resolver, or the default one when it has none, maps tag prefixes to namespaces in namespaceOf.
 * Root matching, new documents and the wrappers' own tag lookups all use it. A shared factory
 * without roots, made on first use, backs the static getElement helpers, which wrap elements, data
 * nodes or parsed files.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxDataWrapper;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxPrefixResolver;
import com.raltetor.PlatformExpress.xml.PxPrefixSet;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.px.common.Path;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.design.ComponentDocument;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Creates the DOM-backed wrappers. A factory may declare schema roots: the wrapper it makes for a data
 * node is then the declared root found at or below that node.
 */
public class PxDataWrapperFactoryImpl extends PxDataWrapperFactory
{
	/**
	 * Made on the first getInternal call, under the class lock.
	 */
	private static PxDataWrapperFactoryImpl internal;
	/**
	 * Both flags are static, so every factory and caller sees one value.
	 */
	private static boolean controlFlag = false;
	private static boolean branchFlag = true;

	private final String [] rootElements;
	private final PxPrefixResolver resolver;

	/**
	 * Creates a factory with declared schema roots and a prefix resolver (null for the default one).
	 */
	public PxDataWrapperFactoryImpl (String [] rootElements, PxPrefixResolver resolver)
	{
		// Copied, so later changes to the caller's array do not change the roots.
		this.rootElements = (rootElements == null) ? new String [0] : rootElements.clone ();
		this.resolver = resolver;
	}

	/**
	 * Returns the shared factory without declared roots.
	 */
	public static synchronized PxDataWrapperFactory getInternal ()
	{
		if (internal == null)
			internal = new PxDataWrapperFactoryImpl (null, null);

		return internal;
	}

	/**
	 * Returns the wrapper of an element made by the shared factory.
	 */
	public static PxElement getElement (Element element)
	{
		// The cast reaches the Element overload, which the base return type does not offer.
		return ((PxDataWrapperFactoryImpl) getInternal ()).newWrapper (element);
	}

	/**
	 * Returns the wrapper of the element of a data node made by the shared factory.
	 */
	public static PxElement getElement (PxDataNode node)
	{
		// The shared factory declares no roots, so this wraps the node's element itself.
		return getInternal ().newWrapper (node);
	}

	/**
	 * Reads an XML file and returns the wrapper of its root element.
	 */
	public static PxElement getElement (String path) throws SAXException, IOException
	{
		// Parses the file on every call; nothing is cached.
		return getElement (new XMLDocument (path).getRoot ());
	}

	/**
	 * Reads a component document with parse flags, resolving references on a search path, and returns the wrapper
	 * of its root element.
	 */
	public static PxElement getElement (String path, int flags, Path home) throws SAXException, IOException
	{
		return getElement (new ComponentDocument (path, flags, home).getRoot ());
	}

	/**
	 * Returns the state of the shared control flag.
	 */
	public static boolean getControlFlag ()
	{
		return controlFlag;
	}

	/**
	 * Sets the shared control flag.
	 */
	public static void setControlFlag (boolean value)
	{
		controlFlag = value;
	}

	/**
	 * Returns the state of the shared branch flag.
	 */
	public static boolean getBranchFlag ()
	{
		return branchFlag;
	}

	/**
	 * Wraps a node: an element, a document or any other node.
	 */
	public PxDataWrapper newWrapper (Node node)
	{
		// Documents get a container wrapper; text, comments and other nodes get the generic one.
		switch (node.getNodeType ())
		{
			case Node.ELEMENT_NODE:
				return new PxElementImpl ((Element) node, this);
			case Node.DOCUMENT_NODE:
				return new PxContainerImpl (node, this);
			default:
				return new PxDataWrapperImpl (node, this);
		}
	}

	/**
	 * Wraps an element.
	 */
	public PxElement newWrapper (Element element)
	{
		// Null stays null.
		return (element == null) ? null : new PxElementImpl (element, this);
	}

	/**
	 * Wraps elements with this factory.
	 */
	public PxElement [] newWrapperArray (PxElement [] elements)
	{
		// Each result wraps the same DOM element as its input but belongs to this factory, so
		// names and queries follow this factory's prefixes.
		PxElement [] result = new PxElementImpl [elements.length];

		for (int i = 0; i < elements.length; i++)
			result [i] = newWrapper ((Element) elements [i].getDataNode ());

		return result;
	}

	/**
	 * Returns the wrapper of the declared root at or below a data node (of the node itself when no root
	 * is declared or found).
	 */
	@Override
	public PxElement newWrapper (PxDataNode contextNode)
	{
		return newWrapper (contextNode, false);
	}

	/**
	 * Returns the wrapper of the declared root at or below a data node, adding the first declared root
	 * below it when none is there and createAll is set.
	 */
	@Override
	public PxElement newWrapper (PxDataNode contextNode, boolean createAll) throws PxXMLException
	{
		Element context = XMLUtil.getElementFromObject (contextNode);

		// With no element, no declared roots, or a node that is itself a root, the node is wrapped
		// directly.
		if ((context == null) || (rootElements.length == 0) || isRoot (context))
			return newWrapper (context);

		// Only direct children are searched, and the first root in document order wins.
		for (Node child = context.getFirstChild (); child != null; child = child.getNextSibling ())
		{
			if ((child.getNodeType () == Node.ELEMENT_NODE) && isRoot ((Element) child))
				return newWrapper ((Element) child);
		}

		PxElement wrapper = newWrapper (context);

		// Without createAll the node itself is wrapped; with it a child named by the first
		// declared root is added and its wrapper returned.
		return createAll ? wrapper.addChild (rootElements [0]) : wrapper;
	}

	private boolean isRoot (Element element)
	{
		for (String root : rootElements)
		{
			NameBlock block = NameBlock.split (root, namespaceOf (root));
			// Nodes made without namespace support have no local name, so the node name stands in.
			String localName = (element.getLocalName () == null) ? element.getNodeName () : element.getLocalName ();

			// A root matches by its exact qualified name or, when its prefix resolves, by
			// namespace and local name whatever prefix the element uses. Example: root px:design
			// with px bound to N matches q:design in N.
			if (root.equals (element.getNodeName ()) || ((block.namespaceURI != null) && block.matches (element.getNamespaceURI (), localName)))
				return true;
		}

		return false;
	}

	// Namespace the prefix set of this factory (the default one when it has none) gives the prefix of a tag, or null.
	String namespaceOf (String tag)
	{
		int colon = tag.indexOf (':');
		// An unprefixed tag needs no resolver; a prefixed one uses this factory's resolver, or the
		// default one when it has none.
		PxPrefixResolver prefixes = ((colon < 0) || (resolver != null)) ? resolver : PxPrefixResolverFactoryImpl.getDefaultResolver ();

		// Only a prefix set can map a prefix to a namespace; any other resolver gives null.
		return ((colon < 0) || !(prefixes instanceof PxPrefixSet)) ? null : ((PxPrefixSet) prefixes).getNS (tag.substring (0, colon));
	}

	/**
	 * Returns a wrapper of the element of another wrapper, made by this factory.
	 */
	@Override
	public PxElement newWrapper (PxElement proxy)
	{
		return newWrapper ((Element) proxy.getDataNode ());
	}

	/**
	 * Creates a new document whose root element has a name and returns the wrapper of that root.
	 */
	@Override
	public PxElement newWrapper (String contextNodeName) throws PxXMLException
	{
		Document document = XMLUtil.newDoc ();
		String namespace = namespaceOf (contextNodeName);
		// A null namespace gives an element without a namespace.
		Element root = document.createElementNS (namespace, contextNodeName);

		if (namespace != null)
			root.setAttributeNS ("http://www.w3.org/2000/xmlns/", "xmlns:" + contextNodeName.substring (0, contextNodeName.indexOf (':')), namespace);

		document.appendChild (root);
		return newWrapper (root);
	}

	/**
	 * Returns the prefix resolver of this factory, or null when it uses the default one.
	 */
	@Override
	public PxPrefixResolver getPrefixResolver ()
	{
		return resolver;
	}

	/**
	 * Returns the declared schema roots.
	 */
	@Override
	public String [] getDeclaredSchemaRoots ()
	{
		// A copy, so callers cannot change this factory's roots.
		return rootElements.clone ();
	}
}
