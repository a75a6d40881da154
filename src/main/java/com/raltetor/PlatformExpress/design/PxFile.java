package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.px.xml.access.component.filesets.PxFileXml;
import java.util.Map;

/**
 * A file of a file set.
 */
public interface PxFile extends PxDataNode {
	/** Returns the name (path) of the file. */
	String getName();

	/** Sets the name (path) of the file. */
	void setName(String fileName);

	/** Returns the resolved path of the file. */
	String getPath();

	/** Returns the type of the file. */
	String getFileType();

	/** Sets the type of the file. */
	void setFileType(String fileType);

	/** Returns the logical (library) name. */
	String getLogicalName();

	/** Sets the logical (library) name. */
	void setLogicalName(String logicalName);

	/** Returns the exported names. */
	String[] getExportedNames();

	/** Sets the exported names. */
	void setExportedNames(String[] exportedNames);

	/** Returns the dependencies. */
	String[] getDependencies();

	/** Sets the dependencies. */
	void setDependencies(String[] dependencies);

	/** Returns the defines, name to value. */
	Map getDefines();

	/** Tells whether the file is a default one. */
	boolean isDefault();

	/** Returns the builder of the file, or null. */
	PxFileBuilder getBuildCommand();

	/** Returns the file set. */
	PxFileSet getOwner();

	/** Returns the library description of the file. */
	PxFileXml getStaticData();
}
