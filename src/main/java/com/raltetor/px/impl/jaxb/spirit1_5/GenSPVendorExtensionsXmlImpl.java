/*
 * Holds the content of a vendorExtensions element as one untyped list. getAny creates the list on
 * first use, and callers add or read entries through that same list, so each entry's type must be
 * checked before casting.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Vendor extensions: bound extension objects, or DOM elements for unknown ones.
 */
@XmlType(name = "", propOrder = { "any" })
public class GenSPVendorExtensionsXmlImpl {

	@XmlAnyElement(lax = true)
	protected List<Object> any;

	/** Returns the live list of extensions. */
	public List<Object> getAny() {
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}
}
