package com.raltetor.PlatformExpress.validator;

import com.raltetor.PlatformExpress.xml.PxDataNode;

/**
 * A guide that initializes or validates the settings of a design object.
 */
public interface PxConfigurationGuide {
	/** Initializes the guide with its data. */
	void initialize(PxGuideData data);

	/** Validates settings. */
	void validateSettings(PxDataNode settings) throws PxConfigurationException;
}
