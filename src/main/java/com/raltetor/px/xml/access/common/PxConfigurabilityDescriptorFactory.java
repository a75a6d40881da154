/*
 * Builds configurable-value access objects from a DOM element or an XmlElementNS. Both public
 * entry points reduce their input to three things: a source object, an attribute lookup and the
 * value text. The private method then reads format and rangeType through that lookup and picks the
 * implementation class.
 */
package com.raltetor.px.xml.access.common;

import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.px.impl.xml.access.common.PxBoolConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxConfigurabilityDescriptorImpl;
import com.raltetor.px.impl.xml.access.common.PxDoubleConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxIntegerConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxLongConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;

import java.util.List;
import java.util.function.UnaryOperator;

import org.w3c.dom.Element;

/**
 * Reads configurable values from elements, typed by their format: bool, float, long (int or long by range type)
 * or text.
 */
public final class PxConfigurabilityDescriptorFactory {
	private PxConfigurabilityDescriptorFactory() {
	}

	/**
	 * Returns the configurable value of a DOM element: the value of its SPIRIT value child when it has one (a
	 * parameter), else the element's own text, with the SPIRIT configurability attributes of that element.
	 */
	public static PxConfigurabilityDescriptor newConfigDescriptor(Element element) {
		// A SPIRIT value child marks a parameter; only the first such child is used.
		List<Element> values = PxSpiritObjectImpl.children(element, "value");
		Element source = values.isEmpty() ? element : values.get(0);
		// Attributes come from the same element as the text, so for a parameter they are read from
		// its value child.
		return newConfigDescriptor(source, name -> PxSpiritObjectImpl.attribute(source, name),
				PxSpiritObjectImpl.text(source));
	}

	/** Returns the configurable value of an element whose configurability attributes are in the given namespace. */
	public static PxConfigurabilityDescriptor newConfigDescriptor(XmlElementNS element, String namespace) {
		// The text is trimmed, and a missing value stays null.
		String value = element.getValue();
		return newConfigDescriptor(element, name -> element.getAttribute(name, namespace),
				value == null ? null : value.trim());
	}

	private static PxConfigurabilityDescriptor newConfigDescriptor(Object source, UnaryOperator<String> attributes,
			String value) {
		PxConfigurabilityDescriptor.Format format = PxSpiritObjectImpl.valueOf(PxConfigurabilityDescriptor.Format.class,
				attributes.apply("format"));
		PxConfigurabilityDescriptor.RangeType range = PxSpiritObjectImpl.valueOf(PxConfigurabilityDescriptor.RangeType.class,
				attributes.apply("rangeType"));
		// Bool and float map straight to their types. Any other format that is not long, or no
		// format at all, gives the plain descriptor.
		if (format == PxConfigurabilityDescriptor.Format.BOOL)
			return new PxBoolConfigurableElementImpl(source, attributes, value);
		if (format == PxConfigurabilityDescriptor.Format.FLOAT)
			return new PxDoubleConfigurableElementImpl(source, attributes, value);
		if (format != PxConfigurabilityDescriptor.Format.LONG)
			return new PxConfigurabilityDescriptorImpl(source, attributes, value);
		// Under long format, int or unsigned int gives an integer element. Any other range type,
		// or none, gives a long element; for example, rangeType unsigned long does.
		if (range == PxConfigurabilityDescriptor.RangeType.INT || range == PxConfigurabilityDescriptor.RangeType.UNSIGNED_INT)
			return new PxIntegerConfigurableElementImpl(source, attributes, value);
		return new PxLongConfigurableElementImpl(source, attributes, value);
	}
}
