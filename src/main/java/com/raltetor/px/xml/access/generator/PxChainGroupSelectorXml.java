package com.raltetor.px.xml.access.generator;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A selection of generators by group names.
 */
public interface PxChainGroupSelectorXml extends PxSpiritObject {
	/** Returns the group names. */
	String[] getNames();

	/** Returns how several groups combine ("and" or "or"). */
	String getMultipleGroupSelectionOperation();
}
