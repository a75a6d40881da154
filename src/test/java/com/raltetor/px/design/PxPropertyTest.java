/*
 * Exercises PxProperty, a view over one element of a ComponentDocument. It navigates by child
 * name, XPath or id, creates and removes elements, and marks the document changed when a value is
 * set. The document keeps that flag until clearChanged. Its static helpers report added children
 * and, from the resolve attribute, which values are directly configurable.
 */
package com.raltetor.px.design;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.px.common.XMLDocument;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class PxPropertyTest {

	/**
	 * Two values carry ids and resolve attributes: w is user-resolved and d is dependent, which
	 * the configurability checks below rely on.
	 */
	private static final String XML = "<s:settings xmlns:s='urn:s'><s:library>lib</s:library>"
			+ "<s:value s:id='w' s:resolve='user'>8</s:value><s:value s:id='d' s:resolve='dependent'>2</s:value>"
			+ "<s:flag>yes</s:flag></s:settings>";

	private static ComponentDocument document() throws Exception {
		return new ComponentDocument(new XMLDocument(new StringReader(XML), 2));
	}

	@Test
	void navigatesByNamePathAndIdentifier() throws Exception {
		ComponentDocument document = document();
		PxProperty root = new PxProperty(document);

		assertSame(document, root.getDoc());
		// The prefix comes from the root element, and child lookups by local name find the
		// prefixed child, as library finds s:library.
		assertEquals("s:", root.getPrefix());
		assertEquals("lib", root.getChildValue("library"));
		assertArrayEquals(new String[] { "8", "2" }, root.getChildValues("s:value"));
		// getChildProperty returns the first match, and its path name is an absolute slash path
		// with prefixes.
		assertEquals("/s:settings/s:value", root.getChildProperty("value").getPathName());
		assertEquals(2, root.getPropertiesByPath("s:value").length);
		assertArrayEquals(new String[] { "w", "d" }, root.getValuesByPath("s:value/@s:id"));
		assertEquals("2", root.getValueByExpression("s:value[@s:id='d']"));
		// resolveId finds an element anywhere in the document by its s:id attribute.
		assertEquals("2", root.resolveId("d").getValue());
		assertEquals("settings", root.resolveId("w").getParentProperty().getName());
		assertNull(root.getPropertyByPath("s:missing"));
		// An empty node list gives null rather than an empty array.
		assertNull(PxProperty.getPxPropertyArray(XMLDocument.selectNodeList(document.getRoot(), "s:none"), document));
		assertTrue(PxProperty.getBooleanValue(root.getChildValue("flag")));
		assertFalse(PxProperty.getBooleanValue("no"));
	}

	@Test
	void createsChildrenAndSiblingsInPlace() throws Exception {
		PxProperty root = new PxProperty(document());
		PxProperty library = root.getChildProperty("library");

		// With a sibling, true inserts before it and false after it, while the two-argument form
		// appends under the parent. The resulting order is vendor, library, name, and note last. A
		// prefixed name takes the namespace the document binds to that prefix.
		PxProperty vendor = new PxProperty("s:vendor", library, true);
		PxProperty name = new PxProperty("s:name", library, false);
		PxProperty note = new PxProperty("note", root);
		note.setValue("n");
		note.newAttribute("kind", "text");
		assertEquals("urn:s", vendor.getElement().getNamespaceURI());
		PxProperty[] children = root.getChildProperties();
		assertEquals(vendor, children[0]);
		assertEquals(library, children[1]);
		assertEquals(name, children[2]);
		assertEquals(note, children[children.length - 1]);
		assertEquals("text", note.getAttributeValue("kind"));

		library.remove();
		assertNull(root.getChildProperty("library"));
		// With no parent a new document is made, and the new element becomes its root.
		PxProperty standalone = new PxProperty("top", null);
		assertEquals("top", standalone.getDoc().getRoot().getNodeName());
	}

	@Test
	void documentNotesItsChangesAndDependentValues() throws Exception {
		ComponentDocument document = document();
		assertFalse(document.isChanged());
		assertEquals("8", document.getXPathResult("s:value[@s:id='w']"));

		PxProperty width = new PxProperty(document.getElementByID("w"));
		// Setting a value marks the whole document changed, and the next XPath read sees 16.
		width.setValue("16");
		assertTrue(document.isChanged());
		assertEquals("16", document.getXPathResult("s:value[@s:id='w']"));
		document.clearChanged();
		assertFalse(document.isChanged());

		PxProperty added = new PxProperty("s:value", new PxProperty(document));
		// The newly created value counts as an added child of the root.
		assertArrayEquals(new Object[] { added.getElement() }, ComponentDocument.getAddedChildElements(document.getRoot()));
		// getElementKey returns the resolve attribute. Only the user-resolved value is directly
		// configurable, and the dependent one is not.
		assertEquals("user", ComponentDocument.getElementKey(width.getElement()));
		assertTrue(ComponentDocument.isDirectlyConfigurable(width.getElement()));
		assertFalse(ComponentDocument.isDirectlyConfigurable(document.getElementByID("d")));
		assertEquals(0, document.getModifiedConfigurableElements().length);
	}
}
