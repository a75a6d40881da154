/*
 * Binds a component port as a required name followed by a wire or a transactional description, in
 * that order. setWire and setTransactional write separate fields and neither clears the other, so
 * the port's style is whichever one the caller sets.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A port of a component: a wire port or a transactional port.
 */
@XmlType(name = "portType", propOrder = { "name", "wire", "transactional" })
public class GenSPPortTypeXmlImpl {

	@XmlElement(required = true)
	protected String name;
	protected GenSPPortWireTypeXmlImpl wire;
	protected GenSPPortTransactionalTypeXmlImpl transactional;

	/** Sets the name of the port. */
	public void setName(String value) {
		this.name = value;
	}

	/** Makes the port a wire port. */
	public void setWire(GenSPPortWireTypeXmlImpl value) {
		this.wire = value;
	}

	/** Makes the port a transactional port. */
	public void setTransactional(GenSPPortTransactionalTypeXmlImpl value) {
		this.transactional = value;
	}
}
