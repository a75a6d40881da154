package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.locator.Locator;

/**
 * An object configured through configurators.
 */
public interface Configurable {
	/** Returns the root of the configurable properties. */
	PxProperty getConfigurableRoot();

	/** Returns an identifier unique in the project. */
	String getUniqueIdentifier();

	/** Returns the type of the configurable object. */
	String getConfigurableType();

	/** Returns the configurators. */
	PxConfiguratorsData getConfigurators();

	/** Returns the library locator. */
	Locator getLocator();
}
