/*
 * Keeps the bus interfaces of a component in one list that getBusInterface creates empty on first
 * call. The getter never returns null, and callers add interfaces to the list it returns.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The bus interfaces of a component.
 */
@XmlType(name = "", propOrder = { "busInterface" })
public class GenSPBusInterfacesXmlImpl {

	protected List<GenSPBusInterfaceTypeXmlImpl> busInterface;

	/** Returns the live list of bus interfaces. */
	public List<GenSPBusInterfaceTypeXmlImpl> getBusInterface() {
		if (busInterface == null) {
			busInterface = new ArrayList<GenSPBusInterfaceTypeXmlImpl>();
		}
		return this.busInterface;
	}
}
