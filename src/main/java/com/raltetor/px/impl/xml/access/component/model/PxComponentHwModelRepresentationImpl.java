/*
 * Reads the component model representation of a view: its language, model name, default file
 * builders, and referenced file sets and constraint sets. PxViewXmlImpl builds it over the view
 * element itself when that element has no hierarchyRef child, so every getter reads children of
 * the view.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.impl.xml.access.component.common.PxFileBuilderXmlImpl;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;
import com.raltetor.px.xml.access.component.model.PxComponentHwModelRepresentation;
import com.raltetor.px.xml.access.component.model.PxLanguageXml;

import org.w3c.dom.Element;

/**
 * A view describing a model in a language.
 */
public class PxComponentHwModelRepresentationImpl extends PxSpiritObjectImpl implements PxComponentHwModelRepresentation {
	/** Reads the given view element. */
	public PxComponentHwModelRepresentationImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxLanguageXml getLanguage() {
		return readOne(PxLanguageXmlImpl::new, "language");
	}

	/** {@inheritDoc} */
	@Override
	public String getModelName() {
		return text("modelName");
	}

	/** {@inheritDoc} */
	@Override
	public PxFileBuilderXml[] getDefaultFileBuilders() {
		return read(PxFileBuilderXml[]::new, PxFileBuilderXmlImpl::new, "defaultFileBuilder");
	}

	/** {@inheritDoc} */
	@Override
	public String[] getFileSets() {
		// Returns the values of every fileSetRef child as strings through the inherited references
		// helper; getConstraintSets does the same for constraintSetRef.
		return references("fileSetRef");
	}

	/** {@inheritDoc} */
	@Override
	public String[] getConstraintSets() {
		return references("constraintSetRef");
	}
}
