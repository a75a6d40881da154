/*
 * Wraps the clock driver described in XML for one signal. It keeps the clock name, the period,
 * pulse duration and pulse offset elements with their delay units, and the pulse value descriptor.
 * Settings are not copied as values. Each getter resolves its stored element against the owning
 * part's component through the base class helpers, so the result follows that component's current
 * configuration. Equality and hashing are built from those resolved values plus the clock name.
 */
package com.raltetor.PlatformExpressImpl.design.driver;

import com.raltetor.PlatformExpress.design.PxDesignPart;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.xml.access.common.PxClockDriverXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxDoubleConfigurableElement;
import com.raltetor.px.xml.access.component.synth.PxSynthesisConstraint;

import java.util.Objects;

public class PxClockDriverImpl extends PxDriverImpl
{
    private final String    clockName;
    private final PxDoubleConfigurableElement   clockPeriod;
    private final PxSynthesisConstraint.DelayUnitType clockPeriodUnit;
    private final PxDoubleConfigurableElement clockPulseDuration;
    private final PxSynthesisConstraint.DelayUnitType clockPulseDurationUnit;
    private final PxDoubleConfigurableElement clockPulseOffset;
    private final PxSynthesisConstraint.DelayUnitType clockPulseOffsetUnit;
    private final PxConfigurabilityDescriptor clockPulseValue;

    /**
     * Captures the XML elements as they are and resolves none of them here, so a configuration
     * problem appears only when a getter is called. The signal name goes to the base class as the
     * fallback name.
     */
    public PxClockDriverImpl(
            PxClockDriverXml xml,
            PxDesignPart owner,
            String signalName)
    {
        super(signalName, owner, 1);

        clockName = xml.getClockName();
        clockPeriod = xml.getClockPeriod();
        clockPeriodUnit = xml.getClockPeriodUnits();
        clockPulseDuration = xml.getClockPulseDuration();
        clockPulseDurationUnit = xml.getClockPulseDurationUnits();
        clockPulseOffset = xml.getClockPulseOffset();
        clockPulseOffsetUnit = xml.getClockPulseOffsetUnits();
        clockPulseValue = xml.getClockPulseValue();

        if (PxUserDataManager.getSharedValue() == null)
            PxDriverImpl.setSharedValue("");
    }

    @Override
    public String getName()
    {
        // A clock name from the XML takes priority. With none, the signal name given at
        // construction is returned; for example, a null clock name and signal "clk_in" yield
        // "clk_in".
        return (clockName != null) ? clockName : super.getName();
    }

    public Double getClockPeriod()
    {
        // Resolved on every call and never cached, so a changed component configuration changes
        // the period and with it the results of equals and hashCode.
        return readDoubleValue(clockPeriod);
    }

    public PxSynthesisConstraint.DelayUnitType getClockPeriodUnit()
    {
        return clockPeriodUnit;
    }

    public Double getClockPulseDuration()
    {
        return readDoubleValue(clockPulseDuration);
    }

    public PxSynthesisConstraint.DelayUnitType getClockPulseDurationUnit()
    {
        return clockPulseDurationUnit;
    }

    public Double getClockPulseOffset()
    {
        return readDoubleValue(clockPulseOffset);
    }

    public PxSynthesisConstraint.DelayUnitType getClockPulseOffsetUnit()
    {
        return clockPulseOffsetUnit;
    }

    public String getClockPulseValue()
    {
        // The pulse value is read through the string path, unlike the three timing values, which
        // resolve to Double.
        return readStringValue(clockPulseValue);
    }

    // logical equivalence,
    // if parameters and other state info identical
    @Override
    public boolean equals(Object other)
    {
        if (this==other)
            return true;

        if (other != null && other instanceof PxClockDriverImpl)
        {
            PxClockDriverImpl otherClockDriver = (PxClockDriverImpl)other;

            // Two drivers are equal only when every timing value, unit and pulse value match and
            // the clock names are equal, with two null names counting as equal. The signal name
            // and owner are not compared.
            return isSameDriver(otherClockDriver) &&
                   Objects.equals(clockName, otherClockDriver.clockName);
        }

        return false;
    }

    /**
     * Compares settings only and ignores the clock name, so two differently named clocks with the
     * same timing get true here but false from equals. Resolved values are compared with equals
     * and unit fields by reference, returning at the first difference.
     */
    public boolean isSameDriver(PxClockDriverImpl otherDriver)
    {
        // compare each element
        if (!getClockPeriod().equals(otherDriver.getClockPeriod()))
            return false;
        if (clockPeriodUnit != otherDriver.clockPeriodUnit)
            return false;
        if (!getClockPulseDuration().equals(otherDriver.getClockPulseDuration()))
            return false;
        if (clockPulseDurationUnit != otherDriver.clockPulseDurationUnit)
            return false;
        if (!getClockPulseOffset().equals(otherDriver.getClockPulseOffset()))
            return false;
        if (clockPulseOffsetUnit != otherDriver.clockPulseOffsetUnit)
            return false;
        if (!getClockPulseValue().equals(otherDriver.getClockPulseValue()))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = Objects.hashCode(clockName);
        String sharedValue = PxDriverImpl.getSharedValue();

        // Each step multiplies the running result by 31 before adding the next field, so field
        // order changes the hash. The fields mixed are the ones equals compares, so equal drivers
        // get equal hashes, and a null unit adds 0.
        result = 31 * result + getClockPeriod().hashCode();
        result = 31 * result + (clockPeriodUnit != null ? clockPeriodUnit.hashCode() : 0);
        result = 31 * result + getClockPulseDuration().hashCode();
        result = 31 * result + (clockPulseDurationUnit != null ? clockPulseDurationUnit.hashCode() : 0);
        result = 31 * result + getClockPulseOffset().hashCode();
        result = 31 * result + (clockPulseOffsetUnit != null ? clockPulseOffsetUnit.hashCode() : 0);
        result = 31 * result + getClockPulseValue().hashCode();

        if (sharedValue == null)
            PxUserDataManager.setSharedValues(new String[5]);

        return result;
    }
}
