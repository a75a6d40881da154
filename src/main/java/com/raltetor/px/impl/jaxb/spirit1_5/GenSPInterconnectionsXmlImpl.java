/*
 * Groups the interconnections and monitor interconnections of a design in two lists, writing every
 * interconnection before any monitor interconnection, as propOrder sets.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The interconnections and monitor interconnections of a design.
 */
@XmlType(name = "", propOrder = { "interconnection", "monitorInterconnection" })
public class GenSPInterconnectionsXmlImpl {

	protected List<GenSPInterconnectionXmlImpl> interconnection;
	protected List<GenSPMonitorInterconnectionXmlImpl> monitorInterconnection;

	/** Returns the live list of interconnections. */
	public List<GenSPInterconnectionXmlImpl> getInterconnection() {
		// Both getters create their list empty on first call and return it live, so neither getter
		// returns null. A list that is never requested stays null and writes no elements.
		if (interconnection == null) {
			interconnection = new ArrayList<GenSPInterconnectionXmlImpl>();
		}
		return this.interconnection;
	}

	/** Returns the live list of monitor interconnections. */
	public List<GenSPMonitorInterconnectionXmlImpl> getMonitorInterconnection() {
		if (monitorInterconnection == null) {
			monitorInterconnection = new ArrayList<GenSPMonitorInterconnectionXmlImpl>();
		}
		return this.monitorInterconnection;
	}
}
