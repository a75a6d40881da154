/*
 * Reads a register element of an address block. Offset and access come as text, size as a long
 * configurable value, and the reset value as a descriptor under reset. Fields come from field
 * children, each read by PxRegisterFieldXmlImpl.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.impl.xml.access.common.PxLongConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxLongConfigurableElement;
import com.raltetor.px.xml.access.component.addressspace.PxRegisterFieldXml;
import com.raltetor.px.xml.access.component.addressspace.PxRegisterXml;

import org.w3c.dom.Element;

/**
 * A register of an address block.
 */
public class PxRegisterXmlImpl extends PxObjectXmlImpl implements PxRegisterXml {
	/** Reads the given element. */
	public PxRegisterXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getAddressOffset() {
		// The offset is returned as its raw text, not parsed, so a value written as 0x10 comes
		// back as the string 0x10 and the caller must convert it.
		return text("addressOffset");
	}

	/** {@inheritDoc} */
	@Override
	public PxLongConfigurableElement getSize() {
		// Size is read as a long configurable value, the same type as a block's range.
		return configurable(PxLongConfigurableElementImpl::new, "size");
	}

	/** {@inheritDoc} */
	@Override
	public String getAccess() {
		return text("access");
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getResetValue() {
		// Two names: the reset value is the value child reached through reset.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "reset", "value");
	}

	/** {@inheritDoc} */
	@Override
	public PxRegisterFieldXml[] getFields() {
		// Each field child becomes a PxRegisterFieldXmlImpl, which carries its offset, width and
		// access.
		return read(PxRegisterFieldXml[]::new, PxRegisterFieldXmlImpl::new, "field");
	}
}
