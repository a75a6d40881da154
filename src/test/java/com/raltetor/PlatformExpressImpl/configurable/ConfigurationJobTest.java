/*
 * Parses a small parameters document into configuration descriptors and checks which of them
 * ConfigurationMap turns into editable elements. The descriptors go into a list in document order
 * and into a map keyed by id. Together with one choice list, these form the map. The test then
 * stores a new value and copies the map both ways, to see whether the stored value carries over.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxChoiceXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class ConfigurationJobTest
{
	/**
	 * The three values cover the resolve kinds user, generated and dependent. Only width names a
	 * choice list, by the id widths, which must match the choice list created below.
	 */
	private static final String PARAMETERS = "<s:parameters xmlns:s='" + PxSpiritObjectImpl.SPIRIT_NS + "'>"
			+ "<s:value s:id='width' s:resolve='user' s:choiceRef='widths'>8</s:value>"
			+ "<s:value s:id='name' s:resolve='generated'>uart</s:value>"
			+ "<s:value s:id='depth' s:resolve='dependent'>4</s:value></s:parameters>";

	@Test
	void userAndGeneratedValuesAreConfigurableAndACopyKeepsTheConfiguredOnes() throws Exception
	{
		Element root = PxSpiritObjectImpl.newDocumentBuilder().parse(new InputSource(new StringReader(PARAMETERS)))
				.getDocumentElement();
		List<PxConfigurabilityDescriptor> descriptors = new ArrayList<PxConfigurabilityDescriptor>();
		Map<String, PxConfigurabilityDescriptor> ids = new HashMap<String, PxConfigurabilityDescriptor>();
		// Each value element becomes one descriptor, kept both in document order and under its id
		// attribute.
		for (Element value : PxSpiritObjectImpl.children(root, "value")) {
			PxConfigurabilityDescriptor descriptor = PxConfigurabilityDescriptorFactory.newConfigDescriptor(value);
			descriptors.add(descriptor);
			ids.put(descriptor.getId(), descriptor);
		}
		PxChoiceXmlImpl widths = new PxChoiceXmlImpl("widths");
		widths.addChoice("8", "byte", null);
		widths.addChoice("16", "half word", null);
		// The last constructor argument is null here; the choice array is what links width to its
		// choices.
		ConfigurationMap map = new ConfigurationMap(descriptors, ids, new PxChoiceXml[] { widths }, null);

		// Width and name are expected to get elements; depth, whose resolve is dependent, is not.
		assertEquals(2, map.getConfigurationElements().size());
		assertNull(map.getConfigurationElement("depth"));
		// Because width names a choice list, it is expected to become a choice element rather than
		// a plain one.
		assertInstanceOf(PxChoiceConfigurationElementImpl.class, map.getConfigurationElement("width"));
		((PxEditConfigurationElement) map.getConfigurationElement("width")).storeValue("16");

		// The boolean of the copy constructor decides whether configured values are kept: true
		// gives the stored 16, and false falls back to the document default 8.
		assertEquals("16", new ConfigurationMap(map, null, true).getConfigurationElement("width").getValue());
		assertEquals("8", new ConfigurationMap(map, null, false).getConfigurationElement("width").getValue());
	}
}
