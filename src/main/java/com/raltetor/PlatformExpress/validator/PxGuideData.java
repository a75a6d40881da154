package com.raltetor.PlatformExpress.validator;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpressII.design.PxGuide;

/**
 * The data given to a configuration guide.
 */
public interface PxGuideData {
	/** Returns the guiding object. */
	PxGuide getGuidingObject();

	/** Returns the description of the guide. */
	PxDataNode getGuideDescription();
}
