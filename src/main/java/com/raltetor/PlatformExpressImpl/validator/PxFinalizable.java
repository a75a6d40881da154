package com.raltetor.PlatformExpressImpl.validator;

import com.raltetor.PlatformExpress.validator.PxConfigurationException;

/**
 * Data whose configuration is completed once it has been validated.
 */
public interface PxFinalizable {
	/** Completes the configuration. */
	void finalizeConfiguration() throws PxConfigurationException;
}
