/*
 * Wraps a DOM document with the path it was last read from or written to, and parses through one
 * private pipeline: a fresh namespace-aware builder configured from bit flags, an error handler
 * that turns every error into an exception, optional removal of blank text, and for validating
 * parses the globally registered schema extensions. Its static helpers walk, filter and query any
 * DOM node by qualified or local name and by XPath, and process-wide switches are read through
 * static getters.
 */
package com.raltetor.px.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An XML document held as a namespace-aware DOM, with the file it was read from, and static DOM and XPath
 * helpers used throughout the program.
 */
public class XMLDocument
{
	/** Parse flag: validate the document against its DTD or schema. */
	private static final int VALIDATE = 1;
	/** Parse flag: drop the text nodes that hold only white space. */
	private static final int STRIP_WHITESPACE = 2;
	/** Parse flag: do not load external DTDs (legacy documents whose DTD may be gone). */
	private static final int SKIP_EXTERNAL_DTD = 4;

	/** The XML Schema instance namespace. */
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	/** Key of the object attached to a node with {@link #setUserData(Node, Object)}. */
	private static final String USER_DATA_KEY = "px.userData";

	/**
	 * Process-wide switches, read by the static getters at the end of the class and shared by
	 * every document and thread.
	 */
	private static boolean strict = true;
	private static boolean debug = false;
	private static boolean trace = true;
	private static boolean debugXML = false;
	private static boolean controlFlag = true;
	private static boolean primaryFlag = false;
	private static boolean secondaryFlag = false;
	/** The checks that a validating parse runs on each document it reads, beyond what the schema expresses. */
	private static final List<SchemaExtension> schemaExtensions = new ArrayList<SchemaExtension>();

	/** The DOM document. */
	protected Document doc;
	/** The path of the file the document was read from or written to, or null. */
	protected String pathname;

	/** Creates an empty document. */
	public XMLDocument()
	{
		// Flags 0 give a non-validating, namespace-aware builder; the new document has no root
		// element and no path until one is added or written.
		doc = newBuilder(0).newDocument();
	}

	/** Wraps an existing DOM document. */
	public XMLDocument(Document document)
	{
		// The given DOM is used directly, not copied, so changes show in both; the path stays null
		// and no schema extensions run.
		doc = document;
	}

	/** Reads the document from a file. */
	public XMLDocument(String path) throws SAXException, IOException
	{
		this(path, 0);
	}

	/** Reads the document from a file with the given parse flags. */
	public XMLDocument(String path, int flags) throws SAXException, IOException
	{
		File file = new File(path);
		// A file URI as system identifier lets the parser resolve relative DTD and schema
		// references against the file's directory.
		InputSource source = new InputSource(file.toURI().toString());
		doc = parse(source, flags);
		pathname = file.getPath();
		// Runs after the path is set, so extensions can read getPathname.
		runSchemaExtensions(flags);
	}

	/** Reads the document from a stream with the given parse flags. */
	public XMLDocument(InputStream in, int flags) throws SAXException, IOException
	{
		// No file is known here, so the path stays null.
		doc = parse(new InputSource(in), flags);
		runSchemaExtensions(flags);
	}

	/** Reads the document from a reader with the given parse flags. */
	public XMLDocument(Reader in, int flags) throws SAXException, IOException
	{
		doc = parse(new InputSource(in), flags);
		runSchemaExtensions(flags);
	}

	/** Registers a check that each validating parse runs on the document it reads. */
	public static void addSchemaExtension(SchemaExtension extension)
	{
		// Extensions are global: each one added stays for every later validating parse of any
		// document, and they run in the order added.
		schemaExtensions.add(extension);
	}

	/** After a validating parse, runs the schema extensions on the document; a rule it breaks is thrown. */
	private void runSchemaExtensions(int flags) throws SAXException
	{
		// Non-validating parses never run extensions; the first extension that throws stops the
		// rest and the constructor.
		if ((flags & VALIDATE) == 0)
			return;
		for (SchemaExtension extension : schemaExtensions)
			extension.validate(this);
	}

	private static DocumentBuilder newBuilder(int flags)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getLocalName, the xsi lookups and XPath prefixes
			// to work.
			factory.setNamespaceAware(true);
			factory.setValidating((flags & VALIDATE) != 0);
			if ((flags & VALIDATE) != 0)
				factory.setFeature("http://apache.org/xml/features/validation/schema", true);
			if ((flags & SKIP_EXTERNAL_DTD) != 0)
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Parses a document with the given flags; parse errors are thrown, warnings ignored. */
	private static Document parse(InputSource source, int flags) throws SAXException, IOException
	{
		DocumentBuilder builder = newBuilder(flags);
		// Throwing from error, not only fatalError, makes validity errors abort the parse as
		// SAXParseExceptions; warnings are dropped silently.
		builder.setErrorHandler(new ErrorHandler()
		{
			@Override
			public void warning(SAXParseException e)
			{
			}

			@Override
			public void error(SAXParseException e) throws SAXException
			{
				throw e;
			}

			@Override
			public void fatalError(SAXParseException e) throws SAXException
			{
				throw e;
			}
		});
		Document document = builder.parse(source);
		if ((flags & STRIP_WHITESPACE) != 0)
			stripWhitespace(document.getDocumentElement());
		return document;
	}

	private static void stripWhitespace(Node node)
	{
		for (Node child = node.getFirstChild(); child != null;)
		{
			// Taken before removal, because a removed child no longer has siblings.
			Node next = child.getNextSibling();
			// Only text nodes made entirely of white space go; CDATA, comments and text with
			// content stay. E.g. '<a>\n  <b>x</b>\n</a>' keeps only <b>x</b> under a.
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty())
				node.removeChild(child);
			else if (child.getNodeType() == Node.ELEMENT_NODE)
				stripWhitespace(child);
			child = next;
		}
	}

	/** Returns the DOM document. */
	public Document getDoc()
	{
		return doc;
	}

	/** Returns the root element, or null if the document is empty. */
	public Element getRoot()
	{
		return doc.getDocumentElement();
	}

	/** Returns the path of the file of the document, or null. */
	public String getPathname()
	{
		return pathname;
	}

	/**
	 * Returns the schema the root element names: its xsi:schemaLocation (or noNamespaceSchemaLocation),
	 * else its namespace, or null.
	 */
	public String getSchema()
	{
		Element root = getRoot();
		if (root == null)
			return null;
		// An absent attribute reads as empty, so the lookup falls through: schemaLocation, then
		// noNamespaceSchemaLocation, then the namespace URI, which may itself be null.
		String location = root.getAttributeNS(XSI_NS, "schemaLocation");
		if (location.isEmpty())
			location = root.getAttributeNS(XSI_NS, "noNamespaceSchemaLocation");
		return location.isEmpty() ? root.getNamespaceURI() : location;
	}

	/** Sets the xsi:schemaLocation of the root element, declaring the xsi prefix there if it is not bound yet. */
	public void setSchema(String schemaLocation)
	{
		Element root = getRoot();
		if (root == null)
			return;
		// The xsi prefix is declared when unbound or bound elsewhere; an existing schemaLocation
		// is overwritten.
		if (!XSI_NS.equals(root.lookupNamespaceURI("xsi")))
			root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi", XSI_NS);
		root.setAttributeNS(XSI_NS, "xsi:schemaLocation", schemaLocation);
	}

	/** Returns a deep copy of the document (without its file). */
	public XMLDocument cloneDoc()
	{
		// The clone has no path, so it can only be saved through write(String).
		return new XMLDocument((Document) doc.cloneNode(true));
	}

	/** Returns the first child element of the root with the given name, or null. */
	public Element getChildElement(String name)
	{
		return getChildElement(getRoot(), name);
	}

	/** Copies an element (of any document) with its subtree under the parent; returns the copy. */
	public Element addChildTree(Element element, Element parent)
	{
		// importNode copies the subtree into this document, as DOM forbids appending a node owned
		// by another; the source is unchanged, and with a null parent the copy goes straight under
		// the document node.
		Element copy = (Element) doc.importNode(element, true);
		(parent == null ? doc : parent).appendChild(copy);
		return copy;
	}

	/** Replaces the content of the element with the given text. */
	public void setValue(Element element, String value)
	{
		// Removes every child, elements included; a null value leaves the element empty.
		while (element.getFirstChild() != null)
			element.removeChild(element.getFirstChild());
		if (value != null)
			element.appendChild(doc.createTextNode(value));
	}

	/** Adds an element to the parent, or as the root element when the parent is null; returns the new element. */
	public Element addChildElement(String name, Element parent)
	{
		// createElement gives no namespace and a null local name, so the helpers find such
		// elements only by their node name.
		Element element = doc.createElement(name);
		if (parent == null)
		{
			// A null parent makes the new element the root, removing any existing root with its
			// subtree.
			if (getRoot() != null)
				doc.removeChild(getRoot());
			doc.appendChild(element);
		}
		else
			parent.appendChild(element);
		return element;
	}

	/** Writes the document, indented, to the stream; a failure is thrown as an UncheckedIOException. */
	public void write(OutputStream out)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			// The stream is flushed but not closed; the caller owns it.
			out.flush();
		}
		catch (TransformerException e)
		{
			// Wrapped as an IOException inside the unchecked one, so write(String) can unwrap it
			// to a checked IOException.
			throw new UncheckedIOException(new IOException(e.getMessage(), e));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the document to the given file and remembers it as the document's file. */
	public void write(String path) throws IOException
	{
		try (OutputStream out = new FileOutputStream(path))
		{
			write(out);
		}
		catch (UncheckedIOException e)
		{
			// Turns the failure back into the IOException it wraps; the file has already been
			// closed by then.
			throw e.getCause();
		}
		// Reached only on success, so a failed write keeps the old path.
		pathname = path;
	}

	// ---- static helpers

	/** Returns the child elements of the element. */
	public static Element[] getChildElements(Element element)
	{
		List<Element> result = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
				result.add((Element) child);
		}
		return result.toArray(new Element[result.size()]);
	}

	/** Returns the child elements with the given name (qualified name or local name). */
	public static Element[] getChildElements(Element element, String name)
	{
		List<Element> result = new ArrayList<Element>();
		// A null element gives an empty array.
		if (element == null)
			return new Element[0];
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && hasName(child, name))
				result.add((Element) child);
		}
		return result.toArray(new Element[result.size()]);
	}

	/**
	 * Matches the qualified or the local name, so 'port' finds both <port> and <px:port>; elements
	 * made by createElement have no local name and match only by qualified name.
	 */
	private static boolean hasName(Node node, String name)
	{
		return name.equals(node.getNodeName()) || name.equals(node.getLocalName());
	}

	/** Returns the first child element with the given name, or null. */
	public static Element getChildElement(Element element, String name)
	{
		if (element == null)
			return null;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && hasName(child, name))
				return (Element) child;
		}
		return null;
	}

	/** Returns the text of the first child element with the given name, or null if there is none. */
	public static String getChildValue(Element element, String name)
	{
		Element child = getChildElement(element, name);
		// An existing but empty child gives an empty string, not null.
		return child == null ? null : getValue(child);
	}

	/** Returns the text of the node (for an element, its text children joined and trimmed). */
	public static String getValue(Node node)
	{
		if (node == null)
			return null;
		// Attribute, text and other non-element nodes return their raw value, untrimmed.
		if (node.getNodeType() != Node.ELEMENT_NODE && node.getNodeType() != Node.DOCUMENT_NODE)
			return node.getNodeValue();
		StringBuilder text = new StringBuilder();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// Only direct text and CDATA children count: '<a> x<b>y</b>z </a>' gives 'xz', not
			// 'xyz'.
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		}
		return text.toString().trim();
	}

	/**
	 * Returns the value of the attribute with the given name (qualified name, or local name in any namespace),
	 * or null if the element has no such attribute.
	 */
	public static String getAttribute(Element element, String name)
	{
		if (element == null)
			return null;
		// getAttributeNode matches the qualified name, e.g. 'xsi:type'; failing that, the first
		// attribute with that local name in any namespace wins, in map order.
		Attr attribute = element.getAttributeNode(name);
		if (attribute != null)
			return attribute.getValue();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node node = attributes.item(i);
			if (name.equals(node.getLocalName()))
				return node.getNodeValue();
		}
		return null;
	}

	/** Returns the next sibling element, or null. */
	public static Element getNextElement(Element element)
	{
		// Text and comment siblings are skipped.
		for (Node node = element.getNextSibling(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE)
				return (Element) node;
		}
		return null;
	}

	/** Returns the parent element, or null at the root. */
	public static Element getParentElement(Element element)
	{
		Node parent = element.getParentNode();
		// The root's parent is the Document node, so the root gives null, as does a detached
		// element.
		return parent != null && parent.getNodeType() == Node.ELEMENT_NODE ? (Element) parent : null;
	}

	/** Removes the node from its parent. */
	public static void remove(Node node)
	{
		// Null or detached nodes are left alone.
		if (node != null && node.getParentNode() != null)
			node.getParentNode().removeChild(node);
	}

	/** Returns the child elements that pass the test. */
	public static Element[] filterChildren(Element element, NodeTest test)
	{
		List<Element> result = new ArrayList<Element>();
		// Direct children only; filterDescendents covers the whole subtree.
		for (Element child : getChildElements(element))
		{
			if (test.filter(child))
				result.add(child);
		}
		return result.toArray(new Element[result.size()]);
	}

	/** Returns the descendant elements (in document order) that pass the test. */
	public static Element[] filterDescendents(Element element, NodeTest test)
	{
		List<Element> result = new ArrayList<Element>();
		collect(element, test, result);
		return result.toArray(new Element[result.size()]);
	}

	private static void collect(Element element, NodeTest test, List<Element> result)
	{
		// Pre-order: each child is tested before its own children, which yields document order;
		// the starting element itself is never tested.
		for (Element child : getChildElements(element))
		{
			if (test.filter(child))
				result.add(child);
			collect(child, test, result);
		}
	}

	/** Returns the elements of the node list (other nodes are skipped). */
	public static Element[] toElements(NodeList nodes)
	{
		List<Element> result = new ArrayList<Element>();
		// A null list gives an empty array.
		for (int i = 0; nodes != null && i < nodes.getLength(); i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				result.add((Element) nodes.item(i));
		}
		return result.toArray(new Element[result.size()]);
	}

	/**
	 * Chooses the node whose in-scope declarations resolve XPath prefixes: an element uses itself,
	 * any other node the document's root element, falling back to the context when there is no
	 * root.
	 */
	private static Node namespaceNode(Node context)
	{
		Document owner = context.getNodeType() == Node.DOCUMENT_NODE ? (Document) context : context.getOwnerDocument();
		Element root = owner == null ? null : owner.getDocumentElement();
		return context.getNodeType() == Node.ELEMENT_NODE || root == null ? context : root;
	}

	/**
	 * Evaluates an XPath expression at the node; prefixes are those declared in scope of the node.
	 * @throws IllegalArgumentException if the expression is not valid XPath
	 */
	public static XObject evalXPath(Node context, String xpath)
	{
		// E.g. at the Document node, 'px:bus' resolves px through the declarations on the root
		// element.
		return xpath(xpath, () -> XPathAPI.eval(context, xpath, namespaceNode(context)));
	}

	/** Returns the nodes that the XPath expression selects at the node. */
	public static NodeList selectNodeList(Node context, String xpath)
	{
		return xpath(xpath, () -> XPathAPI.selectNodeList(context, xpath, namespaceNode(context)));
	}

	/** Returns the first node that the XPath expression selects at the node, or null. */
	public static Node selectSingleNode(Node context, String xpath)
	{
		return xpath(xpath, () -> XPathAPI.selectSingleNode(context, xpath, namespaceNode(context)));
	}

	/** A call of the XPath API. */
	private interface XPathCall<T>
	{
		/**
		 * Lets the lambdas above throw the checked TransformerException for xpath to convert.
		 */
		T apply() throws TransformerException;
	}

	/** Makes a call of the XPath API; an expression that is not valid XPath gives an IllegalArgumentException. */
	private static <T> T xpath(String xpath, XPathCall<T> call)
	{
		try
		{
			return call.apply();
		}
		catch (TransformerException e)
		{
			// The message is prefixed with the expression, so the caller sees which one failed.
			throw new IllegalArgumentException(xpath + ": " + e.getMessage(), e);
		}
	}

	/** Returns the string value of the XPath expression at the node, or null if it is empty. */
	public static String getXPathResult(Node context, String xpath)
	{
		// str gives the string value, e.g. of the first selected node; an empty result and an
		// empty value both become null, while 'count(x)' with no match gives '0'.
		String value = evalXPath(context, xpath).str();
		return value == null || value.isEmpty() ? null : value;
	}

	/** Attaches an object to the node. */
	public static void setUserData(Node node, Object data)
	{
		// One fixed key, so a second call replaces the first object; no handler is given, so
		// nothing is notified when the node is cloned, imported or deleted.
		node.setUserData(USER_DATA_KEY, data, null);
	}

	/** Returns the object attached to the node, or null. */
	public static Object getUserData(Node node)
	{
		return node == null ? null : node.getUserData(USER_DATA_KEY);
	}

	/** Registers a DOM event listener on the node (the DOM must support events, as Xerces' does). */
	public static void addEventListener(Node node, String type, EventListener listener, boolean useCapture)
	{
		((EventTarget) node).addEventListener(type, listener, useCapture);
	}

	/** Removes a DOM event listener from the node. */
	public static void removeEventListener(Node node, String type, EventListener listener, boolean useCapture)
	{
		((EventTarget) node).removeEventListener(type, listener, useCapture);
	}

	// ---- global switches

	/** Returns the strict-checking switch (on by default). */
	public static boolean isStrict()
	{
		return strict;
	}

	/** Returns the debug switch (off by default). */
	public static boolean isDebug()
	{
		return debug;
	}

	/** Returns the trace switch (on by default). */
	public static boolean isTraceEnabled()
	{
		return trace;
	}

	/** Returns the XML debugging switch (off by default). */
	public static boolean isDebugXMLEnabled()
	{
		return debugXML;
	}

	/** Returns the control switch (on by default). */
	public static boolean getControlFlag()
	{
		return controlFlag;
	}

	/** Returns the primary switch (off by default). */
	public static boolean isPrimaryFlagSet()
	{
		return primaryFlag;
	}

	/** Returns the secondary switch (off by default). */
	public static boolean isSecondaryFlagSet()
	{
		return secondaryFlag;
	}

	/** Sets the primary switch. */
	public static void setFlag(boolean value)
	{
		// Process-wide: every later call of isPrimaryFlagSet on any thread sees it.
		primaryFlag = value;
	}
}
