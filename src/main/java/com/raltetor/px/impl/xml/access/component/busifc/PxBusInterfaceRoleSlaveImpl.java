/*
 * Reads a slave mode: the memory map it refers to, its bridge children and its fileSetRefGroup
 * children.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.impl.xml.access.component.common.PxFileSetRefGroupXmlImpl;
import com.raltetor.px.xml.access.component.busifc.PxBridgeRefXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleSlave;
import com.raltetor.px.xml.access.component.common.PxFileSetRefGroupXml;

import org.w3c.dom.Element;

/**
 * The slave mode of a bus interface.
 */
public class PxBusInterfaceRoleSlaveImpl extends PxBusInterfaceRoleXmlImpl implements PxBusInterfaceRoleSlave {
	/** Reads the given element. */
	public PxBusInterfaceRoleSlaveImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getMemoryMapRef() {
		// Both arguments name memoryMapRef, just as the master mode passes addressSpaceRef twice.
		return attribute("memoryMapRef", "memoryMapRef");
	}

	/** {@inheritDoc} */
	@Override
	public PxBridgeRefXml[] getBridges() {
		// Each bridge child becomes a PxBridgeRefXmlImpl naming a master interface and its opaque
		// flag.
		return read(PxBridgeRefXml[]::new, PxBridgeRefXmlImpl::new, "bridge");
	}

	/** {@inheritDoc} */
	@Override
	public PxFileSetRefGroupXml[] getFileSetGroups() {
		// Groups are kept as PxFileSetRefGroupXmlImpl readers rather than flattened, so each
		// group's fileSetRef names stay separate.
		return read(PxFileSetRefGroupXml[]::new, PxFileSetRefGroupXmlImpl::new, "fileSetRefGroup");
	}
}
