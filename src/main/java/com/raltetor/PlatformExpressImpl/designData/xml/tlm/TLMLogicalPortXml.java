/*
 * Marks a logical port of an abstraction definition as transactional, while the inherited code
 * does all reading of the port element.
 */
package com.raltetor.PlatformExpressImpl.designData.xml.tlm;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.PxLogicalPinXml;

/**
 * A transactional (TLM) logical port of an abstraction definition. Its name, driver and
 * methodology are read by {@link PxLogicalPinXml}; the type tells TLM ports from RTL ports.
 */
public class TLMLogicalPortXml extends PxLogicalPinXml {

	/**
	 * Wraps the given logical port element, which has a transactional child.
	 */
	public TLMLogicalPortXml(PxElement element) {
		// The same element goes to the parent unchanged, so nothing is read here.
		super(element);
	}
}
