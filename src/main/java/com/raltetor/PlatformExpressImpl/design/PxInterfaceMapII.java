package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxBusInterface;

/**
 * A match of bus interfaces between an original and a replacement component.
 */
public interface PxInterfaceMapII {

	/** Returns the bus interface of the original component. */
	PxBusInterface getOriginalBusInterface();

	/** Returns the bus interface of the replacement component that takes its place. */
	PxBusInterface getReplacementBusInterface();
}
