/*
 * Checks that a configuration element reports its descriptor's default until a value is stored,
 * and reports the default again after the stored value is reset.
 */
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
		// A dynamic proxy stands in for the descriptor. getDefaultString answers with the given
		// default and every other method answers "width", so the element needs no parsed document.
		return (PxConfigurabilityDescriptor) Proxy.newProxyInstance(ConfigurationValuesTest.class.getClassLoader(),
				new Class<?>[] { PxConfigurabilityDescriptor.class },
				(proxy, method, args) -> method.getName().equals("getDefaultString") ? defaultValue : "width");
	}

	@Test
	void storedValueReplacesTheDefaultUntilReset()
	{
		PxConfigurationElementImpl element = new PxConfigurationElementImpl(null, descriptor("8"));
		assertEquals("8", element.getValue());
		// With nothing stored, the default is returned and the element does not count as
		// configured.
		assertFalse(element.isConfigured());

		element.storeValue("16");
		assertEquals("16", element.getValue());
		assertTrue(element.isConfigured());

		element.resetValue();
		assertEquals("8", element.getValue());
		assertFalse(element.isConfigured());
	}
}
