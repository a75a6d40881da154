/*
 * Holds any Number and converts it by its kind. The boolean comes from a comparison with zero,
 * integral kinds print through their own toString, and Double and Float print through BigDecimal
 * so that no exponent appears.
 */
package com.raltetor.px.internal.xpath.eval;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * A numeric value.
 */
public class XPNumber implements XPValue
{
    private Number value;

    /**
     * Creates the value of the given number.
     */
    public XPNumber(Number value)
    {
        this.value = value;
    }

    /**
     * Creates the value of the given double.
     */
    public XPNumber(double value)
    {
        this(Double.valueOf(value));
    }

    /**
     * Creates the value of the given integer, kept exact.
     */
    public XPNumber(long value)
    {
        this(Long.valueOf(value));
    }

    /**
     * Returns false for zero and NaN, true otherwise.
     */
    @Override
    public Boolean toBoolean()
    {
        double d = this.value.doubleValue();
        // Negative zero also equals 0, so -0.0 gives false; NaN needs its own test because NaN !=
        // 0 is true.
        return d != 0 && !Double.isNaN(d);
    }

    /**
     * Returns this value as a sequence of one item.
     */
    @Override
    public List<XPValue> toList()
    {
        return Collections.singletonList(this);
    }

    /**
     * Returns the number.
     */
    @Override
    public Number toNumber()
    {
        return this.value;
    }

    /**
     * Returns the number in plain decimal notation, without a fraction
     * when it is integral; NaN and the infinities by name.
     */
    @Override
    public String toString()
    {
        // Long, Integer and other non-floating kinds keep their own text, so a Long prints every
        // digit exactly.
        if (!(this.value instanceof Double || this.value instanceof Float))
        {
            return this.value.toString();
        }
        double d = this.value.doubleValue();
        if (Double.isNaN(d))
        {
            return "NaN";
        }
        if (Double.isInfinite(d))
        {
            return d > 0 ? "Infinity" : "-Infinity";
        }
        // BigDecimal.valueOf starts from the shortest decimal of the double, so 3.0 gives "3",
        // 100.0 gives "100" (stripping yields 1E+2, which plain notation prints in full) and
        // 1.5E-7 gives "0.00000015".
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
