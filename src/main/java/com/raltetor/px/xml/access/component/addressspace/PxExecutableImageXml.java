package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * An executable image of an address space.
 */
public interface PxExecutableImageXml extends PxSpiritObject {
	/** Returns the id. */
	String getId();

	/** Returns the name. */
	String getName();

	/** Returns the image type, or null. */
	String getImageType();

	/** Returns the tools that build the image, or null. */
	PxLanguageToolsXml getLanguageTools();

	/** Returns the names of the file sets of the image. */
	String[] getFileSetRefs();
}
