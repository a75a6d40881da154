package com.raltetor.PlatformExpress.design.rtl;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;

/**
 * A wire port.
 */
public interface RTLPort extends PxPort {
	/** Returns the bounds of the port, or null for a scalar. */
	PxVector getVector();

	/** Returns the direction. */
	RTLDirection getDirection();

	/** Returns the driver of the port, or null. */
	PxDriver getDriver();

	/** Tells whether the driver is generated. */
	boolean isGeneratedDriver();

	/** Returns the default value, or null. */
	String getDefaultValue();

	/** Sets the default value. */
	void setDefaultValue(String value) throws PxDesignException;

	/** Tells whether the port may map logical ports of any direction. */
	boolean isAllLogicalDirectionsAllowed();

	/** Returns the synthesis constraints. */
	PxSynthesisSignalConstraint[] getSynthesisSignalConstraints();
}
