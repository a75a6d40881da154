package com.raltetor.px.xml.access.component.filesets;

import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;

/**
 * A file set.
 */
public interface PxFileSetXml extends PxSpiritObject {
	/** Returns the name. */
	String getName();

	/** Returns the groups. */
	String[] getGroups();

	/** Returns the files. */
	PxFileXml[] getFiles();

	/** Returns the default file builders. */
	PxFileBuilderXml[] getFileBuilders();

	/** Returns the software functions. */
	PxFunctionXml[] getFunctions();
}
