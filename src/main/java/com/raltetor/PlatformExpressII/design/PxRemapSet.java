package com.raltetor.PlatformExpressII.design;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import java.util.Set;

/**
 * The remap states of bus interfaces.
 */
public interface PxRemapSet {
	/** Returns the active remap states of a bus interface. */
	Set<String> getActiveRemaps(PxBusInterface busInterface);
}
