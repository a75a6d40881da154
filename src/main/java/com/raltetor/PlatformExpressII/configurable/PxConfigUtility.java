/*
 * Reads the configured value of an object's element as text and converts it to int, long, double
 * or boolean. Every typed getter goes through getStringValue, which looks the element up by
 * descriptor and then by the descriptor's id, and falls back to the descriptor's default. Blank
 * text counts as no value and gives 0 or false. Integers go through the engineering-notation
 * conversion, so int, long and boolean read the same text forms.
 */
package com.raltetor.PlatformExpressII.configurable;

import java.util.ArrayList;
import java.util.List;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

/**
 * Typed values of the configurable elements of an object.
 * <p>
 * A value is the one configured on the object for the element's descriptor. Integers are read in
 * engineering notation ({@link StringUtility#convertEngrStringToLong(String)}: {@code 42}, {@code 0x1F},
 * {@code 4K}, {@code 8'hFF}, ...); doubles also in decimal notation ({@code 1.5e3}).
 */
public final class PxConfigUtility {

	private PxConfigUtility() {
	}

	/**
	 * Returns the value configured on an object for a descriptor, the descriptor's own value when the
	 * object has no such element, or null when there is no descriptor.
	 */
	public static String getStringValue(PxConfigurable configurable, PxConfigurabilityDescriptor descriptor) {
		PxConfigurationElement element = findElement(configurable, descriptor);
		// An element that exists wins even when its value is null; with PxConfigurationElementImpl
		// its getValue already falls back to the default. A null configurable with a descriptor
		// still gets the descriptor's default.
		return element != null ? element.getValue() : descriptor == null ? null : descriptor.getDefaultString();
	}

	/**
	 * Resolves a text that is either the identifier of a configurable element of the object or a literal
	 * value: returns the element's value in the first case, the text itself in the second.
	 */
	public static String getStringValue(PxConfigurable configurable, String value) {
		if (configurable == null || value == null) {
			return value;
		}
		// The text is tried as an element identifier first, so a literal that equals an identifier
		// is replaced by that element's value.
		PxConfigurationElement element = configurable.getConfigurationElement(value);
		return element == null ? value : element.getValue();
	}

	/**
	 * Returns the value of an element as an int, 0 when no value is set.
	 *
	 * @throws NumberFormatException if the value is not an integer or does not fit in an int
	 */
	public static int getIntegerValue(PxConfigurable configurable, PxConfigurabilityDescriptor descriptor) {
		String value = getStringValue(configurable, descriptor);
		if (isEmpty(value)) {
			return 0;
		}
		long number = StringUtility.convertEngrStringToLong(value);
		// Checked before the cast, so 0x80000000 (2147483648) throws instead of wrapping to
		// -2147483648.
		if (number < Integer.MIN_VALUE || number > Integer.MAX_VALUE) {
			throw new NumberFormatException("Value out of the range of an int: " + value);
		}
		return (int) number;
	}

	/**
	 * Returns the value of an element as a long, 0 when no value is set.
	 *
	 * @throws NumberFormatException if the value is not an integer
	 */
	public static long getLongValue(PxConfigurable configurable, PxConfigurabilityDescriptor descriptor) {
		String value = getStringValue(configurable, descriptor);
		return isEmpty(value) ? 0L : StringUtility.convertEngrStringToLong(value);
	}

	/**
	 * Returns the value of an element as a double, 0 when no value is set.
	 *
	 * @throws NumberFormatException if the value is not a number
	 */
	public static double getDoubleValue(PxConfigurable configurable, PxConfigurabilityDescriptor descriptor) {
		String value = getStringValue(configurable, descriptor);
		if (isEmpty(value)) {
			return 0.0;
		}
		try {
			// Decimal forms such as 1.5e3 are tried first; forms this parser rejects, such as 0x1F
			// or 4K, fall through to the integer conversion, whose long result widens to double.
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return StringUtility.convertEngrStringToLong(value);
		}
	}

	/**
	 * Returns the value of an element as a boolean: true for {@code true} (any case) and for a non-zero
	 * number, false when no value is set.
	 */
	public static boolean getBooleanValue(PxConfigurable configurable, PxConfigurabilityDescriptor descriptor) {
		String value = getStringValue(configurable, descriptor);
		if (isEmpty(value)) {
			return false;
		}
		value = value.trim();
		// Only the literal words go to Boolean.parseBoolean, which returns false for any other
		// text, so numbers can still be read: 1 or 0x10 gives true and 0 gives false.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			return Boolean.parseBoolean(value);
		}
		try {
			return StringUtility.convertEngrStringToLong(value) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the elements of an object whose values were set by the user, in the object's order.
	 */
	public static PxConfigurationElement[] getConfiguredElements(PxConfigurable configurable) {
		List<PxConfigurationElement> configured = new ArrayList<PxConfigurationElement>();
		// Never returns null: a null object or a null element array gives an empty array, and null
		// entries are skipped.
		if (configurable != null && configurable.getConfigurationElements() != null) {
			for (PxConfigurationElement element : configurable.getConfigurationElements()) {
				if (element != null && element.isConfigured()) {
					configured.add(element);
				}
			}
		}
		return configured.toArray(new PxConfigurationElement[configured.size()]);
	}

	private static PxConfigurationElement findElement(PxConfigurable configurable,
			PxConfigurabilityDescriptor descriptor) {
		if (configurable == null || descriptor == null) {
			return null;
		}
		PxConfigurationElement element = configurable.getConfigurationElement(descriptor);
		// An element the object cannot find by descriptor is still found when it answers to the
		// descriptor's id.
		if (element == null && descriptor.getId() != null) {
			element = configurable.getConfigurationElement(descriptor.getId());
		}
		return element;
	}

	private static boolean isEmpty(String value) {
		// Whitespace-only text counts as no value, so "  " gives 0 or false.
		return value == null || value.trim().isEmpty();
	}
}
