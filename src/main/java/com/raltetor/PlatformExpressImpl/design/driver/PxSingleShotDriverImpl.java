/*
 * Driver that keeps three configurable descriptors from its description: offset, value and
 * duration. It resolves each one through the base class on every getter call, so results follow
 * the current configuration rather than what held at construction.
 */
package com.raltetor.PlatformExpressImpl.design.driver;

import com.raltetor.PlatformExpress.design.PxDesignPart;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxDoubleConfigurableElement;
import com.raltetor.px.xml.access.common.PxSingleShotDriverXml;

/**
 * A driver that sets a port to a value once: after an offset, for a duration.
 */
public class PxSingleShotDriverImpl extends PxDriverImpl
{
    private final PxDoubleConfigurableElement singleShotOffset;
    private final PxConfigurabilityDescriptor singleShotValue;
    private final PxDoubleConfigurableElement singleShotDuration;

    /**
     * @param xml the driver description
     * @param owner the port driven
     * @param signalName the name of the driven signal
     */
    public PxSingleShotDriverImpl(
            PxSingleShotDriverXml xml,
            PxDesignPart owner,
            String signalName)
    {
        super(signalName, owner, 2);
        // The description object itself is not retained; only these three descriptors are.
        singleShotOffset = xml.getSingleShotOffset();
        singleShotValue = xml.getSingleShotValue();
        singleShotDuration = xml.getSingleShotDuration();
    }

    /**
     * Returns the time before the value is driven.
     */
    public Double getSingleShotOffset()
    {
        // The times come back as Double objects from readDoubleValue, while the driven value is
        // read as text through readStringValue.
        return readDoubleValue(singleShotOffset);
    }

    /**
     * Returns the value driven.
     */
    public String getSingleShotValue()
    {
        return readStringValue(singleShotValue);
    }

    /**
     * Returns the time during which the value is driven.
     */
    public Double getSingleShotDuration()
    {
        return readDoubleValue(singleShotDuration);
    }
}
