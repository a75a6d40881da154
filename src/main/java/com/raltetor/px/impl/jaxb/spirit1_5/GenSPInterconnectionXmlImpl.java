/*
 * Models one interconnection of a design: a required name, an optional display name and
 * description, and a required list of active interfaces, each naming a bus interface of a
 * component instance. They are written in propOrder order.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A connection between two bus interfaces of component instances.
 */
@XmlType(name = "", propOrder = { "name", "displayName", "description", "activeInterface" })
public class GenSPInterconnectionXmlImpl {

	@XmlElement(required = true)
	protected String name;
	protected String displayName;
	protected String description;
	// The list starts null and has no setter; getActiveInterface creates it, and the number of
	// entries is whatever callers add.
	@XmlElement(required = true)
	protected List<GenSPInterfaceXmlImpl> activeInterface;

	/** Returns the name of the interconnection. */
	public String getName() {
		return name;
	}

	/** Sets the name of the interconnection. */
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

	/** Returns the live list of the two connected interfaces. */
	public List<GenSPInterfaceXmlImpl> getActiveInterface() {
		if (activeInterface == null) {
			activeInterface = new ArrayList<GenSPInterfaceXmlImpl>();
		}
		return this.activeInterface;
	}
}
