package com.raltetor.PlatformExpress.adhoc;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.driver.PxDriver;

/**
 * An ad hoc signal of a design.
 */
public interface AdhocSignal extends PxPort {
	/** Sets the width. */
	void setWidth(int width) throws PxDesignException;

	/** Sets the driver of the signal. */
	void setDriver(PxDriver driver) throws PxDesignException;

	/** Removes the signal. */
	void remove() throws PxDesignException;
}
