package com.raltetor.PlatformExpressImpl.design;

/**
 * Manages undoable changes.
 */
public interface PxUndoManager {
}
