package com.raltetor.px.xml.access.component.common;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A group of file set references.
 */
public interface PxFileSetRefGroupXml extends PxSpiritObject {
	/** Returns the names of the file sets. */
	String[] getFileSetsRef();
}
