package com.raltetor.PlatformExpressII.design;

import com.raltetor.PlatformExpress.design.PxAbstractor;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import java.util.List;

/**
 * The configuration with which a design is read.
 */
public interface PxDesignConfiguration {
	/** Returns the identifier of the current HDL style. */
	HdlStyleIdentifier getCurrentHdlStyleId();

	/** Returns the abstractors configured on an interconnection, or null. */
	List<PxAbstractor> getInterconnectionConfiguration(String interconnectionName);
}
