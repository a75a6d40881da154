package com.raltetor.px.xml.access.generator;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A selection of component generators.
 */
public interface PxComponentGeneratorSelectorXml extends PxSpiritObject {
	/** Returns the group selector. */
	PxChainGroupSelectorXml getGroupSelector();
}
