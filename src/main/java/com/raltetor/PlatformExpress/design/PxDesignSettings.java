package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;

/**
 * The settings of a design.
 */
public interface PxDesignSettings extends PxConfigurable {
}
