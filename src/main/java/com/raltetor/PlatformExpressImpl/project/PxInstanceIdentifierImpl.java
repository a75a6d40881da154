/*
 * Value key for an instance: the design identifier plus the instance name, with null-tolerant
 * equality and a matching hash.
 */
package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;

/**
 * Identifies an instance by the design that holds it and its instance name.
 */
public class PxInstanceIdentifierImpl {

	private final VLNVT designIdentifier;

	private final String instanceName;

	/**
	 * Creates the identifier of the named instance in a design.
	 */
	public PxInstanceIdentifierImpl(VLNVT designIdentifier, String instanceName) {
		this.designIdentifier = designIdentifier;
		this.instanceName = instanceName;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PxInstanceIdentifierImpl)) {
			return false;
		}
		PxInstanceIdentifierImpl o = (PxInstanceIdentifierImpl) other;
		// Both parts must match, a null matches only a null, and instance names are compared
		// case-sensitively.
		return (designIdentifier == null ? o.designIdentifier == null : designIdentifier.equals(o.designIdentifier))
				&& (instanceName == null ? o.instanceName == null : instanceName.equals(o.instanceName));
	}

	@Override
	public int hashCode() {
		// The design hash is scaled by 31 before the name hash is added; with a null design and
		// the name "a" the hash is 97.
		return (designIdentifier == null ? 0 : designIdentifier.hashCode() * 31)
				+ (instanceName == null ? 0 : instanceName.hashCode());
	}

	@Override
	public String toString() {
		// Null parts print as "null", so a missing design with name "u0" gives "null/u0".
		return designIdentifier + "/" + instanceName;
	}
}
