/*
 * Exercises the structure configuration tree: a root that holds a change listener, child elements
 * made through the root, and a factory that copies an XML tree into this structure. The first test
 * separates initialising calls, which stay silent, from edits. Each edit is expected to report one
 * pre and one post change naming the root, even when the edited node is a child. The second test
 * copies a tree with attributes and children in two namespaces, then clears it.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.px.internal.common.xmldata.XmlInternalFactory;

class PxStructConfigTest
{
	/**
	 * The namespace given to the root and its first child, so the NS lookups without an explicit
	 * namespace find them.
	 */
	private static final String NS = "urn:config";

	/** Records the reported changes as "pre name" and "post name". */
	private static final class Recorder implements PxStructContextNotify
	{
		final List<String> calls = new ArrayList<String>();

		public void preStructureChange(PxStructureConfigurable configurable, XmlElementNS structure)
		{
			calls.add("pre " + structure.getName());
		}

		public void postStructureChange(PxStructureConfigurable configurable, XmlElementNS structure)
		{
			calls.add("post " + structure.getName());
		}
	}

	@Test
	void editsAreReportedWithTheRootAndBuildingIsNot()
	{
		Recorder recorder = new Recorder();
		PxStructConfigRoot root = new PxStructConfigRoot(recorder, null, "bus", NS, "c");
		PxStructConfigElement slot = root.createChildElement("slot", NS, "c");
		slot.initAttribute("id", null, null, "0");
		slot.initText("first");
		// The init calls set up the child without any notification reaching the listener.
		assertTrue(recorder.calls.isEmpty());

		slot.setAttribute("id", "1");
		root.addChildNS("slot");
		root.removeChild(slot);
		// Three edits give three pre/post pairs. Each names the root "bus", even for the attribute
		// changed on the child.
		assertEquals(List.of("pre bus", "post bus", "pre bus", "post bus", "pre bus", "post bus"), recorder.calls);
		// The child created through the root reports that root as its context.
		assertSame(root, slot.getContext());
		assertEquals("1", slot.getAttribute("id"));
		// One slot was added and one removed, so exactly one remains.
		assertEquals(1, root.getChildEditElementsNS("slot").length);
	}

	@Test
	void factoryCopiesATreeWithNamespacesAndClearEmptiesIt()
	{
		XmlEditElement source = XmlFactory.newRootElementNS("bus", NS, "c");
		source.setAttribute("width", "32");
		source.addChild("slot", NS, "c").setValue("a");
		source.addChild("slot", "urn:other", "o").setValue("b");

		PxStructConfigRoot copy = (PxStructConfigRoot) XmlInternalFactory.copy(source,
				new PxStructConfigFactory(new Recorder(), null));

		assertEquals("32", copy.getAttribute("width"));
		// The copy keeps the namespace split: one slot in urn:config and one in urn:other, and
		// both are found when no namespace is given.
		assertEquals(1, copy.getChildElements("slot", NS).length);
		assertEquals("a", copy.getChildElementNS("slot").getValue());
		assertEquals("b", copy.getChildElement("slot", "urn:other").getValue());
		assertEquals(2, copy.getChildElements("slot").length);

		copy.clear();
		// After clear, no attribute names and no children are expected.
		assertArrayEquals(new String[0], copy.getAttributeNames());
		assertNull(copy.getChildElementNS("slot"));
	}
}
