package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;
import java.util.Collection;

/**
 * The internal view of a logical port.
 */
public interface PxLogicalPortII extends PxLogicalPort {
	/** Returns an identifier unique in the design. */
	Object getUniqueId();

	/** Returns the channel of the port. */
	PxChannel2 getChannel();

	/** Maps a physical port to the logical port. */
	void mapPhysicalPort(PxPort physicalPort);

	/** Removes the mapped physical ports. */
	void resetPhysicalPortMappings();

	/** Returns the physical ports of a bus interface mapped to the logical port. */
	Collection<PxPort> getBusInterfacePort(PxBusInterface busInterface);
}
