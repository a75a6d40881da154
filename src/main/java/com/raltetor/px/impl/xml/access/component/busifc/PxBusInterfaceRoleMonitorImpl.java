/*
 * Reads a monitor mode. It reports which interface mode it watches, taken from its interfaceMode
 * attribute, and its group text.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMonitor;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleXml;

import org.w3c.dom.Element;

/**
 * The monitor mode of a bus interface.
 */
public class PxBusInterfaceRoleMonitorImpl extends PxBusInterfaceRoleXmlImpl implements PxBusInterfaceRoleMonitor {
	/** Reads the given element. */
	public PxBusInterfaceRoleMonitorImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxBusInterfaceRoleXml.InterfaceRole getBusInterfaceMode() {
		// The attribute text is passed to valueOf with the InterfaceRole enum class, the same way
		// getRole maps the mode element's local name.
		return valueOf(InterfaceRole.class, attribute("interfaceMode"));
	}

	/** {@inheritDoc} */
	@Override
	public String getGroup() {
		return text("group");
	}
}
