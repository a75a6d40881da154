package com.raltetor.PlatformExpressImpl.powerdomain;

/**
 * A named power domain with its constraints.
 */
public interface PxPowerDomain {
	/** Returns the name of the power domain. */
	String getName();

	/** Returns the constraints of the power domain. */
	PxPDConstraints getConstraints();
}
