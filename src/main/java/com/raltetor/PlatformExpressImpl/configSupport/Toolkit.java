/*
 * Holds the name, level and class of a toolkit entry from a configurator declaration, and asks the
 * runtime which graphics system it prefers and whether it supports a given toolkit name.
 */
package com.raltetor.PlatformExpressImpl.configSupport;

import com.raltetor.PlatformExpressImpl.runtime.PxGraphics;
import com.raltetor.PlatformExpressImpl.runtime.PxRuntime;

/**
 * A user-interface toolkit in which a configurator is implemented: its name, level and class.
 */
public class Toolkit {

	private final String name;

	private final String level;

	private final String className;

	/**
	 * Creates a toolkit entry of a configurator declaration.
	 */
	public Toolkit(String name, String level, String className) {
		this.name = name;
		this.level = level;
		this.className = className;
	}

	/**
	 * Returns the name of the toolkit (the graphics system).
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the graphics system preferred by the runtime, or an empty string when it has none.
	 */
	public static String getPreferedToolkit() {
		String preferred = PxRuntime.getPreferredGraphicsSystem();
		// An empty string instead of null lets callers compare the result with equals directly.
		return preferred == null ? "" : preferred;
	}

	/**
	 * Tells whether the graphics of the runtime support the named toolkit.
	 */
	public static boolean isSupportedToolkit(String name) {
		PxGraphics graphics = PxRuntime.getGraphics();
		// Without graphics in the runtime, no toolkit counts as supported.
		return graphics != null && graphics.isSupported(name);
	}
}
