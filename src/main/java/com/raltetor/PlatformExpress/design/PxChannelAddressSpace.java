package com.raltetor.PlatformExpress.design;

/**
 * The address space of a channel.
 */
public interface PxChannelAddressSpace extends PxAddressSpace {
	/** Returns the channel. */
	PxChannel getOwner();
}
