/*
 * Tests the typed readers of PxConfigUtility against Values, a map-backed PxConfigurable, and
 * proxy descriptors that answer only getId. Values are parsed as double, boolean, int, long or
 * string. Missing elements and null owners give null, and getConfiguredElements keeps only
 * elements whose isConfigured is true.
 */
package com.raltetor.PlatformExpressII.configurable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.px.xml.access.common.PxChoiceXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

class PxConfigUtilityTest
{
	/** An object whose elements are found by identifier; descriptors are looked up by their identifier. */
	private static final class Values implements PxConfigurable
	{
		/**
		 * A LinkedHashMap keeps insertion order, so getConfigurationElements lists the elements in
		 * the order they were set.
		 */
		final Map<String, PxConfigurationElement> elements = new LinkedHashMap<String, PxConfigurationElement>();

		Values set(String id, String value, boolean configured)
		{
			// Captured because this inside the anonymous element would name the element, not the
			// Values that getOwner must return.
			final Values owner = this;
			elements.put(id, new PxConfigurationElement() {
				public String getValue() { return value; }
				public boolean isConfigured() { return configured; }
				public PxChoiceXml getChoices() { return null; }
				public PxConfigurabilityDescriptor getStaticData() { return descriptor(id); }
				public PxConfigurable getOwner() { return owner; }
			});
			return this;
		}

		public List<PxConfigurationElement> getConfigurationElements() { return new ArrayList<PxConfigurationElement>(elements.values()); }
		public PxConfigurationElement getConfigurationElement(String id) { return elements.get(id); }
		/**
		 * Always null, so descriptor lookups succeed only if the utility resolves them through
		 * getId and the id overload.
		 */
		public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor descriptor) { return null; }
		public Map<String, PxConfigurabilityDescriptor> getConfigIDMap() { return null; }
		public PxConfigEditingContext getConfigEditor() { return null; }
	}

	private static PxConfigurabilityDescriptor descriptor(String id)
	{
		// Every method but getId returns null, so the descriptor carries nothing but its
		// identifier.
		return (PxConfigurabilityDescriptor) Proxy.newProxyInstance(PxConfigUtilityTest.class.getClassLoader(),
				new Class<?>[] { PxConfigurabilityDescriptor.class },
				(proxy, method, args) -> method.getName().equals("getId") ? id : null);
	}

	@Test
	void readsTypedValuesOfElements()
	{
		Values values = new Values().set("width", "0x20", true).set("rate", "1.5e3", false)
				.set("enabled", "TRUE", false).set("off", "0", false).set("empty", "", false);
		// Doubles accept exponent and hexadecimal notation: 1.5e3 gives 1500.0 and 0x20 gives
		// 32.0.
		assertEquals(1500.0, PxConfigUtility.getDoubleValue(values, descriptor("rate")));
		assertEquals(32.0, PxConfigUtility.getDoubleValue(values, descriptor("width")));
		// Booleans ignore case, 0 reads as false, and an empty value reads as the integer 0.
		assertTrue(PxConfigUtility.getBooleanValue(values, descriptor("enabled")));
		assertFalse(PxConfigUtility.getBooleanValue(values, descriptor("off")));
		assertEquals(0, PxConfigUtility.getIntegerValue(values, descriptor("empty")));
		// An unknown identifier and a null owner both give null rather than an exception.
		assertNull(PxConfigUtility.getStringValue(values, descriptor("unknown")));
		assertNull(PxConfigUtility.getStringValue(null, descriptor("width")));
	}

	@Test
	void rejectsValuesThatAreNoIntegers()
	{
		Values values = new Values().set("name", "abc", false).set("huge", "0x100000000", false);
		assertThrows(NumberFormatException.class, () -> PxConfigUtility.getIntegerValue(values, descriptor("name")));
		// 0x100000000 is 2^32, beyond the int range, so getIntegerValue throws while getLongValue
		// returns it.
		assertThrows(NumberFormatException.class, () -> PxConfigUtility.getIntegerValue(values, descriptor("huge")));
		assertEquals(0x100000000L, PxConfigUtility.getLongValue(values, descriptor("huge")));
	}

	@Test
	void resolvesIdentifiersAndListsConfiguredElements()
	{
		Values values = new Values().set("cmd", "gcc", true).set("flags", "-O2", false);
		assertEquals("gcc", PxConfigUtility.getStringValue(values, "cmd"));
		// The string overload returns the identifier itself when no element has it, whether the
		// owner is present or null.
		assertEquals("make", PxConfigUtility.getStringValue(values, "make"));
		assertEquals("make", PxConfigUtility.getStringValue(null, "make"));
		PxConfigurationElement[] configured = PxConfigUtility.getConfiguredElements(values);
		// Only cmd is configured, so it is the single element returned.
		assertArrayEquals(new PxConfigurationElement[] { values.elements.get("cmd") }, configured);
	}
}
