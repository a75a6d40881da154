/*
 * Base type of synthesis constraints, which also holds the picosecond or nanosecond unit for
 * delays.
 */
package com.raltetor.px.xml.access.component.synth;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A synthesis constraint.
 */
public interface PxSynthesisConstraint extends PxSpiritObject {
	/** The time units of delays. */
	enum DelayUnitType {
		ps, ns
	}
}
