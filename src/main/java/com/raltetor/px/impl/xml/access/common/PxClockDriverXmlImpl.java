/*
 * Reads a clock driver. It returns its name, its period, pulse offset and pulse duration as
 * configurable double values, each with its units, and its pulse value. Each configurable comes
 * from a direct child, and its units attribute is read from that same child.
 */
package com.raltetor.px.impl.xml.access.common;

import com.raltetor.px.xml.access.common.PxClockDriverXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxDoubleConfigurableElement;
import com.raltetor.px.xml.access.component.synth.PxSynthesisConstraint;

import org.w3c.dom.Element;

/**
 * A clock driver.
 */
public class PxClockDriverXmlImpl extends PxSpiritObjectImpl implements PxClockDriverXml {
	/** Reads the given element. */
	public PxClockDriverXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getClockName() {
		// clockName is a SPIRIT attribute of the driver element itself, not a child.
		return attribute("clockName");
	}

	/** {@inheritDoc} */
	@Override
	public PxDoubleConfigurableElement getClockPeriod() {
		// configurable hands the clockPeriod child, a lookup of that child's attributes and its
		// trimmed text to the double value constructor; a missing child gives null.
		return configurable(PxDoubleConfigurableElementImpl::new, "clockPeriod");
	}

	/** {@inheritDoc} */
	@Override
	public PxSynthesisConstraint.DelayUnitType getClockPeriodUnits() {
		// Units live on the clockPeriod child rather than on the driver. The result is null when
		// that child, its units attribute or a matching constant is missing.
		return valueOf(PxSynthesisConstraint.DelayUnitType.class, attribute("units", "clockPeriod"));
	}

	/** {@inheritDoc} */
	@Override
	public PxDoubleConfigurableElement getClockPulseOffset() {
		return configurable(PxDoubleConfigurableElementImpl::new, "clockPulseOffset");
	}

	/** {@inheritDoc} */
	@Override
	public PxSynthesisConstraint.DelayUnitType getClockPulseOffsetUnits() {
		return valueOf(PxSynthesisConstraint.DelayUnitType.class, attribute("units", "clockPulseOffset"));
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getClockPulseValue() {
		// The pulse value goes through the shared descriptor factory rather than a fixed double
		// type.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "clockPulseValue");
	}

	/** {@inheritDoc} */
	@Override
	public PxDoubleConfigurableElement getClockPulseDuration() {
		// Same pattern as the period: the value comes from the clockPulseDuration child, and its
		// units are read separately from the same child.
		return configurable(PxDoubleConfigurableElementImpl::new, "clockPulseDuration");
	}

	/** {@inheritDoc} */
	@Override
	public PxSynthesisConstraint.DelayUnitType getClockPulseDurationUnits() {
		return valueOf(PxSynthesisConstraint.DelayUnitType.class, attribute("units", "clockPulseDuration"));
	}
}
