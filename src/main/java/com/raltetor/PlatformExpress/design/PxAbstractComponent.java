package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import java.util.Collection;

/**
 * What components and abstractors have in common: ports, file sets and a library location.
 */
public interface PxAbstractComponent extends PxConfigurable {
	/** Returns the design this object belongs to. */
	PxDesign getDesign();

	/** Returns the port of the given name, or null. */
	PxPort getPort(String portName);

	/** Returns the ports. */
	Collection<PxPort> getPorts();

	/** Returns the file set of the given identifier, or null. */
	PxFileSet getFileSet(String id);

	/** Returns the directory of the library object. */
	String getLocation();

	/** Resolves a path relative to the library object. */
	String locatePath(String path);
}
