package com.raltetor.PlatformExpressImpl.design;

/**
 * A change of what can be undone or redone.
 */
public interface PxUndoChangeEvent {
}
