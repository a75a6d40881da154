/*
 * Wraps a component DOM and stores itself on that DOM as user data, so that of() and
 * getAddedChildElements find the same wrapper again. It listens to DOM mutation events: every
 * change sets changed, clears the cached XPath results unless setPermanentXPath was called, and
 * records each inserted element. restrict() lets DependencyResolver update the DOM first and then
 * takes a snapshot of the configurable values. getModifiedConfigurableElements compares against
 * that snapshot, and getAddedChildElements reports the insertions made since. DependentText
 * computes and writes the value of one dependent element.
 */
package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressImpl.xml.PxXPath;
import com.raltetor.PlatformExpressImpl.xml.XPathDocData;
import com.raltetor.px.common.Path;
import com.raltetor.px.common.XMLDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.xml.sax.SAXException;

/**
 * The XML document of a library component or of a settings file, with the library it belongs to. The
 * document notes its changes; once restricted it is read-only, its dependent values are computed, and the
 * configurable elements whose values change afterwards are known.
 */
public class ComponentDocument extends XMLDocument {

	/**
	 * User-data key under which the wrapper is stored on its DOM; attach overwrites any wrapper
	 * stored there before.
	 */
	private static final String DOCUMENT_KEY = "px.componentDocument";
	/**
	 * User-data key under which a DependentText is stored on its element.
	 */
	private static final String DEPENDENT_TEXT_KEY = "px.dependentText";

	private String libraryLocation;
	private boolean changed;
	private boolean permanentXPath;
	/**
	 * Root-level XPath results by expression, null results included.
	 */
	private final Map<String, String> xpathResults = new HashMap<String, String>();
	/**
	 * Values of the configurable elements at the last restrict, in the order they were found;
	 * empty until restrict has run.
	 */
	private Map<Element, String> restrictedValues = Collections.emptyMap();
	/**
	 * Weak keys, so elements that drop out of use are not kept reachable by this set.
	 */
	private final Set<Node> addedElements = Collections.newSetFromMap(new WeakHashMap<Node, Boolean>());

	/**
	 * Wraps a DOM document.
	 */
	public ComponentDocument(Document document) {
		super(document);
		attach();
	}

	/**
	 * Wraps the DOM document of another document, with its file and library.
	 */
	public ComponentDocument(XMLDocument document) {
		super(document.getDoc());
		// Shares the other document's DOM instead of copying it, so changes made through either
		// wrapper show in both.
		pathname = document.getPathname();
		if (document instanceof ComponentDocument)
			libraryLocation = ((ComponentDocument) document).libraryLocation;
		attach();
	}

	/**
	 * Reads the document of a library object from its file.
	 *
	 * @param libraryLocation the location of the library of the object
	 */
	public ComponentDocument(String path, String libraryLocation) throws SAXException, IOException {
		super(path);
		this.libraryLocation = libraryLocation;
		attach();
	}

	/**
	 * Reads the document from a file, looked for along the search path when it does not exist as given;
	 * the search path entry that holds the file is the library of the document.
	 *
	 * @throws FileNotFoundException if the file is neither there nor along the search path
	 */
	public ComponentDocument(String file, Path searchPath) throws SAXException, IOException {
		this(file, 0, searchPath);
	}

	/**
	 * Reads the document with the given parse flags from a file, looked for along the search path when it
	 * does not exist as given; the search path entry that holds the file is the library of the document.
	 *
	 * @throws FileNotFoundException if the file is neither there nor along the search path
	 */
	public ComponentDocument(String file, int flags, Path searchPath) throws SAXException, IOException {
		super(locate(file, searchPath), flags);
		// whichPath gets the pathname set by the superclass constructor, so a file found along the
		// search path is matched to the entry that holds it.
		libraryLocation = searchPath == null ? null : searchPath.whichPath(pathname);
		attach();
	}

	private static String locate(String file, Path searchPath) throws FileNotFoundException {
		// A file that exists as given wins over the search path, even when the search path also
		// holds a file of that name.
		if (new File(file).exists())
			return file;
		String found = searchPath == null ? null : searchPath.locatePath(file);
		if (found == null)
			throw new FileNotFoundException(file);
		return found;
	}

	/** Registers the document as the component document of its DOM and listens to the changes of the DOM. */
	private void attach() {
		doc.setUserData(DOCUMENT_KEY, this, null);
		addEventListener(doc, "DOMSubtreeModified", this::subtreeModified, true);
		addEventListener(doc, "DOMNodeInserted", this::nodeInserted, true);
	}

	private void subtreeModified(Event event) {
		// Runs for every change in the document, including text written by DependentText, so
		// restrict has to reset the flag after its own updates.
		changed = true;
		if (!permanentXPath)
			xpathResults.clear();
	}

	private void nodeInserted(Event event) {
		// The insertion event targets only the root of an inserted subtree, so its descendants are
		// not recorded; inserted text and other non-element nodes are ignored.
		if (event.getTarget() instanceof Element)
			addedElements.add((Node) event.getTarget());
	}

	/**
	 * Returns the component document of a DOM document, wrapping the DOM if it has none.
	 */
	static ComponentDocument of(Document document) {
		Object registered = document.getUserData(DOCUMENT_KEY);
		return registered instanceof ComponentDocument ? (ComponentDocument) registered
				: new ComponentDocument(document);
	}

	/**
	 * Returns the component document of a document: itself, the component document of its DOM, or a new
	 * one that takes its file.
	 */
	static ComponentDocument of(XMLDocument document) {
		if (document instanceof ComponentDocument)
			return (ComponentDocument) document;
		Object registered = document.getDoc().getUserData(DOCUMENT_KEY);
		return registered instanceof ComponentDocument ? (ComponentDocument) registered
				: new ComponentDocument(document);
	}

	/**
	 * Returns a copy of the document, with its file and library.
	 */
	@Override
	public ComponentDocument cloneDoc() {
		// The clone is registered and listened to by the constructor, before the file and library
		// are copied. Its changed flag and its restrict snapshot start out empty rather than being
		// copied.
		ComponentDocument copy = new ComponentDocument((Document) doc.cloneNode(true));
		copy.pathname = pathname;
		copy.libraryLocation = libraryLocation;
		return copy;
	}

	/**
	 * Returns the directory of the file of the document, or null.
	 */
	public String getLocation() {
		// getAbsoluteFile makes a bare name such as "a.xml" give the working directory.
		return pathname == null ? null : new File(pathname).getAbsoluteFile().getParent();
	}

	/**
	 * Returns the location of the library the document belongs to, or null.
	 */
	public String getLibraryLocation() {
		return libraryLocation;
	}

	/**
	 * Tells whether the document changed since it was read or since {@link #clearChanged()}.
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * Forgets the changes made so far.
	 */
	public void clearChanged() {
		changed = false;
	}

	/**
	 * Keeps the XPath results of the document when it changes: its owner knows they stay valid.
	 */
	public void setPermanentXPath() {
		permanentXPath = true;
	}

	/**
	 * Returns the string value of the XPath expression evaluated at the root, or null if it is empty. The
	 * result is kept until the document changes.
	 */
	public String getXPathResult(String xpath) {
		// Testing containsKey rather than null lets null results be cached too. An expression that
		// selects nothing is therefore evaluated only once until the next change.
		if (!xpathResults.containsKey(xpath))
			xpathResults.put(xpath, getXPathResult(getRoot(), xpath));
		return xpathResults.get(xpath);
	}

	/**
	 * Returns the element of the document with the given identifier, or null.
	 */
	public Element getElementByID(String id) {
		Element root = getRoot();
		if (root == null || id == null)
			return null;
		// The root is tested first, then the first matching descendant that is found is returned,
		// so a duplicate id resolves to one element only.
		if (id.equals(getId(root)))
			return root;
		Element[] found = filterDescendents(root, element -> id.equals(getId(element)));
		return found.length == 0 ? null : found[0];
	}

	/**
	 * Makes the document read-only and computes the values of its dependent elements; the values of its
	 * configurable elements are noted, so that those changed later are known.
	 *
	 * @throws PropertyStructureException if a dependency cannot be resolved
	 */
	public void restrict() throws PropertyStructureException {
		// Changes made during this call fire the listeners. That is why the snapshot, the added
		// set and the changed flag are reset only after it returns.
		DependencyResolver.restrict(doc);
		Map<Element, String> values = new LinkedHashMap<Element, String>();
		Element root = getRoot();
		if (root != null) {
			// Only elements that have both a resolve key and an id are tracked.
			for (Element element : filterDescendents(root, element -> getElementKey(element) != null
					&& getId(element) != null))
				values.put(element, getValue(element));
		}
		restrictedValues = values;
		addedElements.clear();
		changed = false;
	}

	/**
	 * Returns the configurable elements whose values changed since the document was restricted.
	 */
	public Element[] getModifiedConfigurableElements() {
		List<Element> modified = new ArrayList<Element>();
		for (Map.Entry<Element, String> entry : restrictedValues.entrySet())
			if (!Objects.equals(entry.getValue(), getValue(entry.getKey())))
				modified.add(entry.getKey());
		return modified.toArray(new Element[modified.size()]);
	}

	/**
	 * Returns the child elements of the element that were added since its document was restricted.
	 */
	public static Element[] getAddedChildElements(Element element) {
		// A DOM with no wrapper registered has no recorded insertions, so the result is then
		// empty.
		Object registered = element.getOwnerDocument().getUserData(DOCUMENT_KEY);
		Set<Node> added = registered instanceof ComponentDocument ? ((ComponentDocument) registered).addedElements
				: new HashSet<Node>();
		List<Element> result = new ArrayList<Element>();
		for (Element child : getChildElements(element))
			if (added.contains(child))
				result.add(child);
		return result.toArray(new Element[result.size()]);
	}

	/**
	 * Returns the identifier of the element (its id attribute, in any namespace), or null.
	 */
	public static String getId(Element element) {
		// An empty attribute counts as missing, here and in getElementKey.
		String id = getAttribute(element, "id");
		return id == null || id.isEmpty() ? null : id;
	}

	/**
	 * Returns how the value of the element is resolved (its resolve attribute, in any namespace: immediate,
	 * user, dependent or generated), or null if the element is not configurable.
	 */
	public static String getElementKey(Element element) {
		String resolve = getAttribute(element, "resolve");
		return resolve == null || resolve.isEmpty() ? null : resolve;
	}

	/**
	 * Tells whether the value of the element can be set directly: the element is not read-only and its value
	 * does not depend on other values.
	 */
	public static boolean isDirectlyConfigurable(Element element) {
		// Read-only state is only known for Xerces nodes; any other DOM node counts as writable.
		return !(element instanceof NodeImpl && ((NodeImpl) element).getReadOnly())
				&& !"dependent".equals(getElementKey(element));
	}

	/**
	 * The value of a dependent element: the string value of its dependency expression, evaluated in the
	 * document (by the dependency resolver registered for it, if any) and set as the text of the element,
	 * even in a read-only document.
	 */
	public static class DependentText {
		/**
		 * The computed dependency value, or the element's current value when nothing could be
		 * computed.
		 */
		private final String value;

		/**
		 * Computes the value of the dependent element and sets it as its text.
		 */
		public DependentText(Element element) {
			String dependency = getAttribute(element, "dependency");
			String computed = null;
			if (dependency != null && !dependency.isEmpty()) {
				try {
					// A dependency resolver registered on the owner document takes precedence.
					// Without one, the expression is evaluated as plain XPath at the element.
					PxXPath resolver = XPathDocData.getData(element.getOwnerDocument())
							.getSpecialXPath(DependencyResolver.specialXPathKey);
					String result = resolver == null ? getXPathResult(element, dependency)
							: resolver.getValue(element, dependency);
					// An empty result counts as no result, so the element keeps its current text.
					computed = result == null || result.isEmpty() ? null : result;
				} catch (IllegalArgumentException | PxXMLException e) {
					// A failing expression is only logged, and the element keeps its value.
					PxLog.warn(null, "Cannot resolve the dependency " + dependency + ": " + e.getMessage());
				}
			}
			value = computed == null ? getValue(element) : computed;
			// Stored before the text is written; any earlier DependentText on the element is
			// replaced.
			element.setUserData(DEPENDENT_TEXT_KEY, this, null);
			// Writing only when the value differs avoids a mutation event, and with it a change
			// mark, for an unchanged value.
			if (computed != null && !computed.equals(getValue(element)))
				setText(element, computed);
		}

		private static void setText(Element element, String text) {
			boolean readOnly = element instanceof NodeImpl && ((NodeImpl) element).getReadOnly();
			if (readOnly)
				((NodeImpl) element).setReadOnly(false, false);
			try {
				// Removes the leading text and other non-element children up to the first child
				// element. The new text then goes first, and the child elements keep their places
				// after it.
				while (element.getFirstChild() != null && element.getFirstChild().getNodeType() != Node.ELEMENT_NODE)
					element.removeChild(element.getFirstChild());
				element.insertBefore(element.getOwnerDocument().createTextNode(text), element.getFirstChild());
			} finally {
				// Locks again deeply, which also makes the new text node read-only; the finally
				// block restores the lock even if an edit fails.
				if (readOnly)
					((NodeImpl) element).setReadOnly(true, true);
			}
		}

		/**
		 * Returns the computed value.
		 */
		@Override
		public String toString() {
			return value;
		}
	}
}
