package com.raltetor.PlatformExpressImpl.runtime;

/**
 * A task that needs the user, run by the graphics of an interactive environment.
 */
public interface PxInteractiveTask {
	/** Runs the task with its argument and returns its result. */
	Object run(Object arg) throws Exception;
}
