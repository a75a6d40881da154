package com.raltetor.PlatformExpress.project;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxDataNode;

/**
 * The library directories of a project.
 */
public interface PxDirectories {
	/** Returns the library paths. */
	String[] getPxPaths();

	/** Sets the library paths. */
	void setPxPaths(String[] paths);

	/** Adds a library path. */
	void extendPxPath(String path);

	/** Returns the identifiers of the library objects of a type. */
	VLNVT[] getIdentifiers(String type);

	/** Returns the identifiers of all library objects. */
	VLNVT[] getAllIdentifiers();

	/** Returns the file of a library object, or null. */
	String getObjectPath(VLNVT identifier);

	/** Returns the library directory of a library object, or null. */
	String getLibraryPath(VLNVT identifier);

	/** Reads a library object. */
	PxDataNode readLibraryData(VLNVT identifier);
}
