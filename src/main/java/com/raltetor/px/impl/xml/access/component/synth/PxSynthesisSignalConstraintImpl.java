/*
 * Wraps a constraintSet element of a wire port; it adds no getters, so everything it offers comes
 * from the inherited object methods.
 */
package com.raltetor.px.impl.xml.access.component.synth;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;

import org.w3c.dom.Element;

/**
 * A constraint set of a wire port.
 */
public class PxSynthesisSignalConstraintImpl extends PxSpiritObjectImpl implements PxSynthesisSignalConstraint {
	/** Reads the given element. */
	public PxSynthesisSignalConstraintImpl(Element element) {
		super(element);
	}
}
