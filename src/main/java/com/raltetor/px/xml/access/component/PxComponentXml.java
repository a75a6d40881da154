package com.raltetor.px.xml.access.component;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.addressspace.PxAddressSpaceXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import com.raltetor.px.xml.access.component.filesets.PxFileSetXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryMapXml;
import com.raltetor.px.xml.access.component.model.PxModelXml;

/**
 * A component document.
 */
public interface PxComponentXml extends PxSpiritObject {
	/** Returns the identifier of the component. */
	VLNVT getIdentifier();

	/** Returns the bus interfaces. */
	PxBusInterfaceXml[] getBusInterfaces();

	/** Returns the channels. */
	PxChannelXml[] getChannels();

	/** Returns the address spaces. */
	PxAddressSpaceXml[] getAddressSpaces();

	/** Returns the memory maps. */
	PxMemoryMapXml[] getMemoryMaps();

	/** Returns the model, or null. */
	PxModelXml getModel();

	/** Returns the component generators. */
	PxComponentGeneratorXml[] getComponentGenerators();

	/** Returns the file sets. */
	PxFileSetXml[] getFileSets();

	/** Returns the vendor extensions element, or null. */
	XmlElementNS getVendorExtensions();
}
