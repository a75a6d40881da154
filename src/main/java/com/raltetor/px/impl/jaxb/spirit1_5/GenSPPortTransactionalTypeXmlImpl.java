/*
 * Binds a transactional port as one required service element, and the service in turn holds one
 * required initiative string. The initiative is stored as plain text, so setInitiative keeps
 * whatever string it receives.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A transactional port: the service it requires or provides.
 */
@XmlType(name = "portTransactionalType", propOrder = { "service" })
public class GenSPPortTransactionalTypeXmlImpl {

	@XmlElement(required = true)
	protected GenSPServiceXmlImpl service;

	/** Sets the service. */
	public void setService(GenSPServiceXmlImpl value) {
		this.service = value;
	}

	/**
	 * The service of a transactional port.
	 */
	@XmlType(name = "", propOrder = { "initiative" })
	public static class GenSPServiceXmlImpl {

		@XmlElement(required = true)
		protected String initiative;

		/** Sets the initiative: requires, provides, both or phantom. */
		public void setInitiative(String value) {
			this.initiative = value;
		}
	}
}
