package com.raltetor.PlatformExpress.adhoc;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;

/**
 * The ad hoc components, signals and values of a component.
 */
public interface AdhocContainer {
	/** Returns the ad hoc components. */
	AdhocComponent[] getComponents();

	/** Returns the ad hoc signals. */
	AdhocSignal[] getSignals();

	/** Returns the fixed values. */
	AdhocValue[] getValues();

	/** Creates an ad hoc component. */
	AdhocComponent createComponent(String name, String value) throws PxDesignException;

	/** Creates an ad hoc signal. */
	AdhocSignal createSignal(String name, int width) throws PxDesignException;

	/** Creates an ad hoc signal with a direction. */
	AdhocSignal createSignal(String name, int width, RTLDirection direction) throws PxDesignException;

	/** Drives bits of a port with a fixed value. */
	AdhocValue setupValue(PxPort port, int width, int offset, String value) throws PxDesignException;
}
