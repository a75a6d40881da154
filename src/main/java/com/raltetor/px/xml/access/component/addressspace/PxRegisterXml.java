package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxLongConfigurableElement;
import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A register of an address block.
 */
public interface PxRegisterXml extends PxObjectXml {
	/** Returns the address offset. */
	String getAddressOffset();

	/** Returns the size in bits. */
	PxLongConfigurableElement getSize();

	/** Returns the access, or null. */
	String getAccess();

	/** Returns the reset value, or null. */
	PxConfigurabilityDescriptor getResetValue();

	/** Returns the fields. */
	PxRegisterFieldXml[] getFields();
}
