package com.raltetor.PlatformExpressII.hdlstyles;

import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.util.PxParameterList;

/**
 * Checks whether views of a component suit an HDL style.
 */
public interface PxModelCompatabilityChecker {
	/** Sets the parameters of the checker. */
	void setParameters(PxParameterList parameters);

	/** Tells whether a view suits an HDL style. */
	boolean isCompatible(HdlStyleIdentifier hdlStyleIdentifier, PxView view);

	/** Selects the view that suits an HDL style best, or null. */
	PxView selectEnvironment(HdlStyleIdentifier hdlStyleIdentifier, PxView[] views);
}
