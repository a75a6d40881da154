/*
 * Keeps the component instances of a design in one list that getComponentInstance creates empty on
 * first call and returns live. The getter never returns null, and additions made through it are
 * kept.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The component instances of a design.
 */
@XmlType(name = "", propOrder = { "componentInstance" })
public class GenSPComponentInstancesXmlImpl {

	protected List<GenSPComponentInstanceXmlImpl> componentInstance;

	/** Returns the live list of component instances. */
	public List<GenSPComponentInstanceXmlImpl> getComponentInstance() {
		if (componentInstance == null) {
			componentInstance = new ArrayList<GenSPComponentInstanceXmlImpl>();
		}
		return this.componentInstance;
	}
}
