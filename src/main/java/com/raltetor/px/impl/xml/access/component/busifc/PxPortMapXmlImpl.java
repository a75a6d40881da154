/*
 * Reads a portMap element by pairing each side's name and vector. Logical values come through the
 * logicalPort child and physical ones through physicalPort, each by a two-name path.
 */
package com.raltetor.px.impl.xml.access.component.busifc;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.impl.xml.access.component.common.PxVectorXmlImpl;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;
import com.raltetor.px.xml.access.component.common.PxVectorXml;

import org.w3c.dom.Element;

/**
 * A port map.
 */
public class PxPortMapXmlImpl extends PxSpiritObjectImpl implements PxPortMapXml {
	/** Reads the given element. */
	public PxPortMapXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getLogicalPortName() {
		return text("logicalPort", "name");
	}

	/** {@inheritDoc} */
	@Override
	public PxVectorXml getLogicalVector() {
		// The vector under logicalPort becomes a PxVectorXmlImpl with left and right bounds; the
		// physical getter mirrors this under physicalPort.
		return readOne(PxVectorXmlImpl::new, "logicalPort", "vector");
	}

	/** {@inheritDoc} */
	@Override
	public String getPhysicalPortName() {
		return text("physicalPort", "name");
	}

	/** {@inheritDoc} */
	@Override
	public PxVectorXml getPhysicalVector() {
		return readOne(PxVectorXmlImpl::new, "physicalPort", "vector");
	}
}
