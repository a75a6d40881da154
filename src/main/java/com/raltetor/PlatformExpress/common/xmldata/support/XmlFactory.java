/*
 * Wraps W3C DOM elements in the XmlElement interfaces. DomElement is a live handle: every read and
 * write goes straight to its DOM node. New wrappers are built on each lookup, so two handles are
 * equal when they hold the same node. Copies come from importing the DOM tree of a DomElement or,
 * for other implementations, from rebuilding the tree node by node in a new Xerces document.
 * ReadOnlyElement forwards reads to any source and wraps every element it returns, so no editable
 * element escapes a view; empty and null namespace strings mean no namespace throughout.
 */
package com.raltetor.PlatformExpress.common.xmldata.support;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.px.internal.common.xmldata.XmlQNameBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Creates the DOM-backed XML elements: live references to DOM elements, copies and read-only views.
 */
public class XmlFactory
{
	/**
	 * Namespace of the xmlns declarations; attributes in it are hidden from the attribute lists.
	 */
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private XmlFactory ()
	{
	}

	/**
	 * Returns an editable element that reads and writes a DOM element in place.
	 */
	public static XmlEditElement newDomReferenceNS (Element element)
	{
		// The wrapper shares the node, so edits through it change the element's own document; a
		// null element gives null.
		return (element == null) ? null : new DomElement (element);
	}

	/**
	 * Returns a copy of an element tree, independent of the source.
	 */
	public static XmlElementNS newCopyNS (XmlElementNS source)
	{
		// The copy is editable underneath; only the return type limits callers to reads.
		return newEditCopyNS (source);
	}

	/**
	 * Returns an editable copy of an element tree, independent of the source.
	 */
	public static XmlEditElementNS newEditCopyNS (XmlElementNS source)
	{
		// The copy lives in its own new document, so later edits on either side do not reach the
		// other.
		return (source == null) ? null : new DomElement (newDomDocument (source).getDocumentElement ());
	}

	/**
	 * Returns a read-only view of an element tree; changes of the source show through it.
	 */
	public static XmlElementNS newUnmodifiableReferenceNS (XmlElementNS source)
	{
		// Holds the source itself, not a copy, so later changes to the source show through.
		return (source == null) ? null : new ReadOnlyElement (source);
	}

	/**
	 * Returns the root element of a new document.
	 */
	public static XmlEditElement newRootElementNS (String localName, String namespaceURL, String prefix)
	{
		Document document = new DocumentImpl ();
		// An empty namespace and prefix mean none: ("component", "", "") makes an unprefixed
		// element with no namespace.
		Element root = document.createElementNS (emptyToNull (namespaceURL), qualify (prefix, localName));

		document.appendChild (root);
		return new DomElement (root);
	}

	/**
	 * Returns a new DOM document holding a copy of an element tree.
	 */
	public static Document newDomDocument (XmlElementNS source)
	{
		Document document = new DocumentImpl ();

		document.appendChild (copy (document, source));
		return document;
	}

	/**
	 * Rebuilds a source tree inside the target document. A DOM-backed source is deep-imported as
	 * it is; any other source is rebuilt through the interface: element, attributes, text, then
	 * children, recursively.
	 */
	private static Element copy (Document document, XmlElementNS source)
	{
		if (source instanceof DomElement)
			return (Element) document.importNode (((DomElement) source).element, true);

		Element element = document.createElementNS (emptyToNull (source.getNamespaceURL ()), qualify (source.getPrefix (), source.getName ()));

		for (XmlQName name : source.getAttributeQNames ())
		{
			// Each attribute keeps its namespace and prefix, and its value is read back through
			// the namespace-aware getter.
			element.setAttributeNS (emptyToNull (name.getNamespaceURL ()), qualify (name.getPrefix (), name.getLocalName ()),
			                        source.getAttribute (name.getLocalName (), name.getNamespaceURL ()));
		}

		String value = source.getValue ();

		// Whitespace-only text is dropped, so indentation is not copied; other text is kept as it
		// is and placed before the children.
		if ((value != null) && !value.trim ().isEmpty ())
			element.appendChild (document.createTextNode (value));

		for (XmlElementNS child : source.getChildElementsNS ())
			element.appendChild (copy (document, child));

		return element;
	}

	private static String qualify (String prefix, String localName)
	{
		// Joins the prefix and local name: ("spirit", "vendor") gives "spirit:vendor", and a null
		// or empty prefix gives just "vendor".
		return ((prefix == null) || prefix.isEmpty ()) ? localName : prefix + ":" + localName;
	}

	private static String emptyToNull (String text)
	{
		// The DOM calls here are given null, not an empty string, for no namespace.
		return ((text == null) || text.isEmpty ()) ? null : text;
	}

	private static boolean same (String first, String second)
	{
		// Compares namespaces with empty and null treated as equal: same("", null) is true,
		// same(null, "a") is false.
		return (emptyToNull (first) == null) ? emptyToNull (second) == null : first.equals (second);
	}

	/**
	 * An XML element backed by a DOM element.
	 */
	private static final class DomElement implements XmlEditElement
	{
		final Element element;

		DomElement (Element element)
		{
			this.element = element;
		}

		/**
		 * Collects element children in document order. A null local name returns all of them;
		 * otherwise the names must match and, unless anyNamespace is set, the namespaces too,
		 * compared by same.
		 */
		private List<DomElement> children (String localName, String namespaceURL, boolean anyNamespace)
		{
			List<DomElement> children = new ArrayList<DomElement> ();

			for (Node child = element.getFirstChild (); child != null; child = child.getNextSibling ())
			{
				if (child.getNodeType () != Node.ELEMENT_NODE)
					continue;

				DomElement wrapper = new DomElement ((Element) child);

				// Uses the wrapper's getName, so a child without a local name is matched by its
				// node name.
				if ((localName == null) || (localName.equals (wrapper.getName ()) && (anyNamespace || same (namespaceURL, child.getNamespaceURI ()))))
					children.add (wrapper);
			}

			return children;
		}

		private static DomElement first (List<DomElement> elements)
		{
			return elements.isEmpty () ? null : elements.get (0);
		}

		/**
		 * Lists real attributes only: namespace declarations, whether in the xmlns namespace or
		 * with a name starting with xmlns, are left out.
		 */
		private List<Attr> attributes ()
		{
			NamedNodeMap map = element.getAttributes ();
			List<Attr> attributes = new ArrayList<Attr> ();

			for (int i = 0; i < map.getLength (); i++)
			{
				Attr attribute = (Attr) map.item (i);

				if (!XMLNS_NS.equals (attribute.getNamespaceURI ()) && !attribute.getName ().startsWith ("xmlns"))
					attributes.add (attribute);
			}

			return attributes;
		}

		@Override
		public String getName ()
		{
			// An element created without namespace support has no local name, so its node name is
			// used instead.
			return (element.getLocalName () == null) ? element.getNodeName () : element.getLocalName ();
		}

		@Override
		public String getAttribute (String name)
		{
			// The hasAttribute check turns a missing attribute into null, where the DOM getter
			// would return an empty string.
			return element.hasAttribute (name) ? element.getAttribute (name) : null;
		}

		@Override
		public String [] getAttributeNames ()
		{
			List<String> names = new ArrayList<String> ();

			for (Attr attribute : attributes ())
				names.add (attribute.getName ());

			return names.toArray (new String [0]);
		}

		@Override
		public XmlElement [] getChildElements ()
		{
			return children (null, null, true).toArray (new DomElement [0]);
		}

		@Override
		public XmlElement [] getChildElements (String name)
		{
			return children (name, null, true).toArray (new DomElement [0]);
		}

		@Override
		public String getValue ()
		{
			// Joins all direct text and CDATA children and leaves out the text of nested elements;
			// with no text it returns an empty string, not null.
			StringBuilder value = new StringBuilder ();

			for (Node child = element.getFirstChild (); child != null; child = child.getNextSibling ())
			{
				if ((child.getNodeType () == Node.TEXT_NODE) || (child.getNodeType () == Node.CDATA_SECTION_NODE))
					value.append (child.getNodeValue ());
			}

			return value.toString ();
		}

		@Override
		public String getNamespaceURL ()
		{
			return element.getNamespaceURI ();
		}

		@Override
		public String getPrefix ()
		{
			return element.getPrefix ();
		}

		@Override
		public String getAttribute (String localName, String namespaceURL)
		{
			// An empty namespace counts as none, so ("id", "") and ("id", null) find the same
			// attribute.
			String namespace = emptyToNull (namespaceURL);

			return element.hasAttributeNS (namespace, localName) ? element.getAttributeNS (namespace, localName) : null;
		}

		@Override
		public XmlQName [] getAttributeQNames ()
		{
			List<XmlQName> names = new ArrayList<XmlQName> ();

			for (Attr attribute : attributes ())
			{
				// An attribute made without namespace support has no local name, so its full name
				// is used.
				String localName = (attribute.getLocalName () == null) ? attribute.getName () : attribute.getLocalName ();

				names.add (new XmlQNameBase (localName, attribute.getNamespaceURI (), attribute.getPrefix ()));
			}

			return names.toArray (new XmlQName [0]);
		}

		@Override
		public XmlElementNS [] getChildElementsNS ()
		{
			return getChildEditElementsNS ();
		}

		@Override
		public XmlElementNS getChildElementNS (String localName)
		{
			return getChildEditElementNS (localName);
		}

		@Override
		public XmlElementNS getChildElement (String localName, String namespaceURL)
		{
			return getChildEditElement (localName, namespaceURL);
		}

		@Override
		public XmlElementNS [] getChildElements (String localName, String namespaceURL)
		{
			return getChildEditElements (localName, namespaceURL);
		}

		@Override
		public void setAttribute (String name, String value)
		{
			// Stored with no namespace, so both getAttribute(name) and getAttribute(name, null)
			// find it again.
			element.setAttributeNS (null, name, value);
		}

		@Override
		public void setValue (String value)
		{
			// Removes every direct text and CDATA child first, so the new value replaces the old
			// text instead of adding to it; child elements stay.
			Node child = element.getFirstChild ();

			while (child != null)
			{
				// The next sibling is read before the removal, because a removed node is detached
				// from the sibling chain.
				Node next = child.getNextSibling ();

				if ((child.getNodeType () == Node.TEXT_NODE) || (child.getNodeType () == Node.CDATA_SECTION_NODE))
					element.removeChild (child);

				child = next;
			}

			// A null or empty value leaves the element with no text; otherwise the text goes in
			// front of the first remaining child.
			if ((value != null) && !value.isEmpty ())
				element.insertBefore (element.getOwnerDocument ().createTextNode (value), element.getFirstChild ());
		}

		@Override
		public void setAttribute (String localName, String namespaceURL, String prefix, String value)
		{
			element.setAttributeNS (emptyToNull (namespaceURL), qualify (prefix, localName), value);
		}

		@Override
		public XmlEditElementNS addChild (String localName, String namespaceURL, String prefix)
		{
			// Created through the owner document, because a node can only be appended within the
			// document that made it.
			Element child = element.getOwnerDocument ().createElementNS (emptyToNull (namespaceURL), qualify (prefix, localName));

			element.appendChild (child);
			return new DomElement (child);
		}

		@Override
		public XmlEditElementNS addChildNS (String localName)
		{
			// Takes this element's namespace and prefix, e.g. under spirit:component a child
			// "name" becomes spirit:name.
			return addChild (localName, getNamespaceURL (), getPrefix ());
		}

		@Override
		public void removeChild (XmlElement child)
		{
			// Only a DOM-backed direct child is removed; any other argument is ignored without
			// error.
			if ((child instanceof DomElement) && (((DomElement) child).element.getParentNode () == element))
				element.removeChild (((DomElement) child).element);
		}

		@Override
		public XmlEditElementNS getParentEditElementNS ()
		{
			Node parent = element.getParentNode ();

			// The document node above the root is not an element, so the root element gets null.
			return ((parent != null) && (parent.getNodeType () == Node.ELEMENT_NODE)) ? new DomElement ((Element) parent) : null;
		}

		@Override
		public XmlEditElementNS getChildEditElement (String localName, String namespaceURL)
		{
			// Unlike getChildElements(name), this lookup and the ones below also require the
			// namespace to match.
			return first (children (localName, namespaceURL, false));
		}

		@Override
		public XmlEditElementNS [] getChildEditElements (String localName, String namespaceURL)
		{
			return children (localName, namespaceURL, false).toArray (new DomElement [0]);
		}

		@Override
		public XmlEditElementNS getChildEditElementNS (String localName)
		{
			return first (children (localName, getNamespaceURL (), false));
		}

		@Override
		public XmlEditElementNS [] getChildEditElementsNS (String localName)
		{
			return children (localName, getNamespaceURL (), false).toArray (new DomElement [0]);
		}

		@Override
		public XmlEditElementNS [] getChildEditElementsNS ()
		{
			return children (null, null, true).toArray (new DomElement [0]);
		}

		@Override
		public boolean equals (Object other)
		{
			// Wrappers are created afresh on each lookup, so equality depends on the DOM node they
			// hold, not on the wrapper.
			return (other instanceof DomElement) && (((DomElement) other).element == element);
		}

		@Override
		public int hashCode ()
		{
			return System.identityHashCode (element);
		}
	}

	/**
	 * A read-only view of another element; the elements it hands out are read-only views too.
	 */
	private static final class ReadOnlyElement implements XmlElementNS
	{
		private final XmlElementNS source;

		ReadOnlyElement (XmlElementNS source)
		{
			this.source = source;
		}

		private static XmlElementNS view (XmlElementNS element)
		{
			return (element == null) ? null : new ReadOnlyElement (element);
		}

		/**
		 * Wraps each element of the array; the elements must be namespace-aware, as the cast to
		 * XmlElementNS requires.
		 */
		private static XmlElementNS [] view (XmlElement [] elements)
		{
			XmlElementNS [] views = new XmlElementNS [elements.length];

			for (int i = 0; i < views.length; i++)
				views [i] = new ReadOnlyElement ((XmlElementNS) elements [i]);

			return views;
		}

		@Override
		public String getName ()
		{
			return source.getName ();
		}

		@Override
		public String getAttribute (String name)
		{
			return source.getAttribute (name);
		}

		@Override
		public String [] getAttributeNames ()
		{
			return source.getAttributeNames ();
		}

		@Override
		public XmlElement [] getChildElements ()
		{
			// Uses the namespace-aware child list so that every element can be wrapped as a view.
			return view (source.getChildElementsNS ());
		}

		@Override
		public XmlElement [] getChildElements (String name)
		{
			return view (source.getChildElements (name));
		}

		@Override
		public String getValue ()
		{
			return source.getValue ();
		}

		@Override
		public String getNamespaceURL ()
		{
			return source.getNamespaceURL ();
		}

		@Override
		public String getPrefix ()
		{
			return source.getPrefix ();
		}

		@Override
		public String getAttribute (String localName, String namespaceURL)
		{
			return source.getAttribute (localName, namespaceURL);
		}

		@Override
		public XmlQName [] getAttributeQNames ()
		{
			return source.getAttributeQNames ();
		}

		@Override
		public XmlElementNS [] getChildElementsNS ()
		{
			return view (source.getChildElementsNS ());
		}

		@Override
		public XmlElementNS getChildElementNS (String localName)
		{
			return view (source.getChildElementNS (localName));
		}

		@Override
		public XmlElementNS getChildElement (String localName, String namespaceURL)
		{
			return view (source.getChildElement (localName, namespaceURL));
		}

		@Override
		public XmlElementNS [] getChildElements (String localName, String namespaceURL)
		{
			return view (source.getChildElements (localName, namespaceURL));
		}
	}
}
