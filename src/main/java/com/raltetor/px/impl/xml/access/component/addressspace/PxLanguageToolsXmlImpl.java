/*
 * Reads a languageTools element. Its fileBuilder children become file builder readers. linker and
 * linkerFlags become descriptors made by PxConfigurabilityDescriptorFactory.newConfigDescriptor.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.impl.xml.access.component.common.PxFileBuilderXmlImpl;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.component.addressspace.PxLanguageToolsXml;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;

import org.w3c.dom.Element;

/**
 * The tools that build an executable image.
 */
public class PxLanguageToolsXmlImpl extends PxSpiritObjectImpl implements PxLanguageToolsXml {
	/** Reads the given element. */
	public PxLanguageToolsXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxFileBuilderXml[] getFileBuilders() {
		// The same PxFileBuilderXmlImpl also reads the defaultFileBuilder children of a file set.
		return read(PxFileBuilderXml[]::new, PxFileBuilderXmlImpl::new, "fileBuilder");
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getLinker() {
		// linker and linkerFlags go through the same factory method; only the child name differs.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "linker");
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getLinkerFlags() {
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "linkerFlags");
	}
}
