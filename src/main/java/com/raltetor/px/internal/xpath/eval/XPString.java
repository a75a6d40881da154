/*
 * Wraps a Java string and parses it on demand for the boolean and number conversions. Nothing is
 * cached, so each call trims and parses the string again.
 */
package com.raltetor.px.internal.xpath.eval;

import java.util.Collections;
import java.util.List;

/**
 * A string value.
 */
public class XPString implements XPValue
{
    private String value;

    /**
     * Creates the value of the given string.
     */
    public XPString(String value)
    {
        this.value = value;
    }

    /**
     * Returns true for "true" and "1", false for "false" and "0" (leading
     * and trailing white space ignored), null for any other string.
     */
    @Override
    public Boolean toBoolean()
    {
        // String.trim strips only characters up to U+0020, and the match is case-sensitive, so
        // "True" gives null.
        String s = this.value.trim();
        if (s.equals("true") || s.equals("1"))
        {
            return Boolean.TRUE;
        }
        if (s.equals("false") || s.equals("0"))
        {
            return Boolean.FALSE;
        }
        return null;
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
     * Returns the string read as an integer, or else as a double; null if
     * it is neither.
     */
    @Override
    public Number toNumber()
    {
        String s = this.value.trim();
        try
        {
            // Integers are tried first so that "42" stays an exact Long; "2.5" and "1e3" fail here
            // and fall through to Double.
            return Long.valueOf(s);
        }
        catch (NumberFormatException e)
        {
            // not an integer
        }
        try
        {
            // Double.valueOf also accepts "NaN", "Infinity" and a trailing d or f, so "1.5f"
            // yields 1.5.
            return Double.valueOf(s);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * Returns the string.
     */
    @Override
    public String toString()
    {
        return this.value;
    }
}
