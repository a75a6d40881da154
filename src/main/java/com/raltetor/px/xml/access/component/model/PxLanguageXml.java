package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The language of a view.
 */
public interface PxLanguageXml extends PxSpiritObject {
	/** Returns the language. */
	String getLanguage();

	/** Returns true if the language is strictly checked. */
	Boolean isStrict();
}
