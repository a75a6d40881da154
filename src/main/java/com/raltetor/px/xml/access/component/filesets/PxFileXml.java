package com.raltetor.px.xml.access.component.filesets;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A file of a file set.
 */
public interface PxFileXml extends PxSpiritObject {
	/** Returns the path of the file. */
	PxConfigurabilityDescriptor getFileName();

	/** Returns the file types. */
	String[] getFileTypes();

	/** Returns the id, or null. */
	String getFileId();

	/** Returns the logical name, or null. */
	String getLogicalName();

	/** Returns true if the logical name is a default one. */
	Boolean isDefaultLogicalName();

	/** Returns true if the file is an include file. */
	boolean isInclude();

	/** Returns the exported names. */
	String[] getExportedNames();

	/** Returns the dependencies. */
	String[] getDependencies();

	/** Returns the defines. */
	PxNameValueXml[] getDefines();

	/** Returns the build command, or null. */
	PxBuildCommand getBuildCommand();
}
