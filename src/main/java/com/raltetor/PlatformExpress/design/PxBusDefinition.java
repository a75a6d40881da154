package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;

/**
 * A bus definition of a library.
 */
public interface PxBusDefinition {
	/** Returns the identifier. */
	VLNVT getId();
}
