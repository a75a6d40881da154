package com.raltetor.px.xml.access.generator;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A selection of generator chains, by reference or by groups.
 */
public interface PxGeneratorChainSelectorXml extends PxSpiritObject {
	/** Returns the referenced chain, or null. */
	VLNVT getGeneratorChainRef();

	/** Returns the group selector, or null. */
	PxChainGroupSelectorXml getGroupSelector();

	/** Returns true if a single chain must be selected. */
	boolean isUnique();
}
