/*
 * Binds one monitor interconnection: a required name, an optional display name and description,
 * one monitored active interface and a list of monitor interfaces, marshalled in the propOrder
 * sequence. Both interface slots use GenSPHierInterfaceXmlImpl, so the watched side and the
 * watching side are described the same way; they differ only in that the monitored slot holds one
 * value while the monitors form a list.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A connection of monitor interfaces to a monitored active interface.
 */
@XmlType(name = "", propOrder = { "name", "displayName", "description", "monitoredActiveInterface",
		"monitorInterface" })
public class GenSPMonitorInterconnectionXmlImpl {

	@XmlElement(required = true)
	protected String name;
	protected String displayName;
	protected String description;
	@XmlElement(required = true)
	protected GenSPHierInterfaceXmlImpl monitoredActiveInterface;
	@XmlElement(required = true)
	protected List<GenSPHierInterfaceXmlImpl> monitorInterface;

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name of the connection. */
	public void setName(String value) {
		this.name = value;
	}

	/** Returns the display name. */
	public String getDisplayName() {
		return displayName;
	}

	/** Sets the display name. */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/** Returns the description. */
	public String getDescription() {
		return description;
	}

	/** Sets the description. */
	public void setDescription(String value) {
		this.description = value;
	}

	/** Returns the monitored interface. */
	public GenSPHierInterfaceXmlImpl getMonitoredActiveInterface() {
		return monitoredActiveInterface;
	}

	/** Sets the monitored active interface. */
	public void setMonitoredActiveInterface(GenSPHierInterfaceXmlImpl value) {
		this.monitoredActiveInterface = value;
	}

	/** Returns the live list of monitor interfaces. */
	public List<GenSPHierInterfaceXmlImpl> getMonitorInterface() {
		// Monitors are added with getMonitorInterface().add(...) because the class has no setter
		// for this list; the first call allocates an empty list and later calls return that same
		// list.
		if (monitorInterface == null) {
			monitorInterface = new ArrayList<GenSPHierInterfaceXmlImpl>();
		}
		return this.monitorInterface;
	}
}
