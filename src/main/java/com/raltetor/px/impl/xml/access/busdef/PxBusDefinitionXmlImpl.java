/*
 * Wraps a busDefinition element and offers only the element access inherited from the base class.
 */
package com.raltetor.px.impl.xml.access.busdef;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.busdef.PxBusDefinitionXml;

import org.w3c.dom.Element;

/**
 * A bus definition document.
 */
public class PxBusDefinitionXmlImpl extends PxSpiritObjectImpl implements PxBusDefinitionXml {
	/** Reads the given busDefinition element. */
	public PxBusDefinitionXmlImpl(Element element) {
		super(element);
	}
}
