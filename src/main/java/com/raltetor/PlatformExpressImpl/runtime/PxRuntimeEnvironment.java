package com.raltetor.PlatformExpressImpl.runtime;

import com.raltetor.PlatformExpress.design.PxDesign;

/**
 * The environment the program runs in: interactive or batch.
 */
public interface PxRuntimeEnvironment {
	/** Returns the graphics of the environment, or null. */
	PxGraphics getGraphics();

	/** Returns the design being worked on, or null. */
	PxDesign getCurrentDesign();

	/** Tells whether a user interacts with the program. */
	boolean isInteractive();
}
