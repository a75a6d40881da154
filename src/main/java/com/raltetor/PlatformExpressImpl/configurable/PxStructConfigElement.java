/*
 * Builds an editable XML-like tree of elements, each with a name, namespace, prefix, ordered
 * attributes, a child list and text. Every element reaches its PxStructConfigRoot through its
 * parents. Each edit made through the interface setters, addChild, removeChild or clear is wrapped
 * by change, which has the root report before and after the edit. The create, init and add methods
 * change the tree directly, which suits building it from stored data without telling the listener.
 * Empty namespaces and prefixes are stored as null, so empty and null compare alike in lookups.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.px.internal.common.xmldata.XmlQNameBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a structured configuration value. Edits through the {@link XmlEditElementNS} methods and
 * {@link #clear()} are reported to the owner of the structure before and after they are made; the init and
 * add methods build the structure without reporting.
 */
public class PxStructConfigElement implements XmlEditElementNS {

	private final PxStructConfigElement parent;

	private final String name;

	private final String namespaceURL;

	private final String prefix;

	/**
	 * Keys keep their insertion order, which is the order getAttributeNames and getAttributeQNames
	 * return.
	 */
	private final Map<XmlQNameBase, String> attributes = new LinkedHashMap<XmlQNameBase, String>();

	private final List<PxStructConfigElement> children = new ArrayList<PxStructConfigElement>();

	/**
	 * Text is never null: initText turns null into an empty string.
	 */
	private String value = "";

	/**
	 * Creates an element with a local name, namespace and prefix under a parent (null for a root).
	 */
	protected PxStructConfigElement(PxStructConfigElement parent, String name, String namespaceURL, String prefix) {
		this.parent = parent;
		this.name = name;
		this.namespaceURL = emptyToNull(namespaceURL);
		this.prefix = emptyToNull(prefix);
	}

	/**
	 * Returns the root of the structure, which holds its owner.
	 */
	public PxStructConfigRoot getContext() {
		// Recurses up the parents; only the root overrides this to return itself.
		return parent.getContext();
	}

	/**
	 * Appends a new child element without reporting the change.
	 */
	public PxStructConfigElement createChildElement(String localName, String namespaceURL, String prefix) {
		PxStructConfigElement child = new PxStructConfigElement(this, localName, namespaceURL, prefix);
		children.add(child);
		return child;
	}

	/**
	 * Sets an attribute of a new element without reporting the change.
	 */
	public void initAttribute(String localName, String namespaceURL, String prefix, String value) {
		putAttribute(localName, namespaceURL, prefix, value);
	}

	/**
	 * Sets the text of a new element without reporting the change.
	 */
	public void initText(String text) {
		value = text == null ? "" : text;
	}

	/**
	 * Adds an attribute while the element is rebuilt, without reporting the change.
	 */
	public void addAttribute(String localName, String namespaceURL, String prefix, String value) {
		putAttribute(localName, namespaceURL, prefix, value);
	}

	/**
	 * Removes the attributes, children and text of the element.
	 */
	public void clear() {
		change(() -> {
			attributes.clear();
			children.clear();
			value = "";
		});
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNamespaceURL() {
		return namespaceURL;
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getAttribute(String name) {
		// Looks up with no namespace and no prefix, the key that setAttribute(name, value) stores
		// under.
		return attributes.get(new XmlQNameBase(name, null, null));
	}

	@Override
	public String getAttribute(String localName, String namespaceURL) {
		return attributes.get(new XmlQNameBase(localName, emptyToNull(namespaceURL), null));
	}

	@Override
	public String[] getAttributeNames() {
		List<String> names = new ArrayList<String>();
		for (XmlQName qname : attributes.keySet()) {
			names.add(qname.getPrefix() == null ? qname.getLocalName() : qname.getPrefix() + ":" + qname.getLocalName());
		}
		return names.toArray(new String[names.size()]);
	}

	@Override
	public XmlQName[] getAttributeQNames() {
		return attributes.keySet().toArray(new XmlQName[attributes.size()]);
	}

	@Override
	public XmlElement[] getChildElements() {
		return getChildEditElementsNS();
	}

	@Override
	public XmlElement[] getChildElements(String localName) {
		// Unlike the NS lookups, this one matches the local name in any namespace.
		return select(localName, null, true);
	}

	@Override
	public XmlElementNS[] getChildElementsNS() {
		return getChildEditElementsNS();
	}

	@Override
	public XmlElementNS getChildElementNS(String localName) {
		return getChildEditElementNS(localName);
	}

	@Override
	public XmlElementNS getChildElement(String localName, String namespaceURL) {
		return getChildEditElement(localName, namespaceURL);
	}

	@Override
	public XmlElementNS[] getChildElements(String localName, String namespaceURL) {
		return getChildEditElements(localName, namespaceURL);
	}

	@Override
	public void setAttribute(String name, String value) {
		setAttribute(name, null, null, value);
	}

	@Override
	public void setAttribute(String localName, String namespaceURL, String prefix, String value) {
		change(() -> putAttribute(localName, namespaceURL, prefix, value));
	}

	@Override
	public void setValue(String value) {
		change(() -> initText(value));
	}

	@Override
	public XmlEditElementNS addChild(String localName, String namespaceURL, String prefix) {
		PxStructConfigElement[] child = new PxStructConfigElement[1];
		// The one-element array carries the new child out of the lambda, which cannot assign a
		// local variable.
		change(() -> child[0] = createChildElement(localName, namespaceURL, prefix));
		return child[0];
	}

	@Override
	public XmlEditElementNS addChildNS(String localName) {
		// The new child takes this element's namespace and prefix.
		return addChild(localName, namespaceURL, prefix);
	}

	@Override
	public void removeChild(XmlElement child) {
		// A child that is not in the list is ignored, with no report.
		if (children.contains(child)) {
			change(() -> children.remove(child));
		}
	}

	@Override
	public XmlEditElementNS getParentEditElementNS() {
		return parent;
	}

	@Override
	public XmlEditElementNS getChildEditElement(String localName, String namespaceURL) {
		PxStructConfigElement[] found = select(localName, namespaceURL, false);
		return found.length == 0 ? null : found[0];
	}

	@Override
	public XmlEditElementNS[] getChildEditElements(String localName, String namespaceURL) {
		return select(localName, namespaceURL, false);
	}

	@Override
	public XmlEditElementNS getChildEditElementNS(String localName) {
		// NS lookups use this element's own namespace, so a child in another namespace, or in
		// none, is not found.
		return getChildEditElement(localName, namespaceURL);
	}

	@Override
	public XmlEditElementNS[] getChildEditElementsNS(String localName) {
		return select(localName, namespaceURL, false);
	}

	@Override
	public XmlEditElementNS[] getChildEditElementsNS() {
		return children.toArray(new PxStructConfigElement[children.size()]);
	}

	@Override
	public String toString() {
		return prefix == null ? name : prefix + ":" + name;
	}

	private void putAttribute(String localName, String namespaceURL, String prefix, String value) {
		XmlQNameBase key = new XmlQNameBase(localName, emptyToNull(namespaceURL), emptyToNull(prefix));
		// Removing before putting stores the new key object and moves a re-set attribute to the
		// end of the order; a null value leaves the attribute removed.
		attributes.remove(key);
		if (value != null) {
			attributes.put(key, value);
		}
	}

	/**
	 * Returns the children with the local name, in the namespace or in any namespace.
	 */
	private PxStructConfigElement[] select(String localName, String namespaceURL, boolean anyNamespace) {
		List<PxStructConfigElement> found = new ArrayList<PxStructConfigElement>();
		String namespace = emptyToNull(namespaceURL);
		for (PxStructConfigElement child : children) {
			if (child.name.equals(localName)
					&& (anyNamespace || (namespace == null ? child.namespaceURL == null : namespace.equals(child.namespaceURL)))) {
				found.add(child);
			}
		}
		return found.toArray(new PxStructConfigElement[found.size()]);
	}

	/**
	 * Makes an edit, reporting it to the owner of the structure before and after.
	 */
	private void change(Runnable edit) {
		PxStructConfigRoot root = getContext();
		// An exception from the before report stops the edit from being made.
		root.report(true);
		edit.run();
		root.report(false);
	}

	private static String emptyToNull(String text) {
		// Turns empty text into null, so empty and missing names compare alike.
		return text == null || text.isEmpty() ? null : text;
	}
}
