package com.raltetor.PlatformExpressImpl.runtime;

/**
 * A task that needs the user, run by the graphics of an interactive environment.
 */
public interface PxInteractiveTask {
}
