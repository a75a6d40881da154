package com.raltetor.PlatformExpressImpl.project.cache;

import org.dom4j.ElementHandler;

/**
 * Reads the elements at a path of the design files into a project cache.
 */
public interface PxElementHandler extends ElementHandler {
	/** Returns the path of the elements that the handler reads. */
	String getXPath();
}
