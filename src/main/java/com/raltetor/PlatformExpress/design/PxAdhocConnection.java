package com.raltetor.PlatformExpress.design;

import java.util.List;

/**
 * An ad hoc connection between ports of a design.
 */
public interface PxAdhocConnection extends PxDesignObject, PxDesignPart {
	/** Returns the name. */
	String getName();

	/** Returns the description. */
	String getDescription();

	/** Sets the description. */
	void setDescription(String description) throws PxDesignException;

	/** Sets the name shown to the user. */
	void setDisplayName(String displayName) throws PxDesignException;

	/** Returns the value the connection is tied to, or null. */
	String getTiedValue();

	/** Ties the connection to a value. */
	void setTiedValue(String value) throws PxDesignException;

	/** Returns the references to ports of subcomponents. */
	List<PxInternalPortReference> getInternalPortReferences();

	/** Returns the references to ports of the design itself. */
	List<PxExternalPortReference> getExternalPortReferences();

	/** Connects a port of a subcomponent, or the given bits of it. */
	void addInternalPortReference(PxPort port, Integer left, Integer right) throws PxDesignException;

	/** Connects a port of the design, or the given bits of it. */
	void addExternalPortReference(String portName, Integer left, Integer right) throws PxDesignException;

	/** Disconnects a port of a subcomponent. */
	void removeInternalPortRefefence(PxInternalPortReference reference) throws PxDesignException;

	/** Disconnects a port of the design. */
	void removeExternalPortReference(PxExternalPortReference reference) throws PxDesignException;
}
