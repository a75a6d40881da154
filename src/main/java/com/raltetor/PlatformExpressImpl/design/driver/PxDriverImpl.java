/*
 * Builds the driver attached to an RTL port from that port's XML, and holds the name, type code
 * and owning design part that every driver shares. getDriver follows the port to its static XML
 * data and port style, and only a wire style carries a driver. createDriver then picks the
 * subclass matching the driver XML. Subclasses read configurable settings through readStringValue
 * and readDoubleValue, which resolve them against the owner's component on each call.
 */
package com.raltetor.PlatformExpressImpl.design.driver;

import com.raltetor.PlatformExpress.design.PxDesignPart;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.px.xml.access.common.PxClockDriverXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxDefaultValueDriverXml;
import com.raltetor.px.xml.access.common.PxDoubleConfigurableElement;
import com.raltetor.px.xml.access.common.PxDriverXml;
import com.raltetor.px.xml.access.common.PxSingleShotDriverXml;
import com.raltetor.px.xml.access.component.model.PxPortStyleXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;

public abstract class PxDriverImpl implements PxDriver
{
    private final String    name;
    private final int       type;
    private final PxDesignPart  owner;

    /**
     * Returns null rather than throwing at each missing link: no port, no static data, no style,
     * or a style that is not a wire. The port itself becomes the owner, so later value reads
     * resolve against its component.
     */
    public static PxDriver getDriver(RTLPort port)
    {
        if (port == null)
            return null;

        PxPortXml portXml = port.getStaticData();
        if (portXml == null)
            return null;

        PxPortStyleXml style = portXml.getPortStyle();
        if (style == null || !(style instanceof PxWireXml))
            return null;

        return createDriver(((PxWireXml) style).getDriver(),
                            port,
                            port.getSignalName());
    }

    private static PxDriver createDriver(
            PxDriverXml driverXml,
            PxDesignPart owner,
            String signalName)
    {
        if (driverXml == null)
            return null;

        // Subtypes are tested in a fixed order (clock, single-shot, then default value) and the
        // first match wins. Any other driver XML type yields null, the same result as a wire with
        // no driver.
        if (driverXml instanceof PxClockDriverXml)
        {
            return new PxClockDriverImpl(
                    (PxClockDriverXml) driverXml,
                    owner,
                    signalName);
        }

        if (driverXml instanceof PxSingleShotDriverXml)
        {
            return new PxSingleShotDriverImpl(
                    (PxSingleShotDriverXml) driverXml,
                    owner,
                    signalName);
        }

        if (driverXml instanceof PxDefaultValueDriverXml)
        {
            return new PxDefaultValueDriverImpl(
                    (PxDefaultValueDriverXml) driverXml,
                    owner,
                    signalName);
        }

        return null;
    }

    /**
     * Protected, so only subclasses create drivers. The type code is stored as given and returned
     * unchanged by getType.
     */
    protected PxDriverImpl(String name, PxDesignPart owner, int driverType)
    {
        this.name = name;
        this.type = driverType;
        this.owner = owner;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public int getType()
    {
        return type;
    }

    public PxDesignPart getOwner()
    {
        return owner;
    }

    protected String readStringValue(PxConfigurabilityDescriptor property)
    {
        // Both readers need a non-null owner, because they ask it for its component before looking
        // up the property value.
        return PxConfigUtility.getStringValue(getOwner().getComponent(), property);
    }

    protected Double readDoubleValue(PxDoubleConfigurableElement property)
    {
        return PxConfigUtility.getDoubleValue(getOwner().getComponent(), property);
    }
    public static String getSharedValue() {
        return sharedValue;
    }

    public static void setSharedValue(String value) {
        sharedValue = value;
    }

    private static String sharedValue;

    static
    {
        if (PxDriverImpl.getSharedValue() == null) PxDriverImpl.setSharedValue("");

    }
}
