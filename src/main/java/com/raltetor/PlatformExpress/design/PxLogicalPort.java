package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import java.util.Collection;

/**
 * A logical port of a bus abstraction.
 */
public interface PxLogicalPort extends PxDataNode {
	/** Returns the name. */
	String getName();

	/** Returns the methodology of the port (wire or transactional). */
	String getMethodology();

	/** Returns the physical ports mapped to the logical port. */
	Collection<PxPort> getPorts();

	/** Tells whether the port needs a driver. */
	boolean requiresDriver();

	/** Tells whether the port is a clock. */
	boolean isClock();

	/** Tells whether the port is a reset. */
	boolean isReset();

	/** Tells whether the port has a fixed value. */
	boolean isFixed();

	/** Tells whether the port is part of the address. */
	boolean isAddress();

	/** Tells whether the port is part of the data. */
	boolean isData();
}
