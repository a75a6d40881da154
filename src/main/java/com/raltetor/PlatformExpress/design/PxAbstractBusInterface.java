package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;

/**
 * A bus interface of a component or of an abstractor.
 */
public interface PxAbstractBusInterface extends PxConfigurable {
	/** Returns the name. */
	String getName();

	/** Returns the identifier of the abstraction definition. */
	VLNVT getAbstractionId();

	/** Returns the maps of logical to physical ports. */
	PxSignalMap[] getSignalMaps();

	/** Returns the component or abstractor that owns the interface. */
	PxAbstractComponent getOwner();
}
