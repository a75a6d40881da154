package com.raltetor.PlatformExpressImpl.powerdomain;

/**
 * Power domain constraints that a design can change.
 */
public interface PxDesignPDConstraints extends PxPDConstraints {
	/** Sets whether the power domain can be switched off. */
	void setSwitchable(boolean switchable);

	/** Sets whether the voltage of the power domain can be scaled. */
	void setScalable(boolean scalable);

	/** Sets the minimum voltage. */
	void setMinVoltage(float value);

	/** Sets the maximum voltage. */
	void setMaxVoltage(float value);
}
