/*
 * Marks a component port as transactional, reusing the inherited reading of the wrapped port
 * model.
 */
package com.raltetor.PlatformExpressImpl.designData.xml.tlm;

import com.raltetor.PlatformExpressImpl.designData.xml.PxAbstractPortXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;

/**
 * A transactional (TLM) port of a component. Its name, description and methodology are read by
 * {@link PxAbstractPortXml}; the type tells TLM ports from RTL ports.
 */
public class TLMPortXml extends PxAbstractPortXml {

	/**
	 * Wraps the given port, whose style is transactional.
	 */
	public TLMPortXml(PxPortXml port) {
		// The port model is passed unchanged to the parent, which does all reading.
		super(port);
	}
}
