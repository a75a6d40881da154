package com.raltetor.PlatformExpressImpl.tools;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.util.PxParameterList;

/**
 * A hardware description language known to the project.
 */
public interface PxLanguage extends PxConfigurable {
	/** Returns the name of the language. */
	String getName();

	/** Returns the parameters of the language. */
	PxParameterList getParameters();
}
