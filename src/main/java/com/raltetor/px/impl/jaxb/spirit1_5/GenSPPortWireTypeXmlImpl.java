/*
 * Binds the wire description of a port as a required direction, optional vector bounds and an
 * optional driver, marshalled in that order. Leaving vector null gives a port with no bounds;
 * otherwise setVector takes a GenSPVectorXmlImpl carrying left and right bounds.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A wire port: its direction, its bounds and its driver.
 */
@XmlType(name = "portWireType", propOrder = { "direction", "vector", "driver" })
public class GenSPPortWireTypeXmlImpl {

	@XmlElement(required = true)
	protected GenSPComponentPortDirectionTypeXmlImpl direction;
	protected GenSPVectorXmlImpl vector;
	protected GenSPDriverTypeXmlImpl driver;

	/** Sets the direction. */
	public void setDirection(GenSPComponentPortDirectionTypeXmlImpl value) {
		this.direction = value;
	}

	/** Sets the bounds of a vector port. */
	public void setVector(GenSPVectorXmlImpl value) {
		this.vector = value;
	}

	/** Sets the driver. */
	public void setDriver(GenSPDriverTypeXmlImpl value) {
		this.driver = value;
	}
}
