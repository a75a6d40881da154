package com.raltetor.PlatformExpressImpl.powerdomain;

/**
 * The constraints of a power domain: switchable, scalable and its voltage range.
 */
public interface PxPDConstraints {
	/** Tells whether the power domain can be switched off. */
	boolean isSwitchable();

	/** Tells whether the voltage of the power domain can be scaled. */
	boolean isScalable();

	/** Returns the minimum voltage. */
	float getMinVoltage();

	/** Returns the maximum voltage. */
	float getMaxVoltage();
}
