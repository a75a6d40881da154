/*
 * Declares a transactional logical port's constraints in one mode: presence and service, either
 * possibly null. Wire ports reuse the Presence enum.
 */
package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The constraints of a transactional logical port in one interface mode.
 */
public interface PxTransactionalPortXml extends PxSpiritObject {
	/** Returns the presence, or null. */
	Presence getPresence();

	/** Returns the service, or null. */
	PxServiceTypeXml getService();

	/** Whether a logical port is required, optional or illegal in an interface. */
	enum Presence {
		required, illegal, optional
	}
}
