/*
 * Declares a name and value pair extended with a data type and a usage type, reported as nontyped
 * when omitted.
 */
package com.raltetor.px.xml.access.common;

/**
 * A model parameter: a name and value pair with a data type and a usage type.
 */
public interface PxModelParameter extends PxNameValueXml {
	/** Returns the data type, or null. */
	String getDataType();

	/** Returns the usage type (nontyped when not given). */
	UsageType getUsageType();

	/** How a model parameter is passed to the model. */
	enum UsageType {
		nontyped, typed
	}
}
