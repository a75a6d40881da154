package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;

/**
 * The tools that build an executable image.
 */
public interface PxLanguageToolsXml extends PxSpiritObject {
	/** Returns the file builders. */
	PxFileBuilderXml[] getFileBuilders();

	/** Returns the linker command, or null. */
	PxConfigurabilityDescriptor getLinker();

	/** Returns the linker flags, or null. */
	PxConfigurabilityDescriptor getLinkerFlags();
}
