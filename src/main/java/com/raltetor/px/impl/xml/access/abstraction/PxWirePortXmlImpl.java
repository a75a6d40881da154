/*
 * Reads one mode of a wire logical port: group, presence, width and direction. Presence reuses the
 * transactional port enum and direction reuses the component wire enum.
 */
package com.raltetor.px.impl.xml.access.abstraction;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.abstraction.PxTransactionalPortXml;
import com.raltetor.px.xml.access.abstraction.PxWirePortOnSystemXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;

import org.w3c.dom.Element;

/**
 * The constraints of a wire logical port in one interface mode (onMaster, onSlave or onSystem element).
 */
public class PxWirePortXmlImpl extends PxSpiritObjectImpl implements PxWirePortOnSystemXml {
	/** Reads the given element. */
	public PxWirePortXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getGroup() {
		return text("group");
	}

	/** {@inheritDoc} */
	@Override
	public PxTransactionalPortXml.Presence getPresence() {
		// Presence is null when absent or unmatched.
		return valueOf(PxTransactionalPortXml.Presence.class, text("presence"));
	}

	/** {@inheritDoc} */
	@Override
	public int getWidth() {
		// Width is parsed as a scaled integer, so "0x10" gives 16. A missing or unparsable width
		// gives 0, and a result outside int range is narrowed by intValue.
		return intValue("width");
	}

	/** {@inheritDoc} */
	@Override
	public PxWireXml.Direction getDirection() {
		// Direction is null when the text matches no constant's toString.
		return valueOf(PxWireXml.Direction.class, text("direction"));
	}
}
