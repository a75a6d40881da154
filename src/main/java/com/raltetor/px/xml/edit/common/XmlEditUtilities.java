/*
 * Static helpers that copy the vendor, library, name and version of a VLNVT into a generated
 * component or library reference object, so both kinds of schema object get the same four fields
 * from one call.
 */
package com.raltetor.px.xml.edit.common;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPLibraryRefTypeXmlImpl;

/**
 * Helpers that fill the editable schema objects.
 */
public class XmlEditUtilities
{
	/**
	 * Private so that the class, which has only static helpers, is never instantiated.
	 */
	private XmlEditUtilities ()
	{
	}

	/**
	 * Sets the vendor, library, name and version of a component from an identifier.
	 */
	public static void setVLNVT (GenSPComponentTypeXmlImpl component, VLNVT identifier)
	{
		component.setVendor (identifier.getVendor ());
		component.setLibrary (identifier.getLibrary ());
		component.setName (identifier.getName ());
		component.setVersion (identifier.getVersion ());
	}

	/**
	 * Sets the vendor, library, name and version of a library reference from an identifier.
	 */
	public static void setVLNVT (GenSPLibraryRefTypeXmlImpl reference, VLNVT identifier)
	{
		reference.setVendor (identifier.getVendor ());
		reference.setLibrary (identifier.getLibrary ());
		reference.setName (identifier.getName ());
		reference.setVersion (identifier.getVersion ());
	}
}
