/*
 * Turns an element's text and configurability attributes into an immutable value. Attributes are
 * read once in the constructor through a caller-supplied lookup by local name, and enums and
 * numbers are parsed at that point. Subclasses only add typed accessors on top of longValue.
 * Equality is keyed by id, so values from separate readings of one document can be matched.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * A configurable value read from an element: its text and its configurability attributes (id, resolve, format,
 * minimum, maximum, order, rangeType, dependency, choiceRef, configGroups).
 */
public class PxConfigurabilityDescriptorImpl implements PxConfigurabilityDescriptor {
	/** Creates a configurable value of some type from its source element, its attributes and its text. */
	public interface Reader<T> {
		/** Returns the value read from the source, whose attributes are looked up by local name. */
		T read(Object source, UnaryOperator<String> attributes, String value);
	}

	/**
	 * The source is used only for equals and hashCode when the value has no id.
	 */
	private final Object source;
	private final String value;
	private final String id;
	private final Resolve resolve;
	private final Format format;
	private final RangeType rangeType;
	private final Number minimum;
	private final Number maximum;
	private final Float order;
	private final String dependency;
	private final String choiceRef;
	/**
	 * Holds the configGroups in first-seen order; it is never null and cannot be modified.
	 */
	private final Set<String> configGroups;

	/** Reads the value of a source element, whose attributes are looked up by local name. */
	public PxConfigurabilityDescriptorImpl(Object source, UnaryOperator<String> attributes, String value) {
		this.source = source;
		this.value = value;
		id = attributes.apply("id");
		// Each enum attribute is null when it is absent or its trimmed text matches no constant.
		resolve = PxSpiritObjectImpl.valueOf(Resolve.class, attributes.apply("resolve"));
		format = PxSpiritObjectImpl.valueOf(Format.class, attributes.apply("format"));
		rangeType = PxSpiritObjectImpl.valueOf(RangeType.class, attributes.apply("rangeType"));
		// A minimum or maximum is a Long when it parses as a scaled integer, otherwise a Double,
		// otherwise null. For example, "0x10" gives Long 16, "2.5e3" gives Double 2500.0 and "abc"
		// gives null.
		minimum = toNumber(attributes.apply("minimum"));
		maximum = toNumber(attributes.apply("maximum"));
		String orderText = attributes.apply("order");
		// An order text that Float.valueOf cannot parse throws NumberFormatException, which is not
		// caught here and leaves the constructor.
		order = orderText == null ? null : Float.valueOf(orderText.trim());
		dependency = attributes.apply("dependency");
		choiceRef = attributes.apply("choiceRef");
		String groups = attributes.apply("configGroups");
		// The groups are split on runs of whitespace, and the set drops repeats but keeps the
		// first order. For example, " a b a " gives [a, b], and blank text gives the shared empty
		// set.
		configGroups = groups == null || groups.trim().isEmpty() ? Collections.<String>emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList(groups.trim().split("\\s+"))));
	}

	/**
	 * Returns the value of an IP-XACT scaled integer in engineering notation (decimal, or hexadecimal after 0x or #,
	 * optionally followed by K, M, G or T), or null when the text is not one.
	 */
	public static Long toLong(String text) {
		// A NumberFormatException from the converter becomes null, so callers can check for null
		// instead of catching.
		try {
			return text == null ? null : StringUtility.convertEngrStringToLong(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Number toNumber(String text) {
		Long number = toLong(text);
		// A parsed long is returned as is, and null text stops here with null before any double
		// parse is tried.
		if (number != null || text == null)
			return number;
		try {
			// This is the fallback for decimals and exponents that the scaled integer converter
			// rejects.
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Returns the default value as a long, or 0 when it is not a number. */
	protected long longValue() {
		// A missing default and a non-integer default both give 0, the same as a literal "0".
		Long number = toLong(value);
		return number == null ? 0 : number.longValue();
	}

	/** {@inheritDoc} */
	@Override
	public String getId() {
		return id;
	}

	/** {@inheritDoc} */
	@Override
	public Resolve getResolve() {
		return resolve;
	}

	/** {@inheritDoc} */
	@Override
	public Format getFormat() {
		return format;
	}

	/** {@inheritDoc} */
	@Override
	public RangeType getRangeType() {
		return rangeType;
	}

	/** {@inheritDoc} */
	@Override
	public Number getMinimum() {
		return minimum;
	}

	/** {@inheritDoc} */
	@Override
	public Number getMaximum() {
		return maximum;
	}

	/** {@inheritDoc} */
	@Override
	public Float getOrder() {
		return order;
	}

	/** {@inheritDoc} */
	@Override
	public String getDependency() {
		return dependency;
	}

	/** {@inheritDoc} */
	@Override
	public String getChoiceRef() {
		return choiceRef;
	}

	/** {@inheritDoc} */
	@Override
	public Set<String> getConfigGroups() {
		return configGroups;
	}

	/** {@inheritDoc} */
	@Override
	public String getDefaultString() {
		return value;
	}

	/**
	 * Values with the same id are equal, whichever reading of the document they come from (a configuration map
	 * is keyed by those of one reading and looked up with those of another); values without id are equal when
	 * read from the same element.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PxConfigurabilityDescriptorImpl))
			return false;
		PxConfigurabilityDescriptorImpl that = (PxConfigurabilityDescriptorImpl) other;
		// With an id, only the ids are compared and the sources are ignored. Without an id, both
		// values must lack an id and share an equal source.
		return id != null ? id.equals(that.id) : that.id == null && source.equals(that.source);
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Follows the same split as equals, so equal values always share a hash.
		return id != null ? id.hashCode() : source.hashCode();
	}

	/** Returns the id and the default value. */
	@Override
	public String toString() {
		// An id "w" with value "8" gives "w=8"; without an id it gives "8", and a null value
		// prints as "null".
		return (id == null ? "" : id + "=") + value;
	}
}
