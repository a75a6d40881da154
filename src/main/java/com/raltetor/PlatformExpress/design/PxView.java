package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.xml.PxDataNode;

/**
 * A view (model) of a component.
 */
public interface PxView extends PxDataNode {
	/** Returns the HDL language. */
	String getLanguage();

	/** Tells whether the language must match exactly. */
	boolean isLanguageStrict();

	/** Returns the identifiers of the environments of the view. */
	String[] getEnvIdentifier();

	/** Returns the file sets of the view. */
	PxFileSet[] getFileSets();

	/** Returns the file builders of the view. */
	PxFileBuilder[] getFileBuilders();
}
