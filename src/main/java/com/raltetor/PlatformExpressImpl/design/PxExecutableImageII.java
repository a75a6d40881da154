package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml;

/**
 * An executable image of an address space.
 */
public interface PxExecutableImageII {
	/** Returns the identifier. */
	String getId();

	/** Returns the name. */
	String getName();

	/** Returns the image type. */
	String getImageType();

	/** Returns the library description of the image. */
	PxExecutableImageXml getStaticData();

	/** Returns the file sets of the image. */
	PxFileSet[] getFileSets();

	/** Returns the toolset that builds the image. */
	PxToolsetII getToolset();
}
