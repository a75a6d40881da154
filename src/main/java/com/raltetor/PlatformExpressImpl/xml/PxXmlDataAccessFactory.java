/*
 * Looks up an object's library file through the project's directories and parses it with
 * PxSpiritObjectFactory, passing the file's URI string as well. reportErrors chooses between
 * throwing PxXMLException and returning null when there is no path or the read fails.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.px.xml.access.PxSpiritObjectFactory;
import com.raltetor.px.xml.access.common.PxSpiritObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads the library objects of a project into IP-XACT access objects.
 */
public final class PxXmlDataAccessFactory {
	private PxXmlDataAccessFactory() {
	}

	/**
	 * Reads the library file of an object of the project's directories.
	 *
	 * @param project the project whose directories hold the object
	 * @param identifier the object
	 * @param reportErrors true to throw when the object has no file or its file can't be read, false to return null
	 * @return the access object (see PxSpiritObjectFactory.readSpiritObject), or null
	 * @throws PxXMLException if reportErrors is true and the object can't be read
	 */
	public static PxSpiritObject readXmlObject(PxProject project, VLNVT identifier, boolean reportErrors) {
		String path = project.getPxDirectories().getObjectPath(identifier);
		// A null path means the project's directories know no file for this identifier.
		if (path == null) {
			if (reportErrors)
				throw PxXMLException.newException("No library file for " + identifier);
			return null;
		}
		try {
			return PxSpiritObjectFactory.readSpiritObject(new FileInputStream(path), new File(path).toURI().toString());
		} catch (IOException | UncheckedIOException | IllegalArgumentException e) {
			if (reportErrors)
				throw PxXMLException.newException(e.getMessage(), e);
			return null;
		}
	}
}
