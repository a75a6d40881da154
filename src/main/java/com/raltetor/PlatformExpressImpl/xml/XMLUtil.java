/*
 * Keeps configuration and protection state of DOM nodes in user data, and offers conversion and
 * name helpers for the XML layer. A change is announced with testConfigChange, which finds the
 * nearest element carrying an id, saves its children once and marks a change under way; exactly
 * one of notifyConfigChange or cancelConfigChange must then follow with the returned element.
 * resetConfiguration puts the saved children back. unprotect and reprotect must be paired: the
 * first stores every node's read-only flag on the root and clears them all, the second restores
 * them. Protection handling casts nodes to Xerces NodeImpl, matching documents made by newDoc.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxDataWrapper;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.px.common.XMLDocument;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * DOM helpers of the XML layer: configuration change tracking, protection, conversions and names.
 */
public class XMLUtil
{
	/** Local name of the attribute that identifies a configurable element. */
	static final String ID_ATTRIBUTE = "id";

	/**
	 * User data keys: a change under way, the configured flag and the saved unconfigured children
	 * live on configurable elements, while the protection map lives on the root passed to
	 * unprotect.
	 */
	private static final String CHANGE_KEY = "px.configChange";
	private static final String CONFIGURED_KEY = "px.configured";
	private static final String ORIGINAL_KEY = "px.original";
	private static final String PROTECTION_KEY = "px.protection";

	private XMLUtil ()
	{
	}

	/**
	 * Announces a change below a node: returns the configurable element (the nearest element carrying an
	 * id) whose configuration changes, after saving its unconfigured content, or null when there is none
	 * or a change of it is already under way.
	 */
	public static Element testConfigChange (Node node)
	{
		Element element = configurableElement (node);

		// A set marker means an outer change of the same element is running; returning null leaves
		// completing or cancelling to that outer caller.
		if ((element == null) || (element.getUserData (CHANGE_KEY) != null))
			return null;

		// Saving happens before the marker is set; saveOriginal does nothing if the element is
		// already configured or already has a saved copy.
		saveOriginal (element);
		element.setUserData (CHANGE_KEY, Boolean.TRUE, null);
		return element;
	}

	/**
	 * Completes a change announced by testConfigChange: the element is now configured.
	 */
	public static void notifyConfigChange (Element element)
	{
		if (element == null)
			return;

		// Clearing the marker lets the next change of this element be announced again.
		element.setUserData (CHANGE_KEY, null, null);
		element.setUserData (CONFIGURED_KEY, Boolean.TRUE, null);
	}

	/**
	 * Drops a change announced by testConfigChange that did not take place.
	 */
	public static void cancelConfigChange (Element element)
	{
		if (element != null)
			element.setUserData (CHANGE_KEY, null, null);
	}

	static Element configurableElement (Node node)
	{
		// Walks from the node itself up through its ancestors; the Document at the top isn't an
		// element, so null comes back when no element carries an id.
		for (Node current = node; current != null; current = current.getParentNode ())
		{
			if ((current.getNodeType () == Node.ELEMENT_NODE) && (getRecognizedNSAttrValue ((Element) current, ID_ATTRIBUTE) != null))
				return (Element) current;
		}

		return null;
	}

	static boolean isConfigured (Element element)
	{
		return element.getUserData (CONFIGURED_KEY) != null;
	}

	static void markConfigured (Element element)
	{
		saveOriginal (element);
		element.setUserData (CONFIGURED_KEY, Boolean.TRUE, null);
	}

	// Keeps a copy of the content an element had before it was first configured.
	private static void saveOriginal (Element element)
	{
		// Saved only once: reset clears the configured flag but keeps the saved copy, so the copy
		// from the very first configuration is the one restored by every later reset.
		if ((element.getUserData (CONFIGURED_KEY) != null) || (element.getUserData (ORIGINAL_KEY) != null))
			return;

		// The fragment holds deep clones of the child nodes only; the element's own attributes are
		// not part of it.
		DocumentFragment original = element.getOwnerDocument ().createDocumentFragment ();

		for (Node child = element.getFirstChild (); child != null; child = child.getNextSibling ())
			original.appendChild (child.cloneNode (true));

		element.setUserData (ORIGINAL_KEY, original, null);
	}

	/**
	 * Gives a configured element back the content it had before it was configured and marks it unconfigured.
	 */
	static void resetConfiguration (Element element)
	{
		DocumentFragment original = (DocumentFragment) element.getUserData (ORIGINAL_KEY);

		if (original != null)
		{
			// All current children are removed, then clones of the saved ones are appended, so the
			// fragment stays intact for any later reset.
			while (element.getFirstChild () != null)
				element.removeChild (element.getFirstChild ());

			for (Node child = original.getFirstChild (); child != null; child = child.getNextSibling ())
				element.appendChild (child.cloneNode (true));
		}

		// The flag is cleared even when nothing was saved, in which case the content is left as it
		// is.
		element.setUserData (CONFIGURED_KEY, null, null);
	}

	/**
	 * Makes the data of a protected element modifiable until reprotect is called.
	 */
	public static void unprotect (PxElement element)
	{
		Node root = (Node) element.getDataNode ();
		// An identity map tracks each node by reference.
		Map<Node, Boolean> states = new IdentityHashMap<Node, Boolean> ();

		recordProtection (root, states);
		// Stored on the root. A second unprotect before reprotect would overwrite this map with
		// the already-cleared flags.
		root.setUserData (PROTECTION_KEY, states, null);

		for (Node node : states.keySet ())
			((NodeImpl) node).setReadOnly (false, false);
	}

	private static void recordProtection (Node node, Map<Node, Boolean> states)
	{
		// Preorder over child links records the root and all descendant nodes; attribute nodes are
		// not children, so they aren't visited.
		states.put (node, ((NodeImpl) node).getReadOnly ());

		for (Node child = node.getFirstChild (); child != null; child = child.getNextSibling ())
			recordProtection (child, states);
	}

	/**
	 * Restores the protection an element had before unprotect; nodes added meanwhile take the protection
	 * of their parent.
	 */
	@SuppressWarnings ("unchecked")
	public static void reprotect (PxElement element)
	{
		Node root = (Node) element.getDataNode ();
		Map<Node, Boolean> states = (Map<Node, Boolean>) root.getUserData (PROTECTION_KEY);

		// With no map, the element was never unprotected or is already reprotected, and nothing
		// happens.
		if (states == null)
			return;

		// The map is removed first, so a repeated reprotect does nothing.
		root.setUserData (PROTECTION_KEY, null, null);
		restoreProtection (root, states, false);
	}

	private static void restoreProtection (Node node, Map<Node, Boolean> states, boolean parentReadOnly)
	{
		Boolean state = states.get (node);
		// A node added after unprotect isn't in the map and inherits its parent's resolved flag;
		// the root falls back to false. For example, a child appended under a recorded read-only
		// node becomes read-only.
		boolean readOnly = (state == null) ? parentReadOnly : state.booleanValue ();

		// Children are set before the node itself.
		for (Node child = node.getFirstChild (); child != null; child = child.getNextSibling ())
			restoreProtection (child, states, readOnly);

		((NodeImpl) node).setReadOnly (readOnly, false);
	}

	/**
	 * Returns the element held by an element, document, wrapper, data node or XML document.
	 */
	public static Element getElementFromObject (Object object)
	{
		if (object instanceof Element)
			return (Element) object;

		if (object instanceof Document)
			return ((Document) object).getDocumentElement ();

		// Wrappers and data nodes are unwrapped recursively until an Element or Document is
		// reached; any other object, and null, gives null.
		if (object instanceof PxDataWrapper)
			return getElementFromObject (((PxDataWrapper) object).getDataNode ());

		if (object instanceof PxDataNode)
			return getElementFromObject (((PxDataNode) object).getDataNode ());

		if (object instanceof XMLDocument)
			return ((XMLDocument) object).getRoot ();

		return null;
	}

	/**
	 * Returns the document holding an element, document, wrapper, data node or XML document.
	 */
	public static Document getDocumentFromObject (Object object)
	{
		if (object instanceof Document)
			return (Document) object;

		// An XMLDocument is handled before the element path so that its own document is returned
		// directly.
		if (object instanceof XMLDocument)
			return ((XMLDocument) object).getDoc ();

		Element element = getElementFromObject (object);

		return (element == null) ? null : element.getOwnerDocument ();
	}

	/**
	 * Tells whether an element has an attribute with a local name, unqualified or in its own namespace.
	 */
	public static boolean hasRecognizedNSAttr (PxElement element, String name)
	{
		return getRecognizedNSAttrValue (element, name) != null;
	}

	/**
	 * Returns the value of an attribute with a local name, unqualified or in the namespace of the element, or null.
	 */
	public static String getRecognizedNSAttrValue (PxElement element, String name)
	{
		return getRecognizedNSAttrValue (getElementFromObject (element), name);
	}

	/**
	 * Returns the value of an attribute with a local name, unqualified or in the namespace of the element, or null.
	 */
	public static String getRecognizedNSAttrValue (Element element, String name)
	{
		NamedNodeMap attributes = element.getAttributes ();
		String namespace = element.getNamespaceURI ();

		for (int i = 0; i < attributes.getLength (); i++)
		{
			Attr attribute = (Attr) attributes.item (i);
			String localName = attribute.getLocalName ();
			String attributeNamespace = attribute.getNamespaceURI ();

			// getLocalName is null for attributes created without namespace support, so the prefix
			// is cut off the qualified name instead.
			if (localName == null)
				localName = attribute.getName ().substring (attribute.getName ().indexOf (':') + 1);

			// For an element in namespace N, an unqualified "id" or an "x:id" bound to N matches
			// name "id", but "y:id" in another namespace does not; the first match in
			// attribute-map order is returned.
			if (name.equals (localName) && ((attributeNamespace == null) || attributeNamespace.equals (namespace)))
				return attribute.getValue ();
		}

		return null;
	}

	/**
	 * Returns a new empty document of the DOM implementation the XML layer works on.
	 */
	public static Document newDoc ()
	{
		// A Xerces document, so the NodeImpl casts in the protection code hold for its nodes.
		return new DocumentImpl ();
	}

	/**
	 * Writes the document of a data node as text and parses it again, giving a fresh document.
	 */
	public static PxDataNode reparse (PxDataNode node) throws PxXMLException
	{
		try
		{
			StringWriter text = new StringWriter ();

			// The whole document holding the node is serialized with the default JAXP transformer.
			TransformerFactory.newInstance ().newTransformer ().transform (new DOMSource (getDocumentFromObject (node)), new StreamResult (text));
			// The result is built from new nodes, so user data such as configuration state,
			// protection maps or a cached ComponentDocument is not carried over.
			return new PxDataNodeImpl (new XMLDocument (new StringReader (text.toString ()), 0).getDoc ());
		}
		catch (Exception exception)
		{
			// Serializer and parser failures alike become PxXMLException.
			throw PxXMLException.newException (exception.getMessage (), exception);
		}
	}

	/**
	 * Attaches an object under a key to the DOM document held by an XML document, data node or wrapper.
	 */
	public static void setDocumentUserData (String key, Object document, Object data)
	{
		getDocumentFromObject (document).setUserData (key, data, null);
	}

	/**
	 * Parses an integer written in decimal, in hexadecimal (0x, 0X or # prefix) or with a k, m, g or t
	 * (power of 1024) suffix.
	 */
	static long parsePxInteger (String text)
	{
		String value = text.trim ();
		boolean negative = value.startsWith ("-");

		if (negative || value.startsWith ("+"))
			value = value.substring (1);

		int shift = 0;
		// A trailing k, m, g or t in either case is looked up in "kmgt" and gives a shift of 10,
		// 20, 30 or 40 bits. The suffix is removed before the hex prefix is checked; none of these
		// letters is a hex digit, so they can't be confused.
		int last = value.isEmpty () ? -1 : "kmgt".indexOf (Character.toLowerCase (value.charAt (value.length () - 1)));
		int radix = 10;

		if (last >= 0)
		{
			shift = 10 * (last + 1);
			value = value.substring (0, value.length () - 1);
		}

		if (value.startsWith ("0x") || value.startsWith ("0X"))
		{
			radix = 16;
			value = value.substring (2);
		}
		else if (value.startsWith ("#"))
		{
			radix = 16;
			value = value.substring (1);
		}

		// For example, "2M" gives 2 << 20 = 2097152, "#FF" gives 255, and "-0x1k" gives 1 << 10
		// negated, -1024. Empty or invalid digits such as "0x" make Long.parseLong throw
		// NumberFormatException.
		long result = Long.parseLong (value, radix) << shift;

		return negative ? -result : result;
	}
}
