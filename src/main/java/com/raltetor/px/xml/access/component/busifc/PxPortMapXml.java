package com.raltetor.px.xml.access.component.busifc;

import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.common.PxVectorXml;

/**
 * A map between a logical port and a physical port.
 */
public interface PxPortMapXml extends PxSpiritObject {
	/** Returns the name of the logical port. */
	String getLogicalPortName();

	/** Returns the bits of the logical port, or null. */
	PxVectorXml getLogicalVector();

	/** Returns the name of the physical port. */
	String getPhysicalPortName();

	/** Returns the bits of the physical port, or null. */
	PxVectorXml getPhysicalVector();
}
