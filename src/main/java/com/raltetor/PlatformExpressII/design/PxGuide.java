package com.raltetor.PlatformExpressII.design;

/**
 * A configurator guide.
 */
public interface PxGuide {
}
