/*
 * Joins a settings document to the configurable interface; the PxConfigurable methods stay
 * abstract, so subclasses must supply the configurable elements.
 */
package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.design.ComponentDocument;

/**
 * The settings of a design: a settings document whose elements are configurable.
 */
public abstract class PxDesignSettings extends ComponentDocument implements PxConfigurable {

	/**
	 * Creates the settings from a copy of a settings document.
	 */
	protected PxDesignSettings(XMLDocument document) {
		// Only the parent receives the document; this class keeps no field of its own.
		super(document);
	}
}
