package com.raltetor.PlatformExpressImpl.configSupport;

/**
 * Creates the configuration objects (configurators, guides, validators) from their declarations.
 */
public interface PxConfigInitializer {
	/** Creates and initializes the configuration object of a declaration. */
	Object initializeConfigurationObject(Object declaration) throws Exception;

	/** Returns an array of the size given, typed for the configuration objects. */
	Object[] allocateArray(int size);

	/** Tells whether configuration objects are created again on each request. */
	boolean forceReInitialize();
}
