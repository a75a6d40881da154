package com.raltetor.PlatformExpress.adhoc;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.driver.PxDriver;

/**
 * A port of an ad hoc component.
 */
public interface AdhocPort extends PxPort {
	/** Returns the ad hoc component of the port. */
	AdhocComponent getAdhocComponent();

	/** Returns the connections of the port. */
	AdhocPortConnection[] getConnections();

	/** Connects bits of the port to bits of another port. */
	void addConnection(int pinOffset, PxPort port, int portOffset, int portWidth) throws PxDesignException;

	/** Removes the connections to a port. */
	void removeConnection(PxPort port) throws PxDesignException;

	/** Removes all connections. */
	void removeConnections() throws PxDesignException;

	/** Sets the driver of the port. */
	void setDriver(PxDriver driver) throws PxDesignException;

	/** Sets the direction. */
	void setDirection(String direction) throws PxDesignException;

	/** Tells whether the port is exported. */
	boolean isExport();

	/** Sets whether the port is exported. */
	void setExport(boolean export) throws PxDesignException;

	/** Renames the port. */
	void setName(String name) throws PxDesignException;

	/** Returns the bounds of a slice of the port, or of the whole port for null bounds. */
	PxVector getVector(Integer left, Integer right);

	/** Removes the port. */
	void remove() throws PxDesignException;
}
