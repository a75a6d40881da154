/*
 * Holds a fixed, ordered list of values and converts it by its size. The items are copied at
 * construction and exposed read-only through toList, so callers can neither change the sequence
 * nor reach it through the array they passed in.
 */
package com.raltetor.px.internal.xpath.eval;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A sequence of values. A sequence of one item converts as that item; the
 * empty sequence is false, NaN and the empty string; a longer sequence is
 * true if it starts with a node and has no other value.
 */
public class XPSequence implements XPValue
{
    private List<XPValue> items;

    /**
     * Creates the sequence of the given items.
     */
    public XPSequence(XPValue... items)
    {
        // The varargs array is cloned first so that a caller's later writes to it do not reach the
        // list; a null array throws NullPointerException.
        this.items = Collections.unmodifiableList(Arrays.asList(items.clone()));
    }

    /**
     * Returns the boolean value of the sequence.
     */
    @Override
    public Boolean toBoolean()
    {
        if (this.items.isEmpty())
        {
            return Boolean.FALSE;
        }
        if (this.items.size() == 1)
        {
            return this.items.get(0).toBoolean();
        }
        // Only the first item is checked. An XPNode followed by an XPNumber still gives true,
        // while a sequence of two or more items starting with a number gives null.
        return this.items.get(0) instanceof XPNode ? Boolean.TRUE : null;
    }

    /**
     * Returns the items of this sequence.
     */
    @Override
    public List<XPValue> toList()
    {
        return this.items;
    }

    /**
     * Returns the numeric value of the sequence.
     */
    @Override
    public Number toNumber()
    {
        if (this.items.isEmpty())
        {
            return Double.valueOf(Double.NaN);
        }
        // With two or more items there is no single number or string, so null is returned.
        return this.items.size() == 1 ? this.items.get(0).toNumber() : null;
    }

    /**
     * Returns the string value of the sequence.
     */
    @Override
    public String toString()
    {
        if (this.items.isEmpty())
        {
            return "";
        }
        return this.items.size() == 1 ? this.items.get(0).toString() : null;
    }
}
