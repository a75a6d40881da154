/*
 * JAXB binding that keeps arbitrary child elements of persistentData as they are, without mapping
 * them to classes.
 */
package com.raltetor.px.impl.jaxb.ip4_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Persistent data of a design or a component instance: DOM elements kept as they are.
 */
@XmlRootElement(name = "persistentData")
@XmlType(name = "persistentDataType", propOrder = { "any" })
public class GenIPPersistentDataTypeXmlImpl {

	// Without lax, JAXB keeps every child as a DOM Element.
	@XmlAnyElement
	protected List<Object> any;

	/** Returns the live list of data elements. */
	public List<Object> getAny() {
		// Created on first read, so the getter never returns null.
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}
}
