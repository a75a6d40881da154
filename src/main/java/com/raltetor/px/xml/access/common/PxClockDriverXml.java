package com.raltetor.px.xml.access.common;

import com.raltetor.px.xml.access.component.synth.PxSynthesisConstraint;

/**
 * A clock driver.
 */
public interface PxClockDriverXml extends PxDriverXml {
	/** Returns the name of the clock, or null. */
	String getClockName();

	/** Returns the clock period. */
	PxDoubleConfigurableElement getClockPeriod();

	/** Returns the unit of the clock period, or null. */
	PxSynthesisConstraint.DelayUnitType getClockPeriodUnits();

	/** Returns the offset of the first pulse. */
	PxDoubleConfigurableElement getClockPulseOffset();

	/** Returns the unit of the pulse offset, or null. */
	PxSynthesisConstraint.DelayUnitType getClockPulseOffsetUnits();

	/** Returns the value of the pulse. */
	PxConfigurabilityDescriptor getClockPulseValue();

	/** Returns the duration of the pulse. */
	PxDoubleConfigurableElement getClockPulseDuration();

	/** Returns the unit of the pulse duration, or null. */
	PxSynthesisConstraint.DelayUnitType getClockPulseDurationUnits();
}
