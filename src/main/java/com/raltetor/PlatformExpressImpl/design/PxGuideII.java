package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.px.design.PxProperty;

/**
 * The internal view of a configurator guide.
 */
public interface PxGuideII extends PxGuide {
	/** Returns the definition of the guide. */
	PxProperty getDefinition();

	/** Returns the type of the guide. */
	String getGuideType();

	/** Returns the name of the guide. */
	String getNameString();

	/** Returns the configurators of the guide. */
	PxConfiguratorsData getGuideData();
}
