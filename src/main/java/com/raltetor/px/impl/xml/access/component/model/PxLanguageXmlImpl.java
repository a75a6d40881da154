/*
 * Wraps a language element of a view: the element's own text is the language name, and isStrict
 * returns a boxed Boolean that the inherited toBoolean helper builds from the strict attribute.
 */
package com.raltetor.px.impl.xml.access.component.model;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.component.model.PxLanguageXml;

import org.w3c.dom.Element;

/**
 * The language of a view.
 */
public class PxLanguageXmlImpl extends PxSpiritObjectImpl implements PxLanguageXml {
	/** Reads the given element. */
	public PxLanguageXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getLanguage() {
		return text(getElement());
	}

	/** {@inheritDoc} */
	@Override
	public Boolean isStrict() {
		return toBoolean(attribute("strict"));
	}
}
