package com.raltetor.px.internal.xpath.eval;

import java.util.List;

/**
 * A value computed by a dependency expression. A conversion that does not
 * apply to the value returns null.
 */
public interface XPValue
{
    /**
     * Returns the boolean value, or null if there is none.
     */
    Boolean toBoolean();

    /**
     * Returns the items of the value as a sequence.
     */
    List<XPValue> toList();

    /**
     * Returns the numeric value, or null if there is none.
     */
    Number toNumber();

    /**
     * Returns the string value, or null if there is none.
     */
    String toString();
}
