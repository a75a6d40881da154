package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.xml.PxDataNode;

/**
 * A builder of files of a given type.
 */
public interface PxFileBuilder extends PxDataNode {
	/** Returns the type of file built. */
	String getFileType();

	/** Returns the command. */
	String getBuildCommand();

	/** Returns the flags. */
	String getBuildFlags();

	/** Tells whether the flags are appended to the default ones. */
	boolean appendFlags();
}
