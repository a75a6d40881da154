package com.raltetor.PlatformExpress.design;

import com.raltetor.px.xml.access.component.PxChannelXml;

/**
 * A channel of a component: it connects bus interfaces.
 */
public interface PxChannel {
	/** Returns the name. */
	String getName();

	/** Returns the component that holds the channel. */
	PxComponent getComponent();

	/** Returns the library description of the channel. */
	PxChannelXml getStaticData();

	/** Returns the templates of the interfaces of the channel. */
	PxBusInterfaceTemplate[] getBusInterfaceTemplates();

	/** Returns the mirrored interfaces of the channel. */
	PxBusInterface[] getMirrorBusInterfaces();

	/** Returns the address space that the channel's interfaces share. */
	PxChannelAddressSpace getAddressSpace();
}
