package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDI;
import com.raltetor.px.design.PxProperty;

/**
 * The internal view of a design.
 */
public interface PxDesignII extends PxDesign {
	/** Returns the settings of the design as a property tree. */
	PxProperty getDesignSettingsProperty();

	/** Returns the power domain instances of the design. */
	PxPDI[] getDesignPDIs();
}
