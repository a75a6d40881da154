/*
 * Wraps one DOM element so that it can be read and edited as a named value with attributes and
 * child properties. Every method reads or changes that element in place, so two wrappers of the
 * same element see each other's changes, and equality follows element identity. Lookups by name,
 * XPath or identifier are done by the static helpers of XMLDocument or by the ComponentDocument of
 * the element's owner document. The creating constructors either start a new document or insert
 * the new element into an existing tree. When they do, the element's namespace is taken from its
 * prefix as it resolves at the insertion point.
 */
package com.raltetor.px.design;

import com.raltetor.px.common.XMLDocument;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A property: an element of an XML document seen as a named value with attributes and child properties.
 * Properties are found by name, by XPath or by identifier, and are created as children or siblings of others.
 */
public class PxProperty {

	/**
	 * All state lives in this element; the wrapper adds nothing of its own, so it can be rebuilt
	 * at any time from the element.
	 */
	private final Element element;

	/**
	 * The property of an element.
	 */
	public PxProperty(Element element) {
		this.element = element;
	}

	/**
	 * The property of the root element of a document.
	 */
	public PxProperty(XMLDocument document) {
		this(ComponentDocument.of(document).getRoot());
	}

	/**
	 * The property of the root element of the document read from the file.
	 */
	public PxProperty(String path) throws SAXException, IOException {
		// The cast picks the constructor overload that takes two strings, passing null as its
		// second argument.
		this(new ComponentDocument(path, (String) null));
	}

	/**
	 * Creates a property as the last child of the parent; without a parent the property is the root of a
	 * new document.
	 */
	public PxProperty(String name, PxProperty parent) {
		if (parent == null) {
			// A fresh empty document is made for a root property; addChildElement puts the new
			// element into it, and the returned element becomes this property's element.
			ComponentDocument document = new ComponentDocument(new XMLDocument().getDoc());
			element = document.addChildElement(name, null);
		} else {
			// The parent is the context for the prefix lookup, so a prefix declared on the parent
			// or its ancestors resolves; appending afterwards makes the new element the last
			// child.
			element = createElement(name, parent.element);
			parent.element.appendChild(element);
		}
	}

	/**
	 * Creates a property next to a sibling, before it or after it.
	 */
	public PxProperty(String name, PxProperty sibling, boolean before) {
		Node parent = sibling.element.getParentNode();
		element = createElement(name, sibling.element);
		// For the last sibling, getNextSibling is null, and insertBefore with a null reference
		// appends at the end, so inserting after the last child works.
		parent.insertBefore(element, before ? sibling.element : sibling.element.getNextSibling());
	}

	/** Creates an element of the given (possibly prefixed) name in the namespace it has at the context. */
	private static Element createElement(String name, Element context) {
		// With name "x:item", prefix "x" is looked up. With "item", lookupNamespaceURI(null) gives
		// the default namespace in scope, so an unprefixed name still joins a default namespace.
		int colon = name.indexOf(':');
		String namespace = context.lookupNamespaceURI(colon < 0 ? null : name.substring(0, colon));
		Document document = context.getOwnerDocument();
		// With no namespace found, a non-namespace element is created; its local name is null,
		// which getName handles.
		return namespace == null ? document.createElement(name) : document.createElementNS(namespace, name);
	}

	/**
	 * Returns the element of the property.
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * Returns the document of the property.
	 */
	public ComponentDocument getDoc() {
		return ComponentDocument.of(element.getOwnerDocument());
	}

	/**
	 * Returns the name of the property: the local name of its element.
	 */
	public String getName() {
		// Elements made by createElement have no local name, so the node name, which may include a
		// prefix, is used instead.
		return element.getLocalName() == null ? element.getNodeName() : element.getLocalName();
	}

	/**
	 * Returns the namespace prefix of the element with its colon, or an empty string if it has none.
	 */
	public String getPrefix() {
		// For an element "x:item" this gives "x:", which callers can prepend to child names.
		return element.getPrefix() == null ? "" : element.getPrefix() + ":";
	}

	/**
	 * Returns the path of the property from the root of its document, such as /root/child/property.
	 */
	public String getPathName() {
		StringBuilder path = new StringBuilder();
		// Walks up until the Document node, which is not an Element, and prepends qualified node
		// names. For root "a", child "b" and this "c", the result is "/a/b/c".
		for (Node node = element; node instanceof Element; node = node.getParentNode())
			path.insert(0, "/" + node.getNodeName());
		return path.toString();
	}

	/**
	 * Returns the text of the property.
	 */
	public String getValue() {
		return XMLDocument.getValue(element);
	}

	/**
	 * Replaces the text of the property.
	 */
	public void setValue(String value) {
		// The write goes through the owning ComponentDocument rather than straight to the DOM.
		getDoc().setValue(element, value);
	}

	/**
	 * Returns the value of an attribute of the property (by qualified or local name), or null.
	 */
	public String getAttributeValue(String name) {
		return XMLDocument.getAttribute(element, name);
	}

	/**
	 * Sets an attribute of the property, replacing its value if it exists.
	 */
	public void newAttribute(String name, String value) {
		element.setAttribute(name, value);
	}

	/**
	 * Returns the property that contains this one, or null for a root property.
	 */
	public PxProperty getParentProperty() {
		Node parent = element.getParentNode();
		// A root element's parent is the Document, and a detached element has no parent, so both
		// give null.
		return parent instanceof Element ? new PxProperty((Element) parent) : null;
	}

	/**
	 * Returns the first child property of the given name, or null.
	 */
	public PxProperty getChildProperty(String name) {
		Element child = XMLDocument.getChildElement(element, name);
		return child == null ? null : new PxProperty(child);
	}

	/**
	 * Returns the child properties.
	 */
	public PxProperty[] getChildProperties() {
		return getPropertyList(XMLDocument.getChildElements(element), null);
	}

	/**
	 * Returns the child properties of the given name.
	 */
	public PxProperty[] getChildProperties(String name) {
		return getPropertyList(XMLDocument.getChildElements(element, name), null);
	}

	/**
	 * Returns the text of the first child property of the given name, or null.
	 */
	public String getChildValue(String name) {
		return XMLDocument.getChildValue(element, name);
	}

	/**
	 * Returns the texts of the child properties of the given name.
	 */
	public String[] getChildValues(String name) {
		Element[] children = XMLDocument.getChildElements(element, name);
		String[] values = new String[children.length];
		for (int i = 0; i < children.length; i++)
			values[i] = XMLDocument.getValue(children[i]);
		return values;
	}

	/**
	 * Returns the first property that the XPath selects from this one, or null.
	 */
	public PxProperty getPropertyByPath(String xpath) {
		PxProperty[] properties = getPropertiesByPath(xpath);
		// The whole selection is evaluated and only its first entry is kept.
		return properties.length == 0 ? null : properties[0];
	}

	/**
	 * Returns the properties that the XPath selects from this one.
	 */
	public PxProperty[] getPropertiesByPath(String xpath) {
		// The selected nodes are turned into elements by toElements before being wrapped.
		return getPropertyList(XMLDocument.toElements(XMLDocument.selectNodeList(element, xpath)), null);
	}

	/**
	 * Returns the values of the nodes (elements or attributes) that the XPath selects from this property.
	 */
	public String[] getValuesByPath(String xpath) {
		NodeList nodes = XMLDocument.selectNodeList(element, xpath);
		String[] values = new String[nodes.getLength()];
		for (int i = 0; i < values.length; i++)
			values[i] = XMLDocument.getValue(nodes.item(i));
		return values;
	}

	/**
	 * Returns the string value of the XPath expression evaluated at this property, or null if it is empty.
	 */
	public String getValueByExpression(String expression) {
		return XMLDocument.getXPathResult(element, expression);
	}

	/**
	 * Returns the property of the document with the given identifier, or null.
	 */
	public PxProperty resolveId(String id) {
		Element found = getDoc().getElementByID(id);
		return found == null ? null : new PxProperty(found);
	}

	/**
	 * Removes the property from its document.
	 */
	public void remove() {
		// A detached or already removed property is left alone, so calling this twice does nothing
		// the second time.
		if (element.getParentNode() != null)
			element.getParentNode().removeChild(element);
	}

	/**
	 * Two properties are equal when they are the same element.
	 */
	@Override
	public boolean equals(Object other) {
		// Compares by reference, not with DOM node equality: wrappers made by separate calls, such
		// as two getParentProperty results, are equal, but equal-looking copies are not.
		return other instanceof PxProperty && ((PxProperty) other).element == element;
	}

	@Override
	public int hashCode() {
		// The identity hash goes with the identity comparison in equals.
		return System.identityHashCode(element);
	}

	/**
	 * Returns the properties of the elements.
	 *
	 * @param document the document of the elements, which their properties belong to, or null to take the
	 *            document their DOM belongs to
	 */
	public static PxProperty[] getPropertyList(Element[] elements, XMLDocument document) {
		// A null array gives an empty array, never null.
		if (elements == null)
			return new PxProperty[0];
		if (document != null)
			ComponentDocument.of(document);
		PxProperty[] properties = new PxProperty[elements.length];
		for (int i = 0; i < elements.length; i++)
			properties[i] = new PxProperty(elements[i]);
		return properties;
	}

	/**
	 * Returns the properties of the element nodes of the list, or null if it has none.
	 *
	 * @param document the document the nodes belong to
	 */
	public static PxProperty[] getPxPropertyArray(NodeList nodes, XMLDocument document) {
		// Unlike getPropertyList, an empty or null list gives null here, not an empty array.
		Element[] elements = nodes == null ? new Element[0] : XMLDocument.toElements(nodes);
		return elements.length == 0 ? null : getPropertyList(elements, document);
	}

	/**
	 * Reads a boolean text: true, yes, on and 1 (in any case, around white space) are true.
	 */
	public static boolean getBooleanValue(String value) {
		if (value == null)
			return false;
		// " Yes " becomes "yes" and is true; "2", "" and null are false.
		String text = value.trim().toLowerCase();
		return text.equals("true") || text.equals("yes") || text.equals("on") || text.equals("1");
	}
}
