/*
 * Wraps the wire child of a port and reads its driver, direction, vector, wire type definitions,
 * constraint sets and the allLogicalDirectionsAllowed flag. The driver wrapper is one of three
 * types, chosen by which child of the driver element is present.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.common.PxClockDriverXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxDefaultValueDriverXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxSingleShotDriverXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.impl.xml.access.component.common.PxVectorXmlImpl;
import com.raltetor.px.impl.xml.access.component.synth.PxSynthesisSignalConstraintImpl;
import com.raltetor.px.xml.access.common.PxDriverXml;
import com.raltetor.px.xml.access.component.common.PxVectorXml;
import com.raltetor.px.xml.access.component.model.PxTypeDefXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;

import org.w3c.dom.Element;

/**
 * The wire description of a port.
 */
public class PxWireXmlImpl extends PxSpiritObjectImpl implements PxWireXml {
	/** Reads the given element. */
	public PxWireXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} The driver is read from the clockDriver, singleShotDriver or defaultValue child of the driver element. */
	@Override
	public PxDriverXml getDriver() {
		// The clock driver is checked first, so a driver holding both a clockDriver and a
		// singleShotDriver is read as a clock driver.
		Element clock = find("driver", "clockDriver");
		if (clock != null)
			return new PxClockDriverXmlImpl(clock);
		Element singleShot = find("driver", "singleShotDriver");
		if (singleShot != null)
			return new PxSingleShotDriverXmlImpl(singleShot);
		// When neither of those two is present, the defaultValue child is read; if that is missing
		// too, the result is whatever readOne gives for an absent path.
		return readOne(PxDefaultValueDriverXmlImpl::new, "driver", "defaultValue");
	}

	/** {@inheritDoc} */
	@Override
	public Direction getDirection() {
		return valueOf(Direction.class, text("direction"));
	}

	/** {@inheritDoc} */
	@Override
	public PxVectorXml getVector() {
		return readOne(PxVectorXmlImpl::new, "vector");
	}

	/** {@inheritDoc} */
	@Override
	public PxTypeDefXml[] getWireTypeDefs() {
		return read(PxTypeDefXml[]::new, PxTypeDefXmlImpl::new, "wireTypeDefs", "wireTypeDef");
	}

	/** {@inheritDoc} */
	@Override
	public PxSynthesisSignalConstraint[] getConstraints() {
		// Constraint sets are read from constraintSets/constraintSet, and each one is wrapped as a
		// PxSynthesisSignalConstraintImpl.
		return read(PxSynthesisSignalConstraint[]::new, PxSynthesisSignalConstraintImpl::new, "constraintSets", "constraintSet");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAllLogicalDirectionsAllowed() {
		// Only the exact attribute text "true" yields true.
		return "true".equals(attribute("allLogicalDirectionsAllowed"));
	}
}
