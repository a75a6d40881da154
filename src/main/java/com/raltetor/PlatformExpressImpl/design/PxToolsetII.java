package com.raltetor.PlatformExpressImpl.design;

/**
 * A toolset that builds an executable image.
 */
public interface PxToolsetII {
}
