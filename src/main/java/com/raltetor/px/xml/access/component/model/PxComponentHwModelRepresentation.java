package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;

/**
 * A view describing a model of the component in a language.
 */
public interface PxComponentHwModelRepresentation extends PxModelRepresentationXml {
	/** Returns the language, or null. */
	PxLanguageXml getLanguage();

	/** Returns the model name, or null. */
	String getModelName();

	/** Returns the default file builders. */
	PxFileBuilderXml[] getDefaultFileBuilders();

	/** Returns the names of the referenced file sets. */
	String[] getFileSets();

	/** Returns the names of the referenced constraint sets. */
	String[] getConstraintSets();
}
