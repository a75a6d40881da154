package com.raltetor.px.xml.access.component.common;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A builder of a file type.
 */
public interface PxFileBuilderXml extends PxSpiritObject {
	/** Returns the file type. */
	String getFileType();

	/** Returns the command, or null. */
	PxConfigurabilityDescriptor getCommand();

	/** Returns the flags, or null. */
	PxConfigurabilityDescriptor getFlags();
}
