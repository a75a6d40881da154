package com.raltetor.PlatformExpressImpl.designData.xml.tlm;

import com.raltetor.PlatformExpressImpl.designData.xml.PxAbstractPortXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxTransactionalXml;

/**
 * A transactional (TLM) port of a component.
 */
public class TLMPortXml extends PxAbstractPortXml {

	private final PxTransactionalXml transactional;

	/**
	 * Wraps the given port, whose style is transactional.
	 */
	public TLMPortXml(PxPortXml port) {
		super(port);
		transactional = port == null ? null : (PxTransactionalXml) port.getPortStyle();
	}

	/**
	 * Returns the transactional description of the port, or null.
	 */
	public PxTransactionalXml getTransactional() {
		return transactional;
	}
}
