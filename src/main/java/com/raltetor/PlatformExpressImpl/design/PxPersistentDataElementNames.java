package com.raltetor.PlatformExpressImpl.design;

/**
 * Element names of persistent design data.
 */
public interface PxPersistentDataElementNames {
}
