package com.raltetor.px.xml.access.component.memmap;

import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A subspace map, possibly within a bank.
 */
public interface PxSubSpaceMapBaseXml extends PxTypedMemoryBlock, PxObjectXml {
	/** Returns the name of the master interface. */
	String getMasterRef();
}
