/*
 * Tests the XML readers for generator chain and component generator selectors. A selector chooses
 * either by a generatorChainRef identifier or by a group selector of names joined by an operator.
 * The parse helper declares the spirit namespace on the first spirit tag only, the root, whose
 * scope covers every nested element.
 */
package com.raltetor.px.impl.xml.access.generator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.generator.PxChainGroupSelectorXml;
import com.raltetor.px.xml.access.generator.PxGeneratorChainSelectorXml;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class PxGeneratorSelectorXmlTest {
	private static Element parse(String xml) throws Exception {
		return PxSpiritObjectImpl.newDocumentBuilder().parse(new InputSource(new StringReader(xml.replaceFirst(
				"<spirit:(\\w+)", "<spirit:$1 xmlns:spirit=\"" + PxSpiritObjectImpl.SPIRIT_NS + "\"")))).getDocumentElement();
	}

	@Test
	void chainSelectorReadsReferenceOrGroupsAndUniqueness() throws Exception {
		PxGeneratorChainSelectorXml byRef = new PxGeneratorChainSelectorXmlImpl(parse("<spirit:generatorChainSelector>"
				+ "<spirit:generatorChainRef spirit:vendor='v' spirit:library='l' spirit:name='n' spirit:version='1.0'/>"
				+ "</spirit:generatorChainSelector>"));
		VLNVT ref = byRef.getGeneratorChainRef();
		// The reference's four attributes become a VLNVT of the generator chain type. With no
		// groupSelector that part is null, and unique is false when the attribute is absent.
		assertEquals("v:l:n:1.0", ref.getVendor() + ":" + ref.getLibrary() + ":" + ref.getName() + ":" + ref.getVersion());
		assertEquals(SpiritObjectTypes.GENERATOR_CHAIN.toString(), ref.getType());
		assertNull(byRef.getGroupSelector());
		assertFalse(byRef.isUnique());

		PxGeneratorChainSelectorXml byGroups = new PxGeneratorChainSelectorXmlImpl(parse("<spirit:generatorChainSelector"
				+ " spirit:unique='true'><spirit:groupSelector spirit:multipleGroupSelectionOperator='and'>"
				+ "<spirit:name>a</spirit:name><spirit:name> b </spirit:name></spirit:groupSelector>"
				+ "</spirit:generatorChainSelector>"));
		// Selecting by groups leaves the reference null. Names are trimmed and kept in order, and
		// the operator attribute is returned as written.
		assertNull(byGroups.getGeneratorChainRef());
		assertTrue(byGroups.isUnique());
		assertEquals("and", byGroups.getGroupSelector().getMultipleGroupSelectionOperation());
		assertArrayEquals(new String[] { "a", "b" }, byGroups.getGroupSelector().getNames());
	}

	@Test
	void componentSelectorGroupsDefaultToOrAndReadSpiritNamesOnly() throws Exception {
		PxChainGroupSelectorXml groups = new PxComponentGeneratorSelectorXmlImpl(parse("<spirit:componentGeneratorSelector>"
				+ "<spirit:groupSelector><spirit:name>sw</spirit:name><name xmlns='urn:other'>hw</name>"
				+ "</spirit:groupSelector></spirit:componentGeneratorSelector>")).getGroupSelector();
		// Without the operator attribute the operation defaults to or. Only names in the spirit
		// namespace count, so hw under urn:other is dropped.
		assertEquals("or", groups.getMultipleGroupSelectionOperation());
		assertArrayEquals(new String[] { "sw" }, groups.getNames());
	}
}
