package com.raltetor.px.xml.access.common;

/**
 * A driver producing a single pulse.
 */
public interface PxSingleShotDriverXml extends PxDriverXml {
	/** Returns the offset of the pulse. */
	PxDoubleConfigurableElement getSingleShotOffset();

	/** Returns the value of the pulse. */
	PxConfigurabilityDescriptor getSingleShotValue();

	/** Returns the duration of the pulse. */
	PxDoubleConfigurableElement getSingleShotDuration();
}
