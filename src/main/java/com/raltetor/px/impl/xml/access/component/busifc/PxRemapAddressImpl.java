/*
 * Reads a remapAddress element as a configurability descriptor whose value is the element's text,
 * together with the remap state it applies to.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.impl.xml.access.common.PxConfigurabilityDescriptorImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.busifc.PxRemapAddress;

import org.w3c.dom.Element;

/**
 * The configurable base address of a mirrored slave interface in one remap state (remapAddress element).
 */
public class PxRemapAddressImpl extends PxConfigurabilityDescriptorImpl implements PxRemapAddress {
	/**
	 * Read once in the constructor, so later changes to the element's state attribute are not seen
	 * by getState.
	 */
	private final String state;

	/** Reads the given remapAddress element. */
	public PxRemapAddressImpl(Element element) {
		// The superclass gets a lookup that reads this element's attributes by name, and the
		// element's text as the value.
		super(element, name -> PxSpiritObjectImpl.attribute(element, name), PxSpiritObjectImpl.text(element));
		state = PxSpiritObjectImpl.attribute(element, "state");
	}

	/** {@inheritDoc} */
	@Override
	public String getState() {
		return state;
	}
}
