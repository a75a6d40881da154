package com.raltetor.px.xml.access.abstraction;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;

/**
 * An interface of an abstractor.
 */
public interface PxAbstractionInterfaceXml extends PxSpiritObject {
	/** Returns the name. */
	String getName();

	/** Returns the abstraction definition of the interface. */
	VLNVT getAbstractionType();

	/** Returns the port maps. */
	PxPortMapXml[] getPortMaps();
}
