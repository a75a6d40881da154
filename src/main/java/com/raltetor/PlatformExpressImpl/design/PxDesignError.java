package com.raltetor.PlatformExpressImpl.design;

/**
 * Marks a design object that stands for one that could not be read.
 */
public interface PxDesignError {
}
