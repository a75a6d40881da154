/*
 * Stands in for a bus interface whose description could not be read. It keeps only the owner,
 * name, bus type and a description. It answers its identity and definition queries from these
 * fields instead of from library data, which it is built without.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxAbstractionDefinition;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;

/**
 * A bus interface standing for one whose definition could not be read. It keeps the name and
 * bus type the design refers to, has no library description and connects to nothing.
 */
public class PxBusInterfaceError extends PxBusInterfaceImpl implements PxDesignError {

	private final String name;
	private final VLNVT busType;
	private final String description;

	/**
	 * @param owner the component owning the interface
	 * @param busType the bus definition the interface refers to, or null
	 * @param name the name of the interface
	 * @param description the description of the interface or of the error
	 * @throws PxDesignException if the interface has no owner
	 */
	public PxBusInterfaceError(PxComponent owner, VLNVT busType, String name, String description)
			throws PxDesignException {
		// Passes no element and no static data; the superclass still throws if the owner is null.
		super(null, owner, null);
		this.name = name;
		this.busType = busType;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getId() {
		// The name doubles as the id, as it does in the superclass.
		return name;
	}

	/**
	 * Returns the description of the interface or of the error.
	 */
	public String getDescription() {
		return description;
	}

	@Override
	public VLNVT getBusId() {
		// The bus type given at construction is returned as is and may be null.
		return busType;
	}

	@Override
	public VLNVT getAbstractionId() {
		// No abstraction type is known for an interface in error, so this is always null.
		return null;
	}

	/**
	 * An interface in error has no abstraction definition.
	 */
	@Override
	public PxAbstractionDefinition getAbstractionDefinition() {
		return null;
	}
}
