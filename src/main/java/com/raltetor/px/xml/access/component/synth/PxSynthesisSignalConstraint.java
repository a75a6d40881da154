package com.raltetor.px.xml.access.component.synth;

/**
 * A set of synthesis constraints of a wire port.
 */
public interface PxSynthesisSignalConstraint extends PxSynthesisConstraint {
}
