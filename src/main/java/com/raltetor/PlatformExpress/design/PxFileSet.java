package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.px.xml.access.component.filesets.PxFileSetXml;

/**
 * A set of files of a component.
 */
public interface PxFileSet extends PxDataNode {
	/** Returns the identifier. */
	String getId();

	/** Returns the files. */
	PxFile[] getFiles();

	/** Adds a file. */
	void addFile(PxFile file);

	/** Removes a file. */
	void removeFile(PxFile file);

	/** Returns the groups. */
	String[] getGroups();

	/** Adds a group. */
	void addGroup(String group);

	/** Removes a group. */
	void removeGroup(String group);

	/** Returns the component of the set. */
	PxComponent getOwner();

	/** Returns the component or abstractor of the set. */
	PxAbstractComponent getAbstractOwner();

	/** Returns the builders of the set. */
	PxFileBuilder[] getFileBuilders();

	/** Returns the library description of the set. */
	PxFileSetXml getStaticData();
}
