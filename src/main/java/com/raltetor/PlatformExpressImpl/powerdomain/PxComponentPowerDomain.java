package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxPort;

/**
 * A power domain of a component: the bus interfaces and ports it powers.
 */
public interface PxComponentPowerDomain extends PxPowerDomain {
	/** Returns the component that owns the power domain. */
	PxComponent getOwner();

	/** Returns the design power domain that holds this domain, or null. */
	PxDesignPowerDomain getParent();

	/** Returns the bus interfaces in the power domain. */
	PxBusInterface[] getBusInterfaces();

	/** Returns the ports in the power domain. */
	PxPort[] getPorts();
}
