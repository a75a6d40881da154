/*
 * Tests VLNVT identifiers built through VLNVTFactory. Equality and hash code cover vendor,
 * library, name, version and type, while equalsNoVersion drops only the version. A VLNVTImpl used
 * as a pattern matches by regular expression. The factory can also read the four parts from the
 * prefixed attributes of a DOM element.
 */
package com.raltetor.px.impl.common.identifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class VLNVTTest
{
	@Test
	void equalityCoversAllPartsAndVersionLessEqualityIgnoresVersion()
	{
		VLNVT a = VLNVTFactory.getComponentIdentifier("v", "l", "n", "1.0");
		// The generic factory given the COMPONENT type string yields an identifier equal to the
		// one from the component shortcut, with the same hash code.
		VLNVT b = VLNVTFactory.getVLNVTIdentifier("v", "l", "n", "1.0", SpiritObjectTypes.COMPONENT.toString());
		VLNVT c = VLNVTFactory.getComponentIdentifier("v", "l", "n", "2.0");
		VLNVT bus = VLNVTFactory.getBusDefinitionIdentifier("v", "l", "n", "1.0");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a, c);
		// A bus definition with the same four parts differs because the type is compared, even
		// when the version is ignored.
		assertNotEquals(a, bus);
		assertTrue(((VLNVTImpl) a).equalsNoVersion(c));
		assertFalse(((VLNVTImpl) a).equalsNoVersion(bus));
	}

	@Test
	void patternMatchesByRegularExpression()
	{
		// Each part is a regular expression. cpu[0-9]+ needs digits after cpu, so dsp1 fails, and
		// the vendor acme must match, so other fails.
		VLNVTImpl pattern = new VLNVTImpl("acme", ".*", "cpu[0-9]+", "*", "pmd");
		assertTrue(pattern.matches(VLNVTFactory.getComponentIdentifier("acme", "lib", "cpu12", "1.1")));
		assertFalse(pattern.matches(VLNVTFactory.getComponentIdentifier("acme", "lib", "dsp1", "1.1")));
		assertFalse(pattern.matches(VLNVTFactory.getComponentIdentifier("other", "lib", "cpu1", "1.1")));
	}

	@Test
	void readsPrefixedAttributesOfAnElement() throws Exception
	{
		String xml = "<s:busType xmlns:s='urn:s' s:vendor='v' s:library='l' s:name='n' s:version='1.4'/>";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element element = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		// The element's vendor, library, name and version attributes, with the type passed in,
		// give an identifier equal to one built directly.
		VLNVT id = VLNVTFactoryImpl.getVLNVTIdentifier(element, SpiritObjectTypes.BUS_DEFINITION.toString());
		assertEquals(VLNVTFactory.getBusDefinitionIdentifier("v", "l", "n", "1.4"), id);
	}
}
