/*
 * Reads one field of a register: bit offset as a plain int, bit width as a configurable integer,
 * and access as text.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.impl.xml.access.common.PxIntegerConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.component.addressspace.PxRegisterFieldXml;

import org.w3c.dom.Element;

/**
 * A field of a register.
 */
public class PxRegisterFieldXmlImpl extends PxObjectXmlImpl implements PxRegisterFieldXml {
	/** Reads the given element. */
	public PxRegisterFieldXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public int getBitOffset() {
		// intValue yields a primitive int, so the offset has no configurable form, unlike the
		// width below.
		return intValue("bitOffset");
	}

	/** {@inheritDoc} */
	@Override
	public PxIntegerConfigurableElement getBitWidth() {
		// Width comes back wrapped in an integer configurable element rather than as a bare int.
		return configurable(PxIntegerConfigurableElementImpl::new, "bitWidth");
	}

	/** {@inheritDoc} */
	@Override
	public String getAccess() {
		// Access is returned as raw text, in the same way as a register's access.
		return text("access");
	}
}
