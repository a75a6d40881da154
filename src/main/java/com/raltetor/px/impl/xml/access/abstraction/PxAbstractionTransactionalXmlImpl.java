/*
 * Reads the transactional part of a logical port: an optional qualifier, any number of onSystem
 * entries, and one onMaster and one onSlave description. Each getter reads its child only when
 * called. onSystem goes through read and returns an array because the element can repeat, while
 * the single children go through readOne.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxAbstractionTransactionalXml;
import com.raltetor.px.xml.access.abstraction.PxTransactionalPortOnSystemXml;
import com.raltetor.px.xml.access.abstraction.PxTransactionalPortXml;
import com.raltetor.px.xml.access.abstraction.PxTransactionalQualifierXml;

import org.w3c.dom.Element;

/**
 * The transactional description of a logical port.
 */
public class PxAbstractionTransactionalXmlImpl extends PxSpiritObjectImpl implements PxAbstractionTransactionalXml {
	/** Reads the given element. */
	public PxAbstractionTransactionalXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxTransactionalQualifierXml getQualifier() {
		return readOne(PxWireQualifierXmlImpl::new, "qualifier");
	}

	/** {@inheritDoc} */
	@Override
	public PxTransactionalPortOnSystemXml[] getOnSystem() {
		// Each onSystem element becomes a PxTransactionalPortXmlImpl, the same reader used for
		// onMaster and onSlave, returned here through the onSystem array type.
		return read(PxTransactionalPortOnSystemXml[]::new, PxTransactionalPortXmlImpl::new, "onSystem");
	}

	/** {@inheritDoc} */
	@Override
	public PxTransactionalPortXml getOnMaster() {
		return readOne(PxTransactionalPortXmlImpl::new, "onMaster");
	}

	/** {@inheritDoc} */
	@Override
	public PxTransactionalPortXml getOnSlave() {
		// onMaster and onSlave share one reader, so both sides come back as the same
		// implementation type and differ only in which child element they read.
		return readOne(PxTransactionalPortXmlImpl::new, "onSlave");
	}
}
