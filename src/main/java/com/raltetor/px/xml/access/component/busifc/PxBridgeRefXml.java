package com.raltetor.px.xml.access.component.busifc;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A bridge from a slave interface to a master interface.
 */
public interface PxBridgeRefXml extends PxSpiritObject {
	/** Returns the name of the master interface. */
	String getMasterRef();

	/** Returns true if the bridge is opaque. */
	boolean isOpaque();
}
