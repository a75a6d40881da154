package com.raltetor.px.xml.access.common;

/**
 * An argument of a software function.
 */
public interface PxFunctionArgumentXml extends PxSpiritObject {
	/** Returns the name. */
	String getName();

	/** Returns the value. */
	PxConfigurabilityDescriptor getValue();

	/** Returns the data type of the argument. */
	String getArgumentDataType();
}
