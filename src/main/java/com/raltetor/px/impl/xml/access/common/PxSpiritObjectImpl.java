/*
 * Base of all the access objects, holding one DOM element. Subclasses describe what they want as
 * paths of SPIRIT local names. elements resolves a path to child elements, and find, text, texts,
 * attribute, read, readOne and configurable build on it. Only direct children in the SPIRIT
 * namespace count at each step. The DOM is read on every call, so it must come from a
 * namespace-aware parse such as newDocumentBuilder, or no element will match.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;
import com.raltetor.px.xml.access.common.PxSpiritObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the IP-XACT access objects: reads the SPIRIT 1.5 child elements and attributes of one DOM element.
 */
public abstract class PxSpiritObjectImpl implements PxSpiritObject {
	/** The SPIRIT 1.5 namespace. */
	public static final String SPIRIT_NS = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5";

	/**
	 * This is the only state; every lookup starts from this element.
	 */
	private final Element element;

	/** Reads the given element. */
	protected PxSpiritObjectImpl(Element element) {
		this.element = element;
	}

	/** Returns the element read by this object. */
	public Element getElement() {
		return element;
	}

	/** Returns true if the node is a SPIRIT element with one of the given local names. */
	public static boolean isSpirit(Node node, String... names) {
		// Non-element nodes and elements outside the SPIRIT namespace are rejected before any
		// names are compared.
		if (node.getNodeType() != Node.ELEMENT_NODE || !SPIRIT_NS.equals(node.getNamespaceURI()))
			return false;
		for (String name : names)
			if (name.equals(node.getLocalName()))
				return true;
		return false;
	}

	/** Returns the SPIRIT child elements of an element that have one of the given local names, in document order. */
	public static List<Element> children(Element parent, String... names) {
		List<Element> result = new ArrayList<Element>();
		// Only direct children are visited, unlike getElementsByTagNameNS, which also matches
		// deeper elements.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (isSpirit(child, names))
				result.add((Element) child);
		return result;
	}

	/** Returns the SPIRIT attribute of an element, or null when it is absent. */
	public static String attribute(Element element, String name) {
		// The hasAttributeNS check keeps an absent attribute as null, because getAttributeNS
		// returns an empty string for one.
		return element.hasAttributeNS(SPIRIT_NS, name) ? element.getAttributeNS(SPIRIT_NS, name) : null;
	}

	/** Returns the trimmed text of an element. */
	public static String text(Element element) {
		// getTextContent joins the text of all descendants, so text nested in children is
		// included.
		return element.getTextContent().trim();
	}

	/** Returns a namespace-aware document builder that reports fatal errors as exceptions only. */
	public static DocumentBuilder newDocumentBuilder() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getNamespaceURI and getLocalName, which isSpirit
		// relies on.
		factory.setNamespaceAware(true);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// DefaultHandler ignores warnings and errors but rethrows fatal errors, so invalid but
			// well-formed XML still parses.
			builder.setErrorHandler(new DefaultHandler());
			return builder;
		} catch (ParserConfigurationException e) {
			// A factory that cannot be configured is treated as a programming error and rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** Returns the boolean written in a text, or null when there is no text. */
	public static Boolean toBoolean(String text) {
		// Boolean.valueOf is true only for "true" in any letter case; any other text gives false.
		return text == null ? null : Boolean.valueOf(text.trim());
	}

	/** Returns the enum constant whose text (toString) is the given value, or null. */
	public static <E extends Enum<E>> E valueOf(Class<E> type, String value) {
		// Constants are matched by their toString against the trimmed value, so a constant whose
		// toString differs from its name is found by its text.
		if (value != null)
			for (E constant : type.getEnumConstants())
				if (constant.toString().equals(value.trim()))
					return constant;
		return null;
	}

	/**
	 * Returns the elements at the end of a path of SPIRIT local names: every child named by the last name, under
	 * the first child of each earlier name.
	 */
	protected List<Element> elements(String... path) {
		// The path must hold at least one name. Each earlier name follows only its first matching
		// child, so ("fileSets", "fileSet") reads every fileSet under the first fileSets element
		// and ignores any later fileSets.
		Element parent = element;
		for (int i = 0; i < path.length - 1 && parent != null; i++) {
			List<Element> found = children(parent, path[i]);
			parent = found.isEmpty() ? null : found.get(0);
		}
		// When an earlier step is missing, a new empty list is returned rather than null.
		return parent == null ? new ArrayList<Element>() : children(parent, path[path.length - 1]);
	}

	/** Returns the first element at the end of a path of SPIRIT local names, or null. */
	protected Element find(String... path) {
		List<Element> found = elements(path);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Returns the text of the first element at the end of a path, or null. */
	protected String text(String... path) {
		Element found = find(path);
		// Returns null only when the element is missing; an empty element gives an empty string.
		return found == null ? null : text(found);
	}

	/** Returns the texts of the elements at the end of a path. */
	protected String[] texts(String... path) {
		List<Element> found = elements(path);
		String[] result = new String[found.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = text(found.get(i));
		return result;
	}

	/** Returns the names of the elements at the end of a path that hold a reference: their localName child or their text. */
	protected String[] references(String... path) {
		List<Element> found = elements(path);
		String[] result = new String[found.size()];
		for (int i = 0; i < result.length; i++) {
			List<Element> local = children(found.get(i), "localName");
			result[i] = text(local.isEmpty() ? found.get(i) : local.get(0));
		}
		return result;
	}

	/** Returns true if the text of the element at the end of a path is "true". */
	protected boolean isTrue(String... path) {
		// The test is case sensitive: "True" gives false here, unlike in toBoolean.
		return "true".equals(text(path));
	}

	/** Returns the scaled integer held by the element at the end of a path, or 0 when there is none. */
	protected int intValue(String... path) {
		// A missing element and unparsable text both give 0.
		Long value = PxConfigurabilityDescriptorImpl.toLong(text(path));
		return value == null ? 0 : value.intValue();
	}

	/** Returns the SPIRIT attribute of the read element, or null. */
	protected String attribute(String name) {
		return attribute(element, name);
	}

	/** Returns the SPIRIT attribute of the first element at the end of a path, or null. */
	protected String attribute(String name, String... path) {
		// The attribute is looked up on the element found at the path, not on this element.
		Element found = find(path);
		return found == null ? null : attribute(found, name);
	}

	/** Reads each element at the end of a path into an array. */
	protected <T> T[] read(IntFunction<T[]> array, Function<Element, ? extends T> reader, String... path) {
		List<Element> found = elements(path);
		// The array is sized to the match count, so it never holds null slots.
		T[] result = array.apply(found.size());
		for (int i = 0; i < result.length; i++)
			result[i] = reader.apply(found.get(i));
		return result;
	}

	/** Reads the first element at the end of a path, or returns null. */
	protected <T> T readOne(Function<Element, T> reader, String... path) {
		Element found = find(path);
		return found == null ? null : reader.apply(found);
	}

	/** Reads the configurable value held by the first element at the end of a path, or returns null. */
	protected <T> T configurable(PxConfigurabilityDescriptorImpl.Reader<T> reader, String... path) {
		Element found = find(path);
		// The lambda captures the found element, so the descriptor resolves its attributes against
		// that element. The element is also the source used for equality when there is no id.
		return found == null ? null : reader.read(found, name -> attribute(found, name), text(found));
	}

	/** Returns the identifier held by the vendor, library, name and version children of the read element. */
	protected VLNVT identifier(String type) {
		// These are texts of direct children; a missing part is passed on as null.
		return VLNVTFactory.getVLNVTIdentifier(text("vendor"), text("library"), text("name"), text("version"), type);
	}

	/** Returns the identifier held by the vendor, library, name and version attributes of the element at a path, or null. */
	protected VLNVT reference(String type, String... path) {
		Element found = find(path);
		// Unlike identifier, this reads attributes of the element found at the path, handing that
		// element to VLNVTFactoryImpl.
		return found == null ? null : VLNVTFactoryImpl.getVLNVTIdentifier(found, type);
	}
}
