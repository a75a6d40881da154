package com.raltetor.PlatformExpressII.hdlstyles;

import com.raltetor.PlatformExpress.util.PxParameterList;

/**
 * The description of a template.
 */
public interface PxTemplateDescription {
	/** Returns the location of the template. */
	String getLocation();

	/** Returns the parameters of the template. */
	PxParameterList getParameters();
}
