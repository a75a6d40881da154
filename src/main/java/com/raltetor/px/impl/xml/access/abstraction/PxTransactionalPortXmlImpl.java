/*
 * Reads one mode of a transactional logical port. It exposes the group and presence texts and the
 * service child, all found among direct SPIRIT children.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxServiceTypeXml;
import com.raltetor.px.xml.access.abstraction.PxTransactionalPortOnSystemXml;

import org.w3c.dom.Element;

/**
 * The constraints of a transactional logical port in one interface mode (onMaster, onSlave or onSystem element).
 */
public class PxTransactionalPortXmlImpl extends PxSpiritObjectImpl implements PxTransactionalPortOnSystemXml {
	/** Reads the given element. */
	public PxTransactionalPortXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getGroup() {
		return text("group");
	}

	/** {@inheritDoc} */
	@Override
	public Presence getPresence() {
		// Returns null when presence is absent or matches no constant, so callers must handle a
		// missing presence themselves.
		return valueOf(Presence.class, text("presence"));
	}

	/** {@inheritDoc} */
	@Override
	public PxServiceTypeXml getService() {
		// The service is wrapped in PxServiceTypeXmlImpl, whose type names include nested type
		// definitions.
		return readOne(PxServiceTypeXmlImpl::new, "service");
	}
}
