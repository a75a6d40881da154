/*
 * Tests XmlFactory element wrappers: namespace-aware lookups of children and attributes, DOM
 * references whose edits write through to the DOM, copies that stay independent, and read-only
 * views that still reflect later changes.
 */
package com.raltetor.PlatformExpress.common.xmldata.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class XmlFactoryTest
{
	private static final String NS = "urn:px";
	private static final String OTHER = "urn:other";

	/**
	 * Builds a config root with two item children, one in the root namespace with two attributes
	 * and one in OTHER, so lookups by namespace and by local name give different counts.
	 */
	private static XmlEditElement tree()
	{
		XmlEditElement root = XmlFactory.newRootElementNS("config", NS, "px");
		XmlEditElementNS item = root.addChildNS("item");
		item.setAttribute("id", "a", null, "1");
		item.setAttribute("ref", OTHER, "o", "x");
		item.setValue("v1");
		root.addChild("item", OTHER, "o").setValue("foreign");
		return root;
	}

	@Test
	void namespaceLookupsUseTheElementNamespaceOrTheGivenOne()
	{
		XmlEditElement root = tree();
		// The NS lookups use the root's own namespace, so only one item matches, while
		// getChildElements by local name alone finds both.
		assertEquals(1, root.getChildEditElementsNS("item").length);
		assertEquals("v1", root.getChildElementNS("item").getValue());
		assertEquals("foreign", root.getChildElement("item", OTHER).getValue());
		assertEquals(2, root.getChildElements("item").length);
		XmlElementNS item = root.getChildElementNS("item");
		assertEquals("x", item.getAttribute("ref", OTHER));
		assertNull(item.getAttribute("ref", null));
		assertEquals(2, item.getAttributeQNames().length);
		// The item was added without a prefix and still reports px, the prefix of the root.
		assertEquals("px", item.getPrefix());
	}

	@Test
	void referenceWritesThroughAndCopiesAreIndependent()
	{
		XmlEditElement root = tree();
		Element dom = XmlFactory.newDomDocument(root).getDocumentElement();
		XmlEditElement reference = XmlFactory.newDomReferenceNS(dom);
		XmlElementNS copy = XmlFactory.newCopyNS(reference);

		XmlEditElementNS item = reference.getChildEditElementNS("item");
		item.setValue("v2");
		// Edits go through the reference, so the DOM sees the new value and loses the foreign
		// item, while the copy taken earlier keeps v1 and both children.
		reference.removeChild(reference.getChildEditElement("item", OTHER));

		assertEquals("v2", dom.getElementsByTagNameNS(NS, "item").item(0).getTextContent());
		assertEquals(0, dom.getElementsByTagNameNS(OTHER, "item").getLength());
		assertEquals("v1", copy.getChildElementNS("item").getValue());
		assertEquals(2, copy.getChildElementsNS().length);
		assertEquals(reference, item.getParentEditElementNS());
	}

	@Test
	void unmodifiableViewShowsChangesButHandsOutNoEditableElements()
	{
		XmlEditElement root = tree();
		XmlElementNS view = XmlFactory.newUnmodifiableReferenceNS(root);
		// The change is made on root after the view was created, and the view still shows it.
		root.getChildEditElementNS("item").setValue("changed");
		assertEquals("changed", view.getChildElementNS("item").getValue());
		assertFalse(view instanceof XmlEditElementNS);
		assertFalse(view.getChildElementsNS()[0] instanceof XmlEditElementNS);
	}
}
