/*
 * Reads a fileBuilder or defaultFileBuilder element: its file type, its command and its flags, the
 * last two as configurability descriptors.
 */
package com.raltetor.px.impl.xml.access.component.common;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;

import org.w3c.dom.Element;

/**
 * A file builder (fileBuilder or defaultFileBuilder element).
 */
public class PxFileBuilderXmlImpl extends PxSpiritObjectImpl implements PxFileBuilderXml {
	/** Reads the given element. */
	public PxFileBuilderXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getFileType() {
		// A fileType child wins, and userFileType is read only when there is no fileType child. An
		// element with both therefore reports the fileType text.
		return find("fileType") != null ? text("fileType") : text("userFileType");
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getCommand() {
		// command and flags use the same descriptor factory; only the child name differs.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "command");
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getFlags() {
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "flags");
	}
}
