package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpressImpl.design.PxCommonDesign;

/**
 * A power domain of a design, which groups component power domains.
 */
public interface PxDesignPowerDomain extends PxPowerDomain {
	/** Returns the design that owns the power domain. */
	PxCommonDesign getOwner();

	/** Returns the identifier of the power domain within its design. */
	String getID();

	/** Returns the component power domains of this domain. */
	PxComponentPowerDomain[] getComponentPDs();

	/** Adds a component power domain, checking that its constraints fit this domain. */
	void addComponentPD(PxComponentPowerDomain componentPD) throws PxDesignException;

	/** Removes a component power domain. */
	void removeComponentPD(PxComponentPowerDomain componentPD);
}
