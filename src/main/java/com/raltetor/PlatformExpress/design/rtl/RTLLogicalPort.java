package com.raltetor.PlatformExpress.design.rtl;

import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.RTLSignalConstraint;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;
import java.util.Collection;
import java.util.List;

/**
 * A logical wire port of a bus abstraction.
 */
public interface RTLLogicalPort extends PxLogicalPort {
	/** Returns the constraints of the port in the modes of the bus. */
	Collection<RTLSignalConstraint> getSignalConstraints();

	/** Returns the synthesis constraints. */
	List<PxSynthesisSignalConstraint> getSynthesisSignalConstraints();
}
