package com.raltetor.PlatformExpressImpl.design;

/**
 * A physical address space of a channel.
 */
public interface PhysicalAddressSpace {
	/** Returns the channel. */
	PxChannel2 getChannel();
}
