/*
 * Wraps a wire logical port element in typed views. Each getter looks up a SPIRIT child by local
 * name through the base class and wraps it in the matching access object. The DOM is read again on
 * every call. A missing single child gives null and missing repeated children give an empty array.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxAbstractionWireXml;
import com.raltetor.px.xml.access.abstraction.PxWirePortOnSystemXml;
import com.raltetor.px.xml.access.abstraction.PxWirePortXml;
import com.raltetor.px.xml.access.abstraction.PxWireQualifierXml;

import org.w3c.dom.Element;

/**
 * The wire description of a logical port.
 */
public class PxAbstractionWireXmlImpl extends PxSpiritObjectImpl implements PxAbstractionWireXml {
	/** Reads the given element. */
	public PxAbstractionWireXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxWireQualifierXml getQualifier() {
		return readOne(PxWireQualifierXmlImpl::new, "qualifier");
	}

	/** {@inheritDoc} */
	@Override
	public PxWirePortOnSystemXml[] getOnSystem() {
		// Every onSystem child is wrapped by PxWirePortXmlImpl, which implements the on-system
		// interface, and the array keeps document order.
		return read(PxWirePortOnSystemXml[]::new, PxWirePortXmlImpl::new, "onSystem");
	}

	/** {@inheritDoc} */
	@Override
	public PxWirePortXml getOnMaster() {
		return readOne(PxWirePortXmlImpl::new, "onMaster");
	}

	/** {@inheritDoc} */
	@Override
	public PxWirePortXml getOnSlave() {
		return readOne(PxWirePortXmlImpl::new, "onSlave");
	}
}
