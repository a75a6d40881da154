/*
 * Builds a transactional logical port by handing its XML and channel to PxLogicalPinImpl, adding
 * no state or behaviour of its own.
 */
package com.raltetor.PlatformExpressImpl.tlm;

import com.raltetor.PlatformExpressImpl.design.PxChannel2;
import com.raltetor.PlatformExpressImpl.design.PxLogicalPinImpl;
import com.raltetor.PlatformExpressImpl.designData.xml.tlm.TLMLogicalPortXml;

/**
 * A transactional (TLM) logical port of a channel or abstraction definition. Transactional ports
 * have no wire qualifiers, so the name, driver and methodology read by {@link PxLogicalPinImpl}
 * describe them completely.
 */
public class TLMLogicalPortImpl extends PxLogicalPinImpl {

	/**
	 * @param portXml the logical port description
	 * @param channel the channel the port belongs to, or null for an abstraction definition
	 */
	public TLMLogicalPortImpl(TLMLogicalPortXml portXml, PxChannel2 channel) {
		super(portXml, channel);
	}
}
