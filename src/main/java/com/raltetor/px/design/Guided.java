package com.raltetor.px.design;

import com.raltetor.PlatformExpressII.design.PxGuide;

/**
 * A configurable object that carries configuration guides.
 */
public interface Guided {

	/**
	 * Returns the guides of the object.
	 */
	PxGuide[] getGuides();
}
