/*
 * Presents the gathered file sets and builders of a hierarchical component's subcomponents as a
 * single view. Name and reference both come from the synopsis. Language, strictness and
 * environment identifiers come from the VEnvIdentifier, and the file sets and builders are
 * returned as they were passed in. Every other view property answers empty or null.
 */
package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpressImpl.design.PxViewImpl;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;

/**
 * The verification environment that a hierarchical component exports: the file sets and file builders that
 * the compatible views of its subcomponents gather for one tool and language.
 */
public class ExportedVerificationEnvironment extends PxViewImpl {

	private final String synopsis;
	private final VEnvIdentifier identifier;
	private final PxFileSet[] fileSets;
	private final PxFileBuilder[] fileBuilders;

	/**
	 * Creates the environment.
	 *
	 * @param synopsis the name of the environment, which is also its reference
	 * @param identifier the tools and language of the environment
	 * @param fileSets the file sets of the subcomponents' views
	 * @param fileBuilders the file builders of the subcomponents' views
	 */
	public ExportedVerificationEnvironment(String synopsis, VEnvIdentifier identifier, PxFileSet[] fileSets,
			PxFileBuilder[] fileBuilders) {
		// The arrays are stored without copying, and the getters return these same arrays, so a
		// change made by either side is seen by both.
		this.synopsis = synopsis;
		this.identifier = identifier;
		this.fileSets = fileSets;
		this.fileBuilders = fileBuilders;
	}

	@Override
	public String getName() {
		// Name and reference are the same string, so the environment is looked up by its synopsis.
		return synopsis;
	}

	@Override
	public String getRefId() {
		return synopsis;
	}

	@Override
	public String getLanguage() {
		// This and the next three getters read the identifier, so it must not be null.
		return identifier.getLanguage();
	}

	@Override
	public boolean isLanguageStrict() {
		return identifier.isLanguageStrict();
	}

	@Override
	public String[] getEnvIdentifier() {
		return identifier.getEnvIdentifiers();
	}

	@Override
	public VEnvIdentifier getVenvIdentifier() {
		return identifier;
	}

	@Override
	public PxFileSet[] getFileSets() {
		return fileSets;
	}

	@Override
	public PxFileBuilder[] getFileBuilders() {
		return fileBuilders;
	}

	/**
	 * The environment has no parameters of its own.
	 */
	@Override
	public PxParameterList getParameters() {
		// A new empty list on every call, so callers may fill it without affecting later calls.
		return new PxParameterListImpl();
	}

	/**
	 * The environment has no default file builders of its own: its builders are those of the subcomponents.
	 */
	@Override
	public PxFileBuilderXml[] getDefaultFileBuilders() {
		return new PxFileBuilderXml[0];
	}

	/**
	 * The environment refers to no constraint sets.
	 */
	@Override
	public String[] getConstraintSetRefs() {
		return new String[0];
	}

	/**
	 * The environment names no model of its own, so the component's model name applies.
	 */
	@Override
	public String getModelName() {
		return null;
	}

	/**
	 * The environment refers to no hierarchical design.
	 */
	@Override
	public VLNVT getHierarchyRef() {
		return null;
	}
}
