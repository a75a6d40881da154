/*
 * Driver whose value lives in the owning component's configuration. The descriptor from the driver
 * description is kept. getDefaultValue reads the current value through it, and setValue writes a
 * new value through the component's configuration element for that descriptor.
 */
package com.raltetor.PlatformExpressImpl.design.driver;

import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxDesignPart;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxDefaultValueDriverXml;

/**
 * A driver that holds a port at a default value. The value is a configurable element of the
 * component owning the port.
 */
public class PxDefaultValueDriverImpl extends PxDriverImpl
{
    private final PxConfigurabilityDescriptor defaultValue;

    /**
     * @param xml the driver description
     * @param owner the port driven
     * @param signalName the name of the driven signal
     */
    public PxDefaultValueDriverImpl(
            PxDefaultValueDriverXml xml,
            PxDesignPart owner,
            String signalName)
    {
        super(signalName, owner, 3);
        // Only the descriptor is kept, not a value, so each read reflects the component's current
        // configuration.
        defaultValue = xml.getDefaultValue();
    }

    /**
     * Returns the description of the default value.
     */
    public PxConfigurabilityDescriptor getStaticData()
    {
        return defaultValue;
    }

    /**
     * Returns the default value, as configured in the owning component.
     */
    public String getDefaultValue()
    {
        return readStringValue(defaultValue);
    }

    /**
     * Configures a new default value in the owning component.
     *
     * @param value the new value
     * @throws PxDesignException if the default value is not configurable
     */
    public void setValue(String value) throws PxDesignException
    {
        // The element is looked up on every call through the owner's component, so it follows
        // whatever component owns the port at that moment.
        PxConfigurationElement element = getOwner().getComponent().getConfigurationElement(defaultValue);
        // A missing element and one that cannot be edited both fail here, because instanceof is
        // false for null; nothing is stored in either case.
        if (!(element instanceof PxEditConfigurationElement))
            throw PxDesignException.newException("The default value of " + getName() + " is not configurable");
        ((PxEditConfigurationElement) element).storeValue(value);
    }
}
