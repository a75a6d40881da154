/*
 * Holds a named group of an HDL style: its generator class references and template descriptions,
 * fixed at construction.
 */
package com.raltetor.PlatformExpressImpl.hdlstyles;

import com.raltetor.PlatformExpressII.hdlstyles.GeneratorGroup;
import com.raltetor.PlatformExpressII.hdlstyles.PxClassReference;
import com.raltetor.PlatformExpressII.hdlstyles.PxTemplateDescription;

/**
 * A named group of generators of an HDL style: the generator classes and the templates they use.
 */
public class GeneratorGroupImpl implements GeneratorGroup {

	private final String name;

	private final PxClassReference[] generators;

	private final PxTemplateDescription[] templates;

	/**
	 * Creates a group of generator classes and templates.
	 */
	public GeneratorGroupImpl(String name, PxClassReference[] generators, PxTemplateDescription[] templates) {
		this.name = name;
		// The arrays are kept as given, not copied, so later changes made by the caller to those
		// arrays show through.
		this.generators = generators;
		this.templates = templates;
	}
}
