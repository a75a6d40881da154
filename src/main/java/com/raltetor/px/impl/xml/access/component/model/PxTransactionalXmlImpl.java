/*
 * Wraps the transactional child of a port and reads its service, the minimum and maximum
 * connection counts under connection, and the allLogicalInitiativesAllowed flag.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.abstraction.PxServiceTypeXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxServiceTypeXml;
import com.raltetor.px.xml.access.component.model.PxTransactionalXml;

import java.math.BigInteger;
import java.util.Optional;

import org.w3c.dom.Element;

/**
 * The transactional description of a port.
 */
public class PxTransactionalXmlImpl extends PxSpiritObjectImpl implements PxTransactionalXml {
	/** Reads the given element. */
	public PxTransactionalXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxServiceTypeXml getService() {
		return readOne(PxServiceTypeXmlImpl::new, "service");
	}

	/** {@inheritDoc} */
	@Override
	public BigInteger getMaxConnections() {
		// A missing count gives null, not zero. A present text is parsed by the BigInteger
		// constructor, so non-numeric text such as "two" throws NumberFormatException;
		// getMinConnections works the same way.
		return Optional.ofNullable(text("connection", "maxConnections")).map(BigInteger::new).orElse(null);
	}

	/** {@inheritDoc} */
	@Override
	public BigInteger getMinConnections() {
		return Optional.ofNullable(text("connection", "minConnections")).map(BigInteger::new).orElse(null);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAllLogicalInitiativesAllowed() {
		return "true".equals(attribute("allLogicalInitiativesAllowed"));
	}
}
