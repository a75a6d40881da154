/*
 * Reads a fileSet element. Group names come as text, file children as PxFileXmlImpl readers,
 * defaultFileBuilder children as file builders, and function children as PxFunctionXmlImpl
 * readers.
 */
package com.raltetor.px.impl.xml.access.component.filesets;

import com.raltetor.px.impl.xml.access.common.PxObjectXmlImpl;
import com.raltetor.px.impl.xml.access.component.common.PxFileBuilderXmlImpl;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;
import com.raltetor.px.xml.access.component.filesets.PxFileSetXml;
import com.raltetor.px.xml.access.component.filesets.PxFileXml;
import com.raltetor.px.xml.access.component.filesets.PxFunctionXml;

import org.w3c.dom.Element;

/**
 * A file set.
 */
public class PxFileSetXmlImpl extends PxObjectXmlImpl implements PxFileSetXml {
	/** Reads the given element. */
	public PxFileSetXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getGroups() {
		// texts gives one string per group child.
		return texts("group");
	}

	/** {@inheritDoc} */
	@Override
	public PxFileXml[] getFiles() {
		return read(PxFileXml[]::new, PxFileXmlImpl::new, "file");
	}

	/** {@inheritDoc} */
	@Override
	public PxFileBuilderXml[] getFileBuilders() {
		// The children read are defaultFileBuilder, not fileBuilder as in language tools, yet the
		// same PxFileBuilderXmlImpl reads both.
		return read(PxFileBuilderXml[]::new, PxFileBuilderXmlImpl::new, "defaultFileBuilder");
	}

	/** {@inheritDoc} */
	@Override
	public PxFunctionXml[] getFunctions() {
		// Each function child becomes a PxFunctionXmlImpl.
		return read(PxFunctionXml[]::new, PxFunctionXmlImpl::new, "function");
	}
}
