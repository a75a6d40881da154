/*
 * Read-only view over a PxToolsetXml: every getter forwards to the wrapped description, and a null
 * description yields null for the single values and an empty array for the builders, so callers
 * can use a toolset that was never described without checking for it.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpressImpl.designData.xml.PxToolsetXml;

/**
 * The toolset of an executable image: its file builders, linker and configurator.
 */
public class PxToolsetImpl implements PxToolsetII {

	private final PxToolsetXml toolset;

	/**
	 * Wraps the given toolset description.
	 */
	public PxToolsetImpl(PxToolsetXml toolset) {
		this.toolset = toolset;
	}

	/**
	 * Returns the file builder of the given file type, or null.
	 */
	public PxFileBuilder getFileBuilder(String fileType) {
		return toolset == null ? null : toolset.getFileBuilder(fileType);
	}

	/**
	 * Returns the file builders of the toolset.
	 */
	public PxFileBuilder[] getFileBuilders() {
		// Without a description, a new zero-length array is returned on each call, so callers can
		// always iterate the result without a null check.
		return toolset == null ? new PxFileBuilder[0] : toolset.getFileBuilders();
	}

	/**
	 * Returns the linker command, or null.
	 */
	public String getLinkerCommand() {
		return toolset == null ? null : toolset.getLinkerCommand();
	}

	/**
	 * Returns the linker flags, or null.
	 */
	public String getLinkerFlags() {
		return toolset == null ? null : toolset.getLinkerFlags();
	}

	/**
	 * Returns the reference of the toolset's configurator, or null.
	 */
	public String getConfiguratorRef() {
		return toolset == null ? null : toolset.getConfiguratorRef();
	}
}
