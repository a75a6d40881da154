/*
 * Holds one named bus connection between exactly two bus interfaces of a design. The ends are
 * fixed at construction, handed out only as a copy, and matched by identity when looking for the
 * opposite end.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxBusInterface;

/**
 * A bus interconnection of a design: a named connection between two bus interfaces of its
 * subcomponents.
 */
public class PxInterconnectionImpl {

	private final PxNameGroupImpl nameGroup;
	private final PxBusInterface[] ends;

	/**
	 * @param nameGroup the name, display name and description of the connection
	 * @param first one end of the connection
	 * @param second the other end
	 */
	PxInterconnectionImpl(PxNameGroupImpl nameGroup, PxBusInterface first, PxBusInterface second) {
		this.nameGroup = nameGroup;
		// The order of the two ends carries no meaning; getOtherEnd checks both positions.
		this.ends = new PxBusInterface[] {first, second};
	}

	/**
	 * Returns the name, display name and description of the connection.
	 */
	public PxNameGroupImpl getNameGroupImpl() {
		return nameGroup;
	}

	/**
	 * Returns the name of the connection.
	 */
	public String getName() {
		return nameGroup.getName();
	}

	/**
	 * Returns the two bus interfaces connected.
	 */
	public PxBusInterface[] getConnections() {
		// A copy is returned, so callers cannot change the ends of the connection.
		return ends.clone();
	}

	/**
	 * Returns the end connected to the given interface, or null if the interface is not an end.
	 */
	PxBusInterface getOtherEnd(PxBusInterface busInterface) {
		// Ends are matched by identity, not equals. If both ends are the same interface, that
		// interface is returned as its own other end.
		if (ends[0] == busInterface) {
			return ends[1];
		}
		if (ends[1] == busInterface) {
			return ends[0];
		}
		return null;
	}
}
