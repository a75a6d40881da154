package com.raltetor.PlatformExpress.configurable;

/**
 * The context in which configurable values are edited.
 */
public interface PxConfigEditingContext {
}
