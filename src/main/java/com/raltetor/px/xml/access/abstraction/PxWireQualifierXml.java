package com.raltetor.px.xml.access.abstraction;

/**
 * What a wire logical port carries.
 */
public interface PxWireQualifierXml extends PxTransactionalQualifierXml {
	/** Returns true if the port is a clock. */
	boolean isClock();

	/** Returns true if the port is a reset. */
	boolean isReset();
}
