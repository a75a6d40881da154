package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxDesignException;

/**
 * A power domain interface: the component that connects two design power domains.
 */
public interface PxPDI {
	/** Returns the two design power domains that the interface connects. */
	PxDesignPowerDomain[] getConnectedDPDs();

	/** Sets the template of the interface from the library. */
	void setTemplate(VLNVT identifier) throws PxDesignException;

	/** Returns the template of the interface, or null. */
	VLNVT getTemplate();
}
