package com.raltetor.px.xml.access.component.busifc;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.xml.access.common.PxAttributeXml;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A bus interface of a component.
 */
public interface PxBusInterfaceXml extends PxObjectXml {
	/** Returns the bus definition of the interface. */
	VLNVT getBusType();

	/** Returns the abstraction definition of the interface, or null. */
	VLNVT getAbstractionType();

	/** Returns the interface mode. */
	PxBusInterfaceRoleXml getBusInterfaceMode();

	/** Returns the port maps. */
	PxPortMapXml[] getPortMaps();

	/** Returns the parameters. */
	PxNameValueXml[] getParameters();

	/** Returns the attributes of the bus interface element. */
	PxAttributeXml[] getAttributes();

	/** Returns true if the interface must be connected. */
	boolean isConnectionRequired();
}
