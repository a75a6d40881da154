/*
 * Tests the descriptors that PxConfigurabilityDescriptorFactory builds from an element's spirit
 * attributes. The format attribute picks a typed subclass, and range and order attributes are read
 * as numbers. Equality depends on the element's id or, when there is none, on the element itself.
 * The parse helper adds the spirit namespace declaration to each e tag, so the tests can write
 * bare prefixed attributes.
 */
package com.raltetor.px.impl.xml.access.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.px.xml.access.common.PxBoolConfigurableElement;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.common.PxLongConfigurableElement;

import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class PxConfigurabilityDescriptorTest {
	private static Element parse(String xml) throws Exception {
		return PxSpiritObjectImpl.newDocumentBuilder().parse(new InputSource(new StringReader(
				xml.replace("<e", "<e xmlns:spirit=\"" + PxSpiritObjectImpl.SPIRIT_NS + "\"")))).getDocumentElement();
	}

	@Test
	void descriptorReadsSpiritAttributesAndIsTypedByFormat() throws Exception {
		// Format long with rangeType int yields the integer subclass. The value text is trimmed
		// and read as hex, so 0x20 gives 32 and the maximum 0x40 gives 64. Order is read as a
		// float, and configGroups is split on spaces, keeping its order.
		PxConfigurabilityDescriptor value = PxConfigurabilityDescriptorFactory.newConfigDescriptor(parse(
				"<e spirit:id='w' spirit:resolve='user' spirit:format='long' spirit:rangeType='int' spirit:minimum='1'"
						+ " spirit:maximum='0x40' spirit:order='2.5' spirit:configGroups='a b'> 0x20 </e>"));
		assertInstanceOf(PxIntegerConfigurableElement.class, value);
		assertEquals(32, ((PxIntegerConfigurableElement) value).getIntValue());
		assertEquals("w", value.getId());
		assertEquals(PxConfigurabilityDescriptor.Resolve.USER, value.getResolve());
		assertEquals("long", value.getFormat().toString());
		assertEquals(64L, value.getMaximum());
		assertEquals(2.5f, value.getOrder());
		assertEquals(new LinkedHashSet<String>(Arrays.asList("a", "b")), value.getConfigGroups());
		// With no dependency attribute, getDependency returns null.
		assertNull(value.getDependency());

		// Without a rangeType, format long gives the long subclass and format bool gives the
		// boolean one.
		assertInstanceOf(PxLongConfigurableElement.class,
				PxConfigurabilityDescriptorFactory.newConfigDescriptor(parse("<e spirit:format='long'>5</e>")));
		assertInstanceOf(PxBoolConfigurableElement.class,
				PxConfigurabilityDescriptorFactory.newConfigDescriptor(parse("<e spirit:format='bool'>true</e>")));
	}

	@Test
	void descriptorsOfOneIdAreOneKeyWhicheverReadingOfTheDocumentTheyComeFrom() throws Exception {
		String xml = "<e spirit:id='w' spirit:resolve='user'>8</e>";
		// One descriptor comes from a DOM reference with the namespace given explicitly, and the
		// other from a separate parse. Because they share id w they are equal and hash alike, so
		// either one finds the other in a map.
		PxConfigurabilityDescriptor mapKey = PxConfigurabilityDescriptorFactory.newConfigDescriptor(
				XmlFactory.newDomReferenceNS(parse(xml)), PxSpiritObjectImpl.SPIRIT_NS);
		PxConfigurabilityDescriptor lookedUp = PxConfigurabilityDescriptorFactory.newConfigDescriptor(parse(xml));
		assertEquals(mapKey, lookedUp);
		assertEquals(mapKey.hashCode(), lookedUp.hashCode());
		// Without an id, descriptors of the same element are equal, but those from two parses of
		// identical text are not.
		Element anonymous = parse("<e>8</e>");
		assertEquals(PxConfigurabilityDescriptorFactory.newConfigDescriptor(anonymous),
				PxConfigurabilityDescriptorFactory.newConfigDescriptor(anonymous));
		assertNotEquals(PxConfigurabilityDescriptorFactory.newConfigDescriptor(parse("<e>8</e>")),
				PxConfigurabilityDescriptorFactory.newConfigDescriptor(anonymous));
	}

	@Test
	void parameterDescriptorIsItsValueChild() throws Exception {
		// For an element with name and value children, the descriptor is read from the
		// spirit:value child. That child supplies the default text and the id and resolve values.
		PxConfigurabilityDescriptor value = PxConfigurabilityDescriptorFactory.newConfigDescriptor(parse(
				"<e><spirit:name>depth</spirit:name><spirit:value spirit:id='d' spirit:resolve='generated'>8</spirit:value></e>"));
		assertEquals("8", value.getDefaultString());
		assertEquals("d", value.getId());
		assertEquals("generated", value.getResolve().toString());
	}
}
