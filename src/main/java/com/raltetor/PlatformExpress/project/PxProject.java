package com.raltetor.PlatformExpress.project;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;

import java.io.IOException;

/**
 * A project: its designs, libraries and settings.
 */
public interface PxProject {
	/** Returns the directory of the project. */
	String getProjectLocation();

	/** Returns the library directories of the project. */
	PxDirectories getPxDirectories();

	/** Returns the identifiers of the designs of the project. */
	VLNVT[] getDesignIds();

	/** Opens a design of the project. */
	PxDesign openDesign(VLNVT identifier) throws PxDesignException;

	/** Saves the project. */
	void save() throws PxDesignException;

	/** Writes the settings of the project. */
	void writeProjectSettings() throws IOException;
}
