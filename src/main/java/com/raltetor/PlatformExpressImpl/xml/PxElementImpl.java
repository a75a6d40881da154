/*
 * Wraps a DOM element for the PlatformExpress XML API: it reads attributes, children, names and
 * XPath results, and turns returned DOM elements into wrappers through the shared factory. Every
 * edit runs through change, which asks XMLUtil.testConfigChange for the nearest element carrying
 * an id, runs the DOM edit, then completes or cancels the change. As a result, the configurable
 * element saves its unconfigured children once and is marked configured. Wrappers from
 * getInitializer skip that tracking. Per-document state such as the ComponentDocument lives in DOM
 * user data, so all wrappers of one document share it.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.validator.PxConfigurableElement;
import com.raltetor.PlatformExpress.xml.PxDataWrapper;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.px.design.ComponentDocument;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writable wrapper of a DOM element. Changes made through it are recorded as configuration changes of
 * the enclosing configurable element, so that they can be saved and reverted.
 */
public class PxElementImpl extends PxContainerImpl implements PxElement, PxConfigurableElement
{
	/**
	 * User data key on the DOM document under which getDoc caches the ComponentDocument shared by
	 * every wrapper of that document.
	 */
	private static final String DOCUMENT_KEY = "px.componentDocument";

	/**
	 * Wraps an element.
	 */
	protected PxElementImpl (Element data, PxDataWrapperFactoryImpl factory)
	{
		super (data, factory);
	}

	/**
	 * Wraps an element, for one query only when tempWrapper is set.
	 */
	protected PxElementImpl (Element data, PxDataWrapperFactoryImpl factory, boolean tempWrapper)
	{
		super (data, factory, tempWrapper);
	}

	private Element element ()
	{
		// The constructors take an Element, so the inherited dataNode can always be cast back
		// here.
		return (Element) dataNode;
	}

	private PxElement wrap (Node node)
	{
		// A null node passes through as null, which is how getParentElement, getChildElement and
		// resolveId report "nothing found"; any other node must be an Element or the cast fails.
		return (node == null) ? null : factory.newWrapper ((Element) node);
	}

	private PxElement [] wrapAll (List<Element> elements)
	{
		// The array keeps the list's order, which is document order for childElements and XPath
		// order for getElements.
		PxElement [] result = new PxElement [elements.size ()];

		for (int i = 0; i < result.length; i++)
			result [i] = wrap (elements.get (i));

		return result;
	}

	// Runs a change of the element as a configuration change of its configurable element.
	private void change (Runnable action) throws PxXMLException
	{
		// Null when this is an initializer, when no ancestor-or-self carries an id, or when an
		// enclosing change of the same element is already under way; cancel and notify below then
		// do nothing, so only the outermost change completes it.
		Element configElement = noConfigChange ? null : XMLUtil.testConfigChange (dataNode);

		try
		{
			action.run ();
		}
		catch (DOMException exception)
		{
			// The change marker must be cleared before rethrowing; otherwise later changes of this
			// element would look already under way and would never be recorded.
			XMLUtil.cancelConfigChange (configElement);
			// The DOM error is rethrown as a PxXMLException through toXmlException.
			throw toXmlException (exception);
		}
		catch (RuntimeException exception)
		{
			XMLUtil.cancelConfigChange (configElement);
			throw exception;
		}

		// Reached only when the edit succeeded: the marker is cleared and the element is flagged
		// as configured.
		XMLUtil.notifyConfigChange (configElement);
	}

	/**
	 * Returns the value of an attribute (prefix:name or name), or null when it is absent.
	 */
	@Override
	public String getAttribute (String name)
	{
		// An unprefixed name gets a null namespace, so "id" finds only a no-namespace attribute; a
		// prefixed name is resolved by nameBlock.
		NameBlock block = attributeName (name);

		return getAttribute (block.namespaceURI, block.localName);
	}

	/**
	 * Returns the value of an attribute of a namespace, or null when it is absent.
	 */
	@Override
	public String getAttribute (String nsURL, String name)
	{
		// hasAttributeNS is checked first because DOM getAttributeNS returns an empty string for
		// an absent attribute, and callers rely on null meaning absence.
		return element ().hasAttributeNS (nsURL, name) ? element ().getAttributeNS (nsURL, name) : null;
	}

	/**
	 * Tells whether the element has an attribute (prefix:name or name).
	 */
	@Override
	public boolean hasAttribute (String name)
	{
		// Goes through getAttribute so the prefix is resolved the same way as for reading.
		return getAttribute (name) != null;
	}

	/**
	 * Tells whether the element has an attribute of a namespace.
	 */
	@Override
	public boolean hasAttribute (String nsURL, String name)
	{
		return element ().hasAttributeNS (nsURL, name);
	}

	// Unprefixed attribute names have no namespace.
	private NameBlock attributeName (String name)
	{
		// For example, "name" becomes a block with no namespace and local name "name", while
		// "spirit:name" is resolved by nameBlock.
		return (name.indexOf (':') < 0) ? new NameBlock (null, null, name) : nameBlock (name);
	}

	/**
	 * Sets an attribute (prefix:name or name).
	 */
	@Override
	public void setAttribute (final String name, final String value) throws PxXMLException
	{
		final NameBlock block = attributeName (name);

		// The full qualified name is passed so the prefix appears in the document; setAttributeNS
		// replaces an existing attribute with the same namespace and local name.
		change (() -> element ().setAttributeNS (block.namespaceURI, name, value));
	}

	/**
	 * Removes an attribute (prefix:name or name).
	 */
	@Override
	public void removeAttribute (String name) throws PxXMLException
	{
		final NameBlock block = attributeName (name);

		// Tested outside change, so removing an absent attribute neither saves the original
		// content nor marks the element configured.
		if (element ().hasAttributeNS (block.namespaceURI, block.localName))
			change (() -> element ().removeAttributeNS (block.namespaceURI, block.localName));
	}

	/**
	 * Appends a text node.
	 */
	@Override
	public PxDataWrapper addText (String contents) throws PxXMLException
	{
		return insertText (contents, null);
	}

	/**
	 * Inserts a text node before a child of this element (appends it when before is null).
	 */
	@Override
	public PxDataWrapper insertText (final String contents, final PxDataWrapper before) throws PxXMLException
	{
		// Checked before change starts, so a rejected position never opens a configuration change.
		checkChild (before);

		// A one-slot array lets the lambda hand out the new wrapper, since a lambda can't assign a
		// local variable.
		final PxDataWrapper [] result = new PxDataWrapper [1];

		change (() -> result [0] = insertNode (createDocument ().createTextNode (contents), before));
		return result [0];
	}

	/**
	 * Replaces the text children of the element with one text node.
	 */
	@Override
	public void setValue (final String value) throws PxXMLException
	{
		change (() -> {
			// The next sibling is read before removal because a removed node no longer links to
			// its siblings.
			Node child = dataNode.getFirstChild ();

			while (child != null)
			{
				Node next = child.getNextSibling ();

				// Only text and CDATA children go; child elements, comments and other nodes stay
				// in place.
				if ((child.getNodeType () == Node.TEXT_NODE) || (child.getNodeType () == Node.CDATA_SECTION_NODE))
					dataNode.removeChild (child);

				child = next;
			}

			// A null or empty value leaves no text at all; otherwise the text goes first, and when
			// no children remain, a null reference child makes insertBefore append.
			if ((value != null) && !value.isEmpty ())
				dataNode.insertBefore (createDocument ().createTextNode (value), dataNode.getFirstChild ());
		});
	}

	/**
	 * Appends a new child element before the first child that comes after it in the given element order.
	 */
	public PxElement addChild (String name, String [] order) throws PxXMLException
	{
		// rank becomes the index of the last order entry whose local part equals the new name, or
		// stays -1 when it is absent or order is null, which leaves before null.
		String localName = localPart (name);
		int rank = -1;

		for (int i = 0; (order != null) && (i < order.length); i++)
		{
			if (localPart (order [i]).equals (localName))
				rank = i;
		}

		PxDataWrapper before = null;

		// Later order entries are tried in turn, and the first existing child matching the
		// earliest of them becomes the insertion point. For example, with order {a, b, c}, adding
		// b under existing a and c inserts before c; with only a present, nothing is found and
		// before stays null.
		for (int i = rank + 1; (rank >= 0) && (before == null) && (i < order.length); i++)
		{
			for (Element child : childElements ())
			{
				// Local parts are compared so that prefixes differing between order and document
				// don't matter.
				if (localPart (child.getNodeName ()).equals (localPart (order [i])))
				{
					before = factory.newWrapper (child);
					break;
				}
			}
		}

		return insertChild (name, before);
	}

	private static String localPart (String name)
	{
		// With no colon indexOf gives -1, so the whole name is kept; "spirit:port" gives "port".
		return name.substring (name.indexOf (':') + 1);
	}

	private List<Element> childElements ()
	{
		// A fresh list of element children in document order is built on each call, so callers may
		// keep or change it.
		List<Element> children = new ArrayList<Element> ();

		for (Node child = dataNode.getFirstChild (); child != null; child = child.getNextSibling ())
		{
			if (child.getNodeType () == Node.ELEMENT_NODE)
				children.add ((Element) child);
		}

		return children;
	}

	private List<Element> childElements (String name)
	{
		NameBlock block = nameBlock (name);
		// If a prefix is given but resolves to no namespace, matching falls back to comparing the
		// raw node name.
		boolean unresolved = (block.prefix != null) && (block.namespaceURI == null);
		List<Element> children = new ArrayList<Element> ();

		for (Element child : childElements ())
		{
			// getLocalName is null for nodes created without namespace support, so the node name
			// stands in for it.
			String childLocalName = (child.getLocalName () == null) ? child.getNodeName () : child.getLocalName ();

			if (unresolved ? name.equals (child.getNodeName ()) : block.matches (child.getNamespaceURI (), childLocalName))
				children.add (child);
		}

		return children;
	}

	/**
	 * Returns the DOM elements among the children.
	 */
	public Element [] getChildDomElements ()
	{
		// A snapshot: later edits of the element don't change the returned array.
		return childElements ().toArray (new Element [0]);
	}

	/**
	 * Appends a copy of a node (imported into this document when it belongs to another).
	 */
	public void appendDomChild (Node node)
	{
		// Nodes are deep-cloned within this document and deep-imported from another one, so the
		// passed node is never moved from its parent. No configuration change is recorded here;
		// copyElement wraps its calls in change.
		Node child = (node.getOwnerDocument () == createDocument ()) ? node.cloneNode (true) : createDocument ().importNode (node, true);

		dataNode.appendChild (child);
		resetNameCache ();
	}

	/**
	 * Returns the parent element, or null.
	 */
	@Override
	public PxElement getParentElement ()
	{
		Node parent = dataNode.getParentNode ();

		// The document element's parent is the Document, so it gets null here.
		return ((parent != null) && (parent.getNodeType () == Node.ELEMENT_NODE)) ? wrap (parent) : null;
	}

	/**
	 * Returns the child elements.
	 */
	@Override
	public PxElement [] getChildElements ()
	{
		return wrapAll (childElements ());
	}

	/**
	 * Returns the child elements with a name (prefix:name or name).
	 */
	@Override
	public PxElement [] getChildElements (String name)
	{
		return wrapAll (childElements (name));
	}

	/**
	 * Returns the first child element with a name, or null.
	 */
	@Override
	public PxElement getChildElement (String name)
	{
		List<Element> children = childElements (name);

		// The first match in document order is returned.
		return children.isEmpty () ? null : wrap (children.get (0));
	}

	/**
	 * Returns the first child element with a namespace and local name, or null.
	 */
	public PxElement getChildElement (String namespace, String name)
	{
		// Unlike getChildElement(String), no prefix is resolved; the namespace is given directly.
		NameBlock block = new NameBlock (namespace, null, name);

		for (Element child : childElements ())
		{
			if (block.matches (child.getNamespaceURI (), child.getLocalName ()))
				return wrap (child);
		}

		return null;
	}

	/**
	 * Returns the value of the first child element with a name, or an empty string.
	 */
	@Override
	public String getChildValue (String name)
	{
		PxElement child = getChildElement (name);

		// An absent child and a child with empty content both give "".
		return (child == null) ? "" : child.getValue ();
	}

	/**
	 * Returns the namespace prefix of the element.
	 */
	@Override
	public String getPrefix ()
	{
		return dataNode.getPrefix ();
	}

	/**
	 * Returns the local name of the element.
	 */
	@Override
	public String getLocalName ()
	{
		// Same fallback as for children created without namespace support.
		return (dataNode.getLocalName () == null) ? dataNode.getNodeName () : dataNode.getLocalName ();
	}

	/**
	 * Returns the namespace of the element.
	 */
	@Override
	public String getNamespaceURI ()
	{
		return dataNode.getNamespaceURI ();
	}

	/**
	 * Returns the name of the element as written in the document.
	 */
	@Override
	public String getNameFromDocument ()
	{
		return dataNode.getNodeName ();
	}

	/**
	 * Returns the first element selected by an XPath expression, or null.
	 */
	@Override
	public PxElement getElement (String xpath) throws PxXMLException
	{
		Node node = xpath ().getNode (dataNode, xpath);

		// An expression that selects an attribute or text node gives null here; getNode returns
		// those.
		return ((node != null) && (node.getNodeType () == Node.ELEMENT_NODE)) ? wrap (node) : null;
	}

	/**
	 * Returns the elements selected by an XPath expression.
	 */
	@Override
	public PxElement [] getElements (String xpath) throws PxXMLException
	{
		NodeList nodes = xpath ().getNodes (dataNode, xpath);
		List<Element> elements = new ArrayList<Element> ();

		for (int i = 0; i < nodes.getLength (); i++)
		{
			// Non-element nodes are dropped silently, so the result can be shorter than the XPath
			// match.
			if (nodes.item (i).getNodeType () == Node.ELEMENT_NODE)
				elements.add ((Element) nodes.item (i));
		}

		return wrapAll (elements);
	}

	/**
	 * Returns the string value of an XPath expression.
	 */
	@Override
	public String getValue (String xpath) throws PxXMLException
	{
		return xpath ().getValue (dataNode, xpath);
	}

	/**
	 * Returns the boolean value of an XPath expression.
	 */
	@Override
	public boolean getBoolean (String xpath) throws PxXMLException
	{
		return xpath ().test (dataNode, xpath);
	}

	/**
	 * Returns the numeric value of an XPath expression.
	 */
	@Override
	public double getNumber (String xpath) throws PxXMLException
	{
		return xpath ().getNumber (dataNode, xpath);
	}

	/**
	 * Returns the first node selected by an XPath expression, or null.
	 */
	@Override
	public PxDataWrapper getNode (String xpath) throws PxXMLException
	{
		Node node = xpath ().getNode (dataNode, xpath);

		return (node == null) ? null : factory.newWrapper (node);
	}

	/**
	 * Returns the nodes selected by an XPath expression.
	 */
	@Override
	public PxDataWrapper [] getNodes (String xpath) throws PxXMLException
	{
		NodeList nodes = xpath ().getNodes (dataNode, xpath);
		PxDataWrapper [] result = new PxDataWrapper [nodes.getLength ()];

		for (int i = 0; i < result.length; i++)
			result [i] = factory.newWrapper (nodes.item (i));

		return result;
	}

	/**
	 * Returns the value of an XPath expression as an integer (decimal, hexadecimal, scaled by k/m/g/t).
	 */
	@Override
	public long getPxInteger (String xpath) throws PxXMLException
	{
		// The XPath string value is parsed by parsePxInteger; for example "4k" gives 4096.
		return toPxInteger (getValue (xpath));
	}

	/**
	 * Returns the value of the element as an integer (decimal, hexadecimal, scaled by k/m/g/t).
	 */
	@Override
	public long getPxInteger () throws PxXMLException
	{
		return toPxInteger (getValue ());
	}

	private static long toPxInteger (String value) throws PxXMLException
	{
		try
		{
			// Parse errors become PxXMLException with the same message and the original as cause;
			// other runtime exceptions pass through unchanged.
			return XMLUtil.parsePxInteger (value);
		}
		catch (NumberFormatException exception)
		{
			throw PxXMLException.newException (exception.getMessage (), exception);
		}
	}

	/**
	 * Returns the element below (or at) this one whose id attribute has a value, or null.
	 */
	@Override
	public PxElement resolveId (String id)
	{
		// A null from findId stays null through wrap.
		return wrap (findId (element (), id));
	}

	private static Element findId (Element element, String id)
	{
		// Preorder search: the element itself first, then each child subtree in document order, so
		// the first match in document order wins. The id is read as unprefixed or in the element's
		// own namespace.
		if (id.equals (XMLUtil.getRecognizedNSAttrValue (element, XMLUtil.ID_ATTRIBUTE)))
			return element;

		for (Node child = element.getFirstChild (); child != null; child = child.getNextSibling ())
		{
			Element found = (child.getNodeType () == Node.ELEMENT_NODE) ? findId ((Element) child, id) : null;

			if (found != null)
				return found;
		}

		return null;
	}

	/**
	 * Returns the component document of the element's document, made on first use.
	 */
	public ComponentDocument getDoc ()
	{
		Document document = createDocument ();
		// instanceof is false for null too, so the first call on a document creates the
		// ComponentDocument.
		Object doc = document.getUserData (DOCUMENT_KEY);

		if (doc instanceof ComponentDocument)
			return (ComponentDocument) doc;

		ComponentDocument componentDocument = new ComponentDocument (document);

		// No user data handler is registered.
		document.setUserData (DOCUMENT_KEY, componentDocument, null);
		return componentDocument;
	}

	/**
	 * Returns a record of the configured state of this element, to restore it later.
	 */
	public PxModifiedElement getModifiedInfo ()
	{
		return new PxModifiedElement (this);
	}

	/**
	 * Returns a wrapper of the same element whose changes are not recorded as configuration changes.
	 */
	public PxElement getInitializer ()
	{
		// The initializer wraps the same DOM element, so its edits are visible through every other
		// wrapper.
		PxElementImpl initializer = new PxElementImpl (element (), factory, true);

		// With noConfigChange set, change passes null to cancel and notify, so edits neither save
		// the original nor mark the element configured.
		initializer.noConfigChange = true;
		return initializer;
	}

	/**
	 * Marks the element as configured.
	 */
	public void touch ()
	{
		// The current children are saved as the original first, unless already saved or
		// configured.
		XMLUtil.markConfigured (element ());
	}

	/**
	 * Gives the element back its content from before it was configured and marks it unconfigured.
	 */
	public void reset ()
	{
		XMLUtil.resetConfiguration (element ());
		// The children were replaced, so cached names are reset.
		resetNameCache ();
	}

	/**
	 * Tells whether the element has been configured.
	 */
	public boolean isConfigured ()
	{
		return XMLUtil.isConfigured (element ());
	}

	/**
	 * Returns the child with a name, adding it when there is none.
	 */
	public static PxElement getChildAndCreate (PxElement parent, String name) throws PxXMLException
	{
		PxElement child = parent.getChildElement (name);

		// addChild(String) comes from the PxElement interface.
		return (child != null) ? child : parent.addChild (name);
	}

	/**
	 * Appends copies of the child nodes of one element to another.
	 */
	public static void copyElement (PxElement source, PxElement target) throws PxXMLException
	{
		final Element from = XMLUtil.getElementFromObject (source);
		// The target must be this implementation, or the cast throws ClassCastException.
		final PxElementImpl to = (PxElementImpl) target;

		// The whole copy is one configuration change of the target. If an append fails midway,
		// nodes already appended stay, because cancelling only clears the marker.
		to.change (() -> {
			// Only the source's child nodes are copied, not its own attributes.
			for (Node child = from.getFirstChild (); child != null; child = child.getNextSibling ())
				to.appendDomChild (child);
		});
	}
}
