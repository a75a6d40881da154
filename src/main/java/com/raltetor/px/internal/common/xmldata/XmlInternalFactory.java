/*
 * Rebuilds an element tree through an XmlElementFactory by walking the source depth-first: each
 * element is created with its attributes under the copy of its parent, then given its text, then
 * its children are copied under it. Elements that are XmlElementNS keep namespace, prefix and
 * attribute namespaces; others are copied with null namespace and prefix. The public copy methods
 * turn the checked XmlException into an unchecked one.
 */
package com.raltetor.px.internal.common.xmldata;

import com.raltetor.PlatformExpress.common.xmldata.XmlElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlException;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;

/**
 * Copies element trees into the implementation of an element factory.
 */
public class XmlInternalFactory
{
	private XmlInternalFactory ()
	{
	}

	/**
	 * Copies an element tree through a factory and returns the new root.
	 */
	public static XmlElement copy (XmlElement source, XmlElementFactory factory)
	{
		return copy (source, null, factory);
	}

	/**
	 * Copies an element tree through a factory as a child of parent (as a root when parent is null) and
	 * returns the copy; an element without namespace view is copied without namespaces.
	 */
	public static XmlElement copy (XmlElement source, XmlElement parent, XmlElementFactory factory)
	{
		try
		{
			return copyTree (source, parent, factory);
		}
		catch (XmlException exception)
		{
			// Rethrown unchecked with the same message and the original as cause, so callers need
			// not declare XmlException.
			throw new IllegalStateException (exception.getMessage (), exception);
		}
	}

	private static XmlElement copyTree (XmlElement source, XmlElement parent, XmlElementFactory factory) throws XmlException
	{
		XmlElement copy;
		XmlElement [] children;

		if (source instanceof XmlElementNS)
		{
			XmlElementNS element = (XmlElementNS) source;
			XmlQName [] names = element.getAttributeQNames ();
			AttributeData [] attributes = new AttributeData [names.length];

			for (int i = 0; i < names.length; i++)
			{
				// Each value is read by local name and namespace, so attributes with the same
				// local name in different namespaces stay apart.
				attributes [i] = new Attribute (names [i].getLocalName (), names [i].getNamespaceURL (), names [i].getPrefix (),
				                                element.getAttribute (names [i].getLocalName (), names [i].getNamespaceURL ()));
			}

			copy = factory.newElement (parent, element.getNamespaceURL (), element.getName (), element.getPrefix (), attributes);
			children = element.getChildElementsNS ();
		}
		else
		{
			String [] names = source.getAttributeNames ();
			AttributeData [] attributes = new AttributeData [names.length];

			// Without a namespace view only plain names are known, so namespace and prefix are
			// null.
			for (int i = 0; i < names.length; i++)
				attributes [i] = new Attribute (names [i], null, null, source.getAttribute (names [i]));

			copy = factory.newElement (parent, null, source.getName (), null, attributes);
			children = source.getChildElements ();
		}

		String value = source.getValue ();

		// Whitespace-only text, such as indentation between child elements, is not copied; any
		// other text is passed whole, untrimmed.
		if ((value != null) && !value.trim ().isEmpty ())
			factory.setText (copy, value);

		// Recursion goes one call deeper per tree level.
		for (XmlElement child : children)
			copyTree (child, copy, factory);

		return copy;
	}

	/**
	 * An attribute handed to the factory.
	 */
	private static final class Attribute implements AttributeData
	{
		private final String localName;
		private final String nsUri;
		private final String prefix;
		private final String value;

		Attribute (String localName, String nsUri, String prefix, String value)
		{
			this.localName = localName;
			this.nsUri = nsUri;
			this.prefix = prefix;
			this.value = value;
		}

		@Override
		public String getLocalName ()
		{
			return localName;
		}

		@Override
		public String getNsUri ()
		{
			return nsUri;
		}

		@Override
		public String getPrefix ()
		{
			return prefix;
		}

		@Override
		public String getValue ()
		{
			return value;
		}
	}
}
