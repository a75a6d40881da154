/*
 * Reads an executable image element by mixing three sources: attributes (id, imageType), child
 * text (name) and a nested language tools reader. It also returns the file set names the image
 * refers to.
 */
package com.raltetor.px.impl.xml.access.component.addressspace;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml;
import com.raltetor.px.xml.access.component.addressspace.PxLanguageToolsXml;

import org.w3c.dom.Element;

/**
 * An executable image of an address space.
 */
public class PxExecutableImageXmlImpl extends PxSpiritObjectImpl implements PxExecutableImageXml {
	/** Reads the given element. */
	public PxExecutableImageXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getId() {
		// id and imageType are read as attributes of the image element, while name is read as
		// child text. Swapping attribute and text here would read the wrong node.
		return attribute("id");
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return text("name");
	}

	/** {@inheritDoc} */
	@Override
	public String getImageType() {
		return attribute("imageType");
	}

	/** {@inheritDoc} */
	@Override
	public PxLanguageToolsXml getLanguageTools() {
		return readOne(PxLanguageToolsXmlImpl::new, "languageTools");
	}

	/** {@inheritDoc} */
	@Override
	public String[] getFileSetRefs() {
		// Two names are passed: the fileSetRef names are reached through fileSetRefGroup.
		return references("fileSetRefGroup", "fileSetRef");
	}
}
