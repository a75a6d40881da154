/*
 * Binds an element that names one bus interface of one component instance through two required
 * attributes in the SPIRIT 1.5 namespace, componentRef and busRef. The package uses field access,
 * so JAXB fills and reads the two fields directly, and the getters and setters only pass values
 * through.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A bus interface of a component instance, named by instance and interface.
 */
@XmlType(name = "interface")
public class GenSPInterfaceXmlImpl {

	@XmlAttribute(name = "componentRef", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
	protected String componentRef;
	@XmlAttribute(name = "busRef", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
	protected String busRef;

	/** Returns the instance name of the component. */
	public String getComponentRef() {
		return componentRef;
	}

	/** Sets the instance name of the component. */
	public void setComponentRef(String value) {
		this.componentRef = value;
	}

	/** Returns the name of the bus interface. */
	public String getBusRef() {
		return busRef;
	}

	/** Sets the name of the bus interface. */
	public void setBusRef(String value) {
		this.busRef = value;
	}
}
