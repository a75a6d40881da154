package com.raltetor.PlatformExpressImpl.tools;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpress.util.PxParameterList;

/**
 * A tool (simulator, synthesizer) known to the project, with its default file builders.
 */
public interface PxTool extends PxConfigurable {
	/** Returns the name of the tool. */
	String getName();

	/** Returns the default file builders of the tool. */
	PxFileBuilder[] getDefaultBuilders();

	/** Returns the default file builders of the tool for a file type. */
	PxFileBuilder[] getDefaultBuilders(String fileType);

	/** Returns the parameters of the tool. */
	PxParameterList getParameters();

	/** Resolves a path relative to the tool's file or library. */
	String resolvePath(String path);
}
