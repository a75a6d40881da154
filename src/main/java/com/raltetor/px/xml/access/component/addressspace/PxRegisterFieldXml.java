package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.common.PxIntegerConfigurableElement;
import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A field of a register.
 */
public interface PxRegisterFieldXml extends PxObjectXml {
	/** Returns the offset of the first bit. */
	int getBitOffset();

	/** Returns the width in bits. */
	PxIntegerConfigurableElement getBitWidth();

	/** Returns the access, or null. */
	String getAccess();
}
