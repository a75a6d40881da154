package com.raltetor.PlatformExpressImpl.configurable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

class ConfigurationValuesTest
{
	private static PxConfigurabilityDescriptor descriptor(String defaultValue)
	{
		return (PxConfigurabilityDescriptor) Proxy.newProxyInstance(ConfigurationValuesTest.class.getClassLoader(),
				new Class<?>[] { PxConfigurabilityDescriptor.class },
				(proxy, method, args) -> method.getName().equals("getDefaultString") ? defaultValue : "width");
	}

	@Test
	void storedValueReplacesTheDefaultUntilReset()
	{
		PxConfigurationElementImpl element = new PxConfigurationElementImpl(null, descriptor("8"));
		assertEquals("8", element.getValue());
		assertFalse(element.isConfigured());

		element.storeValue("16");
		assertEquals("16", element.getValue());
		assertTrue(element.isConfigured());

		element.resetValue();
		assertEquals("8", element.getValue());
		assertFalse(element.isConfigured());
	}

	@Test
	void choiceValueIsTakenByValueOrDisplayTextAndOtherwiseKeptAsGiven()
	{
		PxChoiceXmlImpl choices = new PxChoiceXmlImpl("widths");
		choices.addChoice("8", "byte", null);
		choices.addChoice("16", "half word", "two bytes");
		PxChoiceConfigurationElementImpl element = new PxChoiceConfigurationElementImpl(null, descriptor("8"), choices);

		element.storeValue("half word");
		assertEquals("16", element.getValue());
		element.storeValue("8");
		assertEquals("8", element.getValue());

		element.storeValue("32");
		assertEquals("32", element.getValue());
	}
}
