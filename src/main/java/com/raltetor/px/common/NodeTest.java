package com.raltetor.px.common;

import org.w3c.dom.Element;

/**
 * A test that selects elements while a DOM tree is filtered.
 */
public interface NodeTest
{
	/** Returns true if the element is selected. */
	boolean filter(Element element);
}
