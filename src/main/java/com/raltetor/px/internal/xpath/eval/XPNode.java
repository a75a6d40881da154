/*
 * Wraps a typed value so that it counts as a node. Every scalar conversion delegates to the
 * wrapped value, but toList yields the node itself, so XPSequence can recognise a node by its
 * type.
 */
package com.raltetor.px.internal.xpath.eval;

import java.util.Collections;
import java.util.List;

/**
 * A node: an item that stands for a configurable element and converts
 * through the typed value of that element.
 */
public class XPNode implements XPValue
{
    /**
     * Never checked for null; a null value makes every conversion throw NullPointerException.
     */
    private XPValue value;

    /**
     * Creates a node with the given typed value.
     */
    public XPNode(XPValue value)
    {
        this.value = value;
    }

    /**
     * Returns the boolean value of the typed value of this node.
     */
    @Override
    public Boolean toBoolean()
    {
        return this.value.toBoolean();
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
     * Returns the numeric value of the typed value of this node.
     */
    @Override
    public Number toNumber()
    {
        return this.value.toNumber();
    }

    /**
     * Returns the string value of the typed value of this node.
     */
    @Override
    public String toString()
    {
        return this.value.toString();
    }
}
