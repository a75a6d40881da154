package com.raltetor.PlatformExpressImpl.design;

/**
 * The variables of a design.
 */
public interface DesignVariables {
}
