/*
 * Wraps one DOM node and reports its kind, prefixed name, text, XPath and readable path, and can
 * remove it from its parent. Names and tag resolution follow the creating factory's prefix set,
 * and resolved tags are kept per wrapper in a NameCache unless the wrapper is temporary. Removal
 * is bracketed by the XMLUtil configuration change calls, so the change is either reported for the
 * enclosing configurable element or cancelled.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxDataWrapper;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxPrefixResolver;
import com.raltetor.PlatformExpress.xml.PxPrefixSet;
import com.raltetor.PlatformExpress.xml.PxXMLException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wraps one DOM node (element, document, text, comment or processing instruction).
 */
public class PxDataWrapperImpl implements PxDataWrapper
{
	/** Node type of an element. */
	private static final String ELEMENT = "element";
	/** Node type of a document. */
	private static final String DOCUMENT = "document";
	/** Node type of a text or CDATA node. */
	private static final String TEXT = "text";
	/** Node type of a comment. */
	private static final String COMMENT = "comment";
	/** Node type of a processing instruction. */
	private static final String PROCESSING_INSTRUCTION = "processing-instruction";
	/** Node type of an attribute. */
	private static final String ATTRIBUTE = "attribute";

	/** The wrapped node. */
	protected Node dataNode;

	/** The factory that created this wrapper. */
	protected PxDataWrapperFactoryImpl factory;

	/** When set, changes made through this wrapper are not recorded as configuration changes. */
	protected boolean noConfigChange;

	/** Set for wrappers made for one query only, which keep no name cache. */
	protected boolean tempWrapper;

	/**
	 * Made on first use by nameCache.
	 */
	private NameCache names;

	/**
	 * Wraps a node.
	 */
	protected PxDataWrapperImpl (Node data, PxDataWrapperFactoryImpl factory)
	{
		this (data, factory, false);
	}

	/**
	 * Wraps a node, for one query only when tempWrapper is set.
	 */
	protected PxDataWrapperImpl (Node data, PxDataWrapperFactoryImpl factory, boolean tempWrapper)
	{
		this.dataNode = data;
		this.factory = factory;
		this.tempWrapper = tempWrapper;
	}

	/**
	 * Creates a wrapper whose node is set later.
	 */
	protected PxDataWrapperImpl ()
	{
	}

	/**
	 * Returns the wrapped DOM node.
	 */
	@Override
	public Object getDataNode ()
	{
		return dataNode;
	}

	/**
	 * Returns the factory that created this wrapper.
	 */
	@Override
	public PxDataWrapperFactory getFactory ()
	{
		return factory;
	}

	/**
	 * Returns the kind of the wrapped node; the returned strings are interned constants.
	 */
	@Override
	public String getNodeType ()
	{
		switch (dataNode.getNodeType ())
		{
			case Node.ELEMENT_NODE:
				return ELEMENT;
			case Node.DOCUMENT_NODE:
				return DOCUMENT;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				return TEXT;
			case Node.COMMENT_NODE:
				return COMMENT;
			case Node.PROCESSING_INSTRUCTION_NODE:
				return PROCESSING_INSTRUCTION;
			case Node.ATTRIBUTE_NODE:
				return ATTRIBUTE;
			default:
				// Other kinds report their DOM node name, for example #document-fragment for a
				// fragment.
				return dataNode.getNodeName ();
		}
	}

	/**
	 * Returns the name of the node, written with the prefix the factory's prefix set gives its namespace
	 * when it has one.
	 */
	@Override
	public String getName ()
	{
		String namespace = dataNode.getNamespaceURI ();
		PxPrefixResolver resolver = (factory == null) ? null : factory.getPrefixResolver ();

		// Example: namespace N with a prefix set mapping N to px and p gives px:local; no
		// namespace, no prefix set or no prefix for N gives the DOM node name.
		if ((namespace != null) && (resolver instanceof PxPrefixSet))
		{
			String [] prefixes = ((PxPrefixSet) resolver).getPrefixes (namespace);

			if (prefixes.length > 0)
				return prefixes [0] + ":" + dataNode.getLocalName ();
		}

		return dataNode.getNodeName ();
	}

	/**
	 * Returns the text of the node: its text content for an element or document, its data otherwise.
	 */
	@Override
	public String getValue ()
	{
		// DOM gives null text content for a document, so the root element's text is used, and ""
		// when there is no root.
		if (dataNode.getNodeType () == Node.DOCUMENT_NODE)
		{
			Element root = ((Document) dataNode).getDocumentElement ();

			return (root == null) ? "" : root.getTextContent ();
		}

		return dataNode.getTextContent ();
	}

	/**
	 * Removes the node from its parent, as a configuration change of the enclosing configurable element.
	 */
	@Override
	public void remove () throws PxXMLException
	{
		Node parent = dataNode.getParentNode ();

		// A detached node is left alone and no change is reported.
		if (parent == null)
			return;

		// The enclosing configurable element is found before the removal, while the parent is
		// still linked; noConfigChange skips this.
		Element configElement = noConfigChange ? null : XMLUtil.testConfigChange (parent);

		try
		{
			parent.removeChild (dataNode);
		}
		catch (DOMException exception)
		{
			// A failed removal cancels the pending change before the error is rethrown as
			// PxXMLException.
			XMLUtil.cancelConfigChange (configElement);
			throw PxXMLException.newException (exception.getMessage (), exception);
		}

		XMLUtil.notifyConfigChange (configElement);
	}

	/**
	 * Returns an absolute XPath expression that selects the node, with a position on each step.
	 */
	@Override
	public String getXPathExpression ()
	{
		if (dataNode.getNodeType () == Node.DOCUMENT_NODE)
			return "/";

		StringBuilder path = new StringBuilder ();

		// Steps are prepended while walking up, so the path reads from the top, for example
		// /px:design[1]/px:port[2]/text()[1]; a node outside a document starts at its topmost
		// ancestor.
		for (Node node = dataNode; (node != null) && (node.getNodeType () != Node.DOCUMENT_NODE); node = node.getParentNode ())
			path.insert (0, step (node));

		return path.toString ();
	}

	private String step (Node node)
	{
		String test;

		switch (node.getNodeType ())
		{
			case Node.ELEMENT_NODE:
				// A temporary wrapper gives each ancestor the same prefixed name getName would,
				// without keeping a name cache.
				test = new PxDataWrapperImpl (node, factory, true).getName ();
				break;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				test = "text()";
				break;
			case Node.COMMENT_NODE:
				test = "comment()";
				break;
			default:
				// Processing instructions land here.
				test = "processing-instruction()";
				break;
		}

		// Positions are 1-based, as in XPath, and count earlier siblings of the same kind.
		int position = 1;

		for (Node sibling = node.getPreviousSibling (); sibling != null; sibling = sibling.getPreviousSibling ())
		{
			if (sameKind (sibling, node))
				position++;
		}

		return "/" + test + "[" + position + "]";
	}

	private static boolean sameKind (Node first, Node second)
	{
		// CDATA counts as text, as XPath's text() test matches both.
		int firstType = (first.getNodeType () == Node.CDATA_SECTION_NODE) ? Node.TEXT_NODE : first.getNodeType ();
		int secondType = (second.getNodeType () == Node.CDATA_SECTION_NODE) ? Node.TEXT_NODE : second.getNodeType ();

		if (firstType != secondType)
			return false;

		if (firstType != Node.ELEMENT_NODE)
			return true;

		// Elements are alike only with equal node names and equal namespaces.
		return first.getNodeName ().equals (second.getNodeName ())
			&& ((first.getNamespaceURI () == null) ? second.getNamespaceURI () == null : first.getNamespaceURI ().equals (second.getNamespaceURI ()));
	}

	/**
	 * Returns a readable path of the node: the names of its ancestors, each with its id when it has one.
	 */
	@Override
	public String resolvePath ()
	{
		StringBuilder path = new StringBuilder ();

		for (Node node = dataNode; (node != null) && (node.getNodeType () != Node.DOCUMENT_NODE); node = node.getParentNode ())
		{
			String name = node.getNodeName ();

			if (node.getNodeType () == Node.ELEMENT_NODE)
			{
				// Example: a port with id clk under a design with id top gives
				// /design[top]/port[clk].
				String id = XMLUtil.getRecognizedNSAttrValue ((Element) node, XMLUtil.ID_ATTRIBUTE);

				if (id != null)
					name = name + "[" + id + "]";
			}

			path.insert (0, "/" + name);
		}

		return path.toString ();
	}

	/**
	 * Returns the document of the node (the node itself when it is a document).
	 */
	protected Document createDocument ()
	{
		// A document node has no owner document, hence the special case.
		return (dataNode.getNodeType () == Node.DOCUMENT_NODE) ? (Document) dataNode : dataNode.getOwnerDocument ();
	}

	/**
	 * Returns the cache of the tag names resolved for this node.
	 */
	NameCache nameCache ()
	{
		if (names == null)
			names = new NameCache ();

		return names;
	}

	/**
	 * Resolves a tag (prefix:name) for a child of this node: the prefix is bound with the declarations in
	 * scope, else with the factory's prefix set.
	 */
	NameBlock nameBlock (String tag)
	{
		// A cached tag skips the namespace lookup.
		NameBlock block = nameCache ().get (tag);

		if (block != null)
			return block;

		int colon = tag.indexOf (':');
		String prefix = (colon < 0) ? null : tag.substring (0, colon);
		// A document's declarations sit on its root element.
		Node scope = (dataNode.getNodeType () == Node.DOCUMENT_NODE) ? ((Document) dataNode).getDocumentElement () : dataNode;
		// A null prefix looks up the default namespace in scope, so unprefixed tags take it.
		String namespace = (scope == null) ? null : scope.lookupNamespaceURI (prefix);

		// The factory's prefix set is asked only for prefixed tags that the document does not
		// bind.
		if ((namespace == null) && (prefix != null) && (factory != null))
			namespace = factory.namespaceOf (tag);

		block = NameBlock.split (tag, namespace);

		// Temporary wrappers resolve without storing the result.
		if (!tempWrapper)
			nameCache ().put (tag, block);

		return block;
	}

	/**
	 * Returns the XPath evaluator of the document of this node for the factory's prefix resolver.
	 */
	protected PxXPath xpath ()
	{
		PxPrefixResolver resolver = (factory == null) ? null : factory.getPrefixResolver ();
		XPathDocData data = XPathDocData.getData (dataNode);

		// An internal resolver selects an evaluator for it; otherwise the document's default
		// evaluator is used.
		return (resolver instanceof PxPrefixResolverInternal) ? data.getXPath ((PxPrefixResolverInternal) resolver) : data.getXPath ();
	}

	/**
	 * Cache of the tag names resolved for one node; reset when the children of the node change.
	 */
	static class NameCache
	{
		/**
		 * Keyed by the raw tag, so px:a and a are cached apart.
		 */
		private final Map<String, NameBlock> blocks = new HashMap<String, NameBlock> ();

		NameBlock get (String tag)
		{
			return blocks.get (tag);
		}

		void put (String tag, NameBlock block)
		{
			blocks.put (tag, block);
		}

		void reset ()
		{
			blocks.clear ();
		}
	}
}
